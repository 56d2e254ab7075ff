/*
 * Requests extension workers near a user in the background by sending cmd "getExtensionWorkers",
 * the user id and coordinates through makeOKHttpConnection. The subclass's onPostExecute receives
 * the raw response, or "error" if the request throws.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadAllExtensionWkrs extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Argument order is user id, latitude, longitude. All three are read before the try, so a
        // shorter array throws instead of yielding "error".
        String user_id = args[0];
        String latitude = args[1];
        String longitude = args[2];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getExtensionWorkers");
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
