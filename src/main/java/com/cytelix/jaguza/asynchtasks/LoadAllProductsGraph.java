/*
 * Fetches graph data in the background from a fixed address through makeOkHttpDirect. It hands the
 * raw response, or "error" on any exception, to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadAllProductsGraph extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // At least two arguments must be passed. Both are read outside the try, so a shorter array
        // throws.
        String app_id = args[0];
        String mkt_id = args[1];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOkHttpDirect("http://graphs-host.example/app/graphs.php");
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
