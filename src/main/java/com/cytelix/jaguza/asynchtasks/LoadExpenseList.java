/*
 * Fetches a farm's expenses within a date range in the background by posting cmd "getExpensesList"
 * through makeOKHttpPOST. It hands the raw response, or "error" if the request throws, to the
 * subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadExpenseList extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Arguments are user id, farm id, start date, end date. The dates are forwarded unchanged,
        // so their format is whatever the caller supplies; fewer than four arguments throws before
        // the try.
        String user_id = args[0];
        String farm_id = args[1];
        String start_date = args[2];
        String end_date = args[3];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getExpensesList");
            hashMap.put("user_id",user_id);
            hashMap.put("farm_id",farm_id);
            hashMap.put("start_date",start_date);
            hashMap.put("end_date",end_date);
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
