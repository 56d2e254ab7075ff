/*
 * Fetches a page of market product posts from the app's API on a background thread. The caller
 * runs the task with six positional strings. doInBackground packs them into a keyed map with cmd
 * set to getMarketProducts, hands the map to ConnectionClass.makeOKHttpConnection, and returns the
 * response text. AsyncTask then passes that text to the subclass's onPostExecute on the UI thread.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadMarketPosts extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // Arguments are read by position before the try block, so execute needs at least six
        // values in this order: user id, latitude, longitude, page, self, farm id. A shorter array
        // throws instead of producing "error".
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String page = args[3];
        String self = args[4];
        String farm_id = args[5];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "getMarketProducts");
            datatopost.put("self", self);
            datatopost.put("userId", user_id);
            datatopost.put("farm_id", farm_id);
            datatopost.put("longitude", longitude);
            datatopost.put("latitude", latitude);
            datatopost.put("page", page);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // Any failure while building or sending the request becomes the literal string
            // "error", which onPostExecute receives in place of a response body.
            results = "error";
        }
        return results;
    }

}
