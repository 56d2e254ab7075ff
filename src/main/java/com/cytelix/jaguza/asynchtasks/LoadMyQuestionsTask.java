/*
 * Loads the questions that belong to a user, sending cmd getMyQuestions together with the account
 * type and the caller's position. The four positional arguments become map entries that
 * ConnectionClass.makeOKHttpPOST sends. The returned text, or "error" on an exception, goes to the
 * subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadMyQuestionsTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String userId= args[0];
        String acctype= args[1];
        // Latitude comes before longitude in the argument array, while the map is filled longitude
        // first. A HashMap keeps no insertion order, so only the keys matter.
        String latitude = args[2];
        String longitude = args[3];

        String results="";

        try {

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "getMyQuestions");
            datatopost.put("userId", userId);
            datatopost.put("acctype", acctype);
            datatopost.put("longitude", longitude);
            datatopost.put("latitude", latitude);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e){
            Log.d("servicesresult", e.toString());
            results="error";
        }
        return results;
    }

}
