/*
 * Requests the milk records for one farm between two dates, off the UI thread. doInBackground maps
 * the four positional arguments onto the keys the API expects, with cmd set to getMilkList. It
 * sends them through ConnectionClass.makeOKHttpPOST and returns the response text to
 * onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadMilkList extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // The order is user id, farm id, start date, end date. The date strings are forwarded
        // unchanged, so their format is whatever the caller supplies.
        String userId = args[0];
        String farm_id = args[1];
        String start_date = args[2];
        String end_date = args[3];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();

            datatopost.put("cmd", "getMilkList");
            datatopost.put("user_id", userId);
            datatopost.put("farm_id", farm_id);
            datatopost.put("start_date", start_date);
            datatopost.put("end_date", end_date);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // On any exception the result is "error", so onPostExecute has to treat that string as
            // a failure rather than as data.
            results = "error";
        }
        return results;
    }

}
