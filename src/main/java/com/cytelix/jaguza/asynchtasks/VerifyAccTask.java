package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

/**
 * Asks the server to send the activation link of a not yet activated account again.
 * Arguments are email, acctype, role; onPostExecute gets the reply or "error".
 */
public abstract class VerifyAccTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String email = args[0];
        String acctype = args[1];
        String role = args[2];

        String results;

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "verifyAccount");
            datatopost.put("email", email);
            datatopost.put("acctype", acctype);
            datatopost.put("role", role);

            ConnectionClass sh = new ConnectionClass();

            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            results = "error";
        }
        return results;
    }
}
