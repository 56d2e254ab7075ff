/*
 * Lists a farm's animals for a user's location in the background by posting cmd "getAnimalList"
 * via makeOKHttpPOST. It hands the raw response, or "error" on any exception, to the subclass's
 * onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadLiveAnimals extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Arguments must be user id, farm id, latitude, longitude; here the coordinates sit at
        // indexes 2 and 3. Fewer than four arguments throws before the try.
        String user_id = args[0];
        String farm_id = args[1];
        String latitude = args[2];
        String longitude = args[3];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getAnimalList");
            hashMap.put("userId",user_id);
            hashMap.put("farm_id",farm_id);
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
