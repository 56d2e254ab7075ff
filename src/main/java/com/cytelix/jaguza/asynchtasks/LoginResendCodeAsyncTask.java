/*
 * Asks the server to resend the login code by posting cmd resendcode with a phone number through
 * ConnectionClass.makeOKHttpPOST.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoginResendCodeAsyncTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // The phone string is the only argument and is sent unchanged, so any formatting must be
        // done before execute.
        String phone = args[0];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "resendcode");
            datatopost.put("phone", phone);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            // A failed request returns "error" to onPostExecute, with nothing logged.
            results = "error";
        }
        return results;
    }
}
