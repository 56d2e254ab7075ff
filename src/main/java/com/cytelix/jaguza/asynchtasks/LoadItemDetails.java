/*
 * Fetches one listing's details for a user's location in the background by sending cmd
 * "getListingDetailsApp" through makeOKHttpConnection. It delivers the raw response, or "error",
 * to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadItemDetails extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Argument order is user id, latitude, longitude, item id. All four are read outside the
        // try, so a shorter array throws rather than yielding "error".
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String item_id = args[3];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getListingDetailsApp");
            hashMap.put("userId",user_id);
            hashMap.put("longitude",longitude);
            hashMap.put("latitude",latitude);
            hashMap.put("item_id",item_id);
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOKHttpConnection("https://farm-service.example/mobileapp/api/",hashMap);
            Log.d("servicesresult",data);
        }
        catch (Exception ex)
        {
            // The exception itself goes only to the log; callers see just this string.
            data = "error";
            Log.d("servicesresult",ex.toString());
        }
        return data;
    }

    @Override
    protected abstract void onPostExecute(String data);

}
