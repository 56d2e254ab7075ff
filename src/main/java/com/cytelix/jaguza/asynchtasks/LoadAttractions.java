/*
 * Requests farming tips near a user in the background by sending cmd "getFarmingTips", the user id
 * and coordinates through makeOKHttpConnection. The subclass's onPostExecute gets the raw
 * response, or "error" when the request throws.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadAttractions extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Callers must supply user id, latitude, longitude in that order. These reads precede the
        // try, so missing arguments throw rather than yielding "error".
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getFarmingTips");
            hashMap.put("userId",user_id);
            hashMap.put("longitude",longitude);
            hashMap.put("latitude",latitude);
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOKHttpConnection("https://farm-service.example/mobileapp/api/",hashMap);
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
