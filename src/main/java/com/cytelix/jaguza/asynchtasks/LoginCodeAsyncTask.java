/*
 * Submits a login code: user id, phone and pin are posted with cmd logincode through
 * ConnectionClass.makeOKHttpPOST. The raw reply reaches onPostExecute. Any exception becomes the
 * string "error" without being logged.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoginCodeAsyncTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id = args[0];
        String phone = args[1];
        // Three arguments are required, in the order user id, phone, pin. The pin is sent as
        // given, with no length or digit check here.
        String pin = args[2];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "logincode");
            datatopost.put("userId", user_id);
            datatopost.put("phone", phone);
            datatopost.put("pin", pin);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            results = "error";
        }
        return results;
    }
}
