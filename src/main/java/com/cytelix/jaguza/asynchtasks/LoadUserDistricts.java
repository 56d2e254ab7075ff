/*
 * Requests the district list for a user with cmd getDistricts. Only the user id is sent, through
 * ConnectionClass.makeOKHttpPOST, and the reply text is returned to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadUserDistricts extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id = args[0];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<String, String>();
            datatopost.put("cmd", "getDistricts");
            datatopost.put("userId", user_id);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // The initial empty string is always overwritten: by the reply when the call returns,
            // or by "error" when anything in the try throws.
            results = "error";
        }
        return results;
    }

}
