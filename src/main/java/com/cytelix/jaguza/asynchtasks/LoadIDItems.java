/*
 * Fetches one page of items for a business in the background through makeOkHttpDirect, using a
 * server command chosen by the caller. It passes the raw response, or "error" on any exception, to
 * the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

public abstract class LoadIDItems extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        String user_id = args[0];
        String business_id = args[1];
        String page = args[2];
        // The fourth argument supplies the cmd query value itself, so the caller picks which
        // command runs. The argument order is user id, business id, page, cmd.
        String cmd = args[3];
        String data;
        try
        {
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOkHttpDirect("https://farm-service.example/mobileapp/api/?cmd="+cmd+"&user_id="+user_id+"&business_id="+business_id+"&page="+page);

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
