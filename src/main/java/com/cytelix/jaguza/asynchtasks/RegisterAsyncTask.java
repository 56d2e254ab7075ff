/*
 * Creates a user account by posting the sign-up details with cmd addUsers through
 * ConnectionClass.makeOKHttpPOST. Only onPostExecute is declared abstract, so AsyncTask's default
 * empty onPreExecute runs unless a subclass overrides it. The reply, or "error", is passed to
 * onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class RegisterAsyncTask extends AsyncTask<String, String, String> {

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // Seven arguments are needed in this order. The first one, the name, is sent under the key
        // username.
        String name = args[0];
        String email = args[1];
        String phone = args[2];
        String password = args[3];
        String gender = args[4];
        String gcm = args[5];
        String country = args[6];

        String results = "";

        try {

            ConnectionClass amap = new ConnectionClass();

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "addUsers");
            datatopost.put("username", name);
            datatopost.put("email", email);
            datatopost.put("phone", phone);
            datatopost.put("password", password);
            datatopost.put("gender", gender);
            datatopost.put("gcm", gcm);
            datatopost.put("country", country);

            // Making a request to url and getting response
            results = amap.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            // Exceptions are swallowed without logging and reported only as "error".
            results = "error";
        }
        return results;
    }
}
