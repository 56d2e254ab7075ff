/*
 * Sends the login request. Username, password, a gcm value and country are placed in a map with
 * cmd login and posted via ConnectionClass.makeOKHttpPOST. The reply text goes to onPostExecute
 * unchanged.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoginAsyncTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // The argument order is username, password, gcm, country. The map is keyed, so the order
        // of the put calls does not matter.
        String username = args[0];
        String password = args[1];
        String gcm = args[2];
        String country = args[3];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "login");
            datatopost.put("username", username);
            datatopost.put("country", country);
            datatopost.put("password", password);
            datatopost.put("gcm", gcm);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            // Unlike the loader tasks, this task does not log the exception; the caller sees only
            // "error".
            results = "error";
        }
        return results;
    }
}
