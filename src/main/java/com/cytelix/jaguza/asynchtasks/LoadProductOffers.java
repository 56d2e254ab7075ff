/*
 * Retrieves the offers made on one product post, one page at a time. The arguments user id, post
 * id and page are mapped to userId, post_id and page alongside cmd getProdOfferList. They are sent
 * with ConnectionClass.makeOKHttpConnection, and the text result is handed to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadProductOffers extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String userId = args[0];
        String post_id = args[1];
        String page = args[2];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "getProdOfferList");
            datatopost.put("userId", userId);
            datatopost.put("post_id", post_id);
            datatopost.put("page", page);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // Exceptions are logged under the servicesresult tag and collapse to "error". A failed
            // request and a server reply are therefore told apart only by that string.
            results = "error";
        }
        return results;
    }

}
