/*
 * Loads one page of a user's notifications with cmd load_notifications. The user id and page pass
 * unchanged as strings to ConnectionClass.makeOKHttpConnection. The response body, or "error" if
 * anything inside the try throws, reaches onPostExecute on the UI thread.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadNotificationList extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id= args[0];
        // The page is forwarded as the caller's string, and this class does no numeric check on
        // it.
        String page= args[1];

        String results="";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "load_notifications");
            datatopost.put("user_id", user_id);
            datatopost.put("page", page);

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
