/*
 * Fetches one animal's details on a farm in the background by posting cmd "getAnimalDetails"
 * through makeOKHttpPOST. It passes the raw response, or "error" when the request throws, to the
 * subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadFarmAnimalDetails extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Arguments must be user id, farm id, animal id in that order. Fewer than three throws
        // before the try is reached.
        String user_id = args[0];
        String farm_id = args[1];
        String animal_id = args[2];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getAnimalDetails");
            hashMap.put("userId",user_id);
            hashMap.put("farm_id",farm_id);
            hashMap.put("animal_id",animal_id);
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOKHttpPOST("https://farm-service.example/mobileapp/api/",hashMap);
            Log.d("servicesresult",data);
        }
        catch (Exception ex)
        {
            // Any exception from the request or from logging becomes this one string, so
            // subclasses must test for it before parsing.
            data = "error";
            Log.d("servicesresult",ex.toString());
        }
        return data;
    }

    @Override
    protected abstract void onPostExecute(String result);
}
