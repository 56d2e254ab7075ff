/*
 * Requests a farm's gestation list in the background by posting cmd "getGestationList" via
 * makeOKHttpPOST. It hands the raw response to the subclass's onPostExecute, or the string "error"
 * if anything throws.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadGestationList extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Arguments are user id and farm id. Both are read outside the try, so both must be
        // present or the task throws instead of returning "error".
        String user_id = args[0];
        String farm_id = args[1];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getGestationList");
            hashMap.put("userId",user_id);
            hashMap.put("farm_id",farm_id);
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
