/*
 * Asks the API for items near the user. It builds a query string with cmd getNearMe, the user id
 * and the coordinates, and passes the full URL to ConnectionClass.makeOkHttpDirect. The response
 * text, or "error" on an exception, becomes the onPostExecute argument.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

public abstract class LoadNearMe extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // Four arguments are read before the try block, so a shorter array throws rather than
        // yielding "error".
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String radius = args[3];


        String results = "";

        try {

            // Values are concatenated as given, with no encoding step here. For example, user 7 at
            // latitude 0.3 and longitude 32.5 adds
            // ?cmd=getNearMe&userId=7&longitude=32.5&latitude=0.3 to the endpoint.
            String urlString = "https://farmapp.example/mobileapp/api/" + "?cmd=getNearMe&userId=" + user_id + "&longitude=" + longitude + "&latitude=" + latitude ;

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOkHttpDirect(urlString);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            results = "error";
        }
        return results;
    }

}
