/*
 * Fetches a page of sickness posts near a location. Five positional arguments fill a map with cmd
 * getSicknessPosts. The map is sent through ConnectionClass.makeOKHttpConnection, and the raw
 * reply is returned so AsyncTask can deliver it to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadSicknessPosts extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // The order is user id, latitude, longitude, page, self. It matches LoadMarketPosts except
        // that there is no sixth farm id argument.
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String page = args[3];
        String self = args[4];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "getSicknessPosts");
            datatopost.put("self", self);
            datatopost.put("userId", user_id);
            datatopost.put("longitude", longitude);
            datatopost.put("latitude", latitude);
            datatopost.put("page", page);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // The failure contract is the same as in the other loaders: after the exception is
            // logged, the literal "error" replaces the response.
            results = "error";
        }
        return results;
    }

}
