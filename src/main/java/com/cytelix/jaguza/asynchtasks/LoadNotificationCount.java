/*
 * Fetches the notification count for one user. The single argument is sent with cmd
 * notifications_count through ConnectionClass.makeOKHttpConnection, and the raw response text is
 * returned for onPostExecute. An exception is logged and replaced by "error".
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadNotificationCount extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // Only args[0] is used. execute must be given at least one value, or this line throws
        // outside the try block.
        String user_id= args[0];

        String results="";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "notifications_count");
            datatopost.put("user_id", user_id);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e){
            Log.d("servicesresult", e.toString());
            results="error";
        }
        return results;
    }

}
