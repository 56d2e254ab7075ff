/*
 * Loads one page of last-contacted entries for a user in the background with cmd
 * "getDoctorLastContacted". It posts the user id, page, type and location through makeOKHttpPOST,
 * and delivers the raw response or "error" to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadDoctorInbox extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        String user_id = args[0];
        String type = args[1];
        // Argument order is user id, type, longitude, latitude, page: longitude comes from index 2
        // and latitude from index 3. Callers must pass all five values in that order.
        String latitude = args[3];
        String longitude = args[2];
        String page = args[4];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getDoctorLastContacted");
            hashMap.put("userId",user_id);
            hashMap.put("page",page);
            hashMap.put("type",type);
            hashMap.put("longitude",longitude);
            hashMap.put("latitude",latitude);
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOKHttpPOST("https://farm-service.example/mobileapp/api/",hashMap);
            Log.d("servicesresult",data);
        }
        catch (Exception ex)
        {
            data = "error";
            Log.d("servicesresult",ex.toString());
        }
        return data;
    }

    @Override
    protected abstract void onPostExecute(String data);
}
