/*
 * Fetches one page of businesses for a user in the background through
 * ConnectionClass.makeOkHttpDirect. It passes the raw response string to the subclass's
 * onPostExecute, or the literal "error" if anything in the request throws.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadAllBusinesses extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Expects at least two arguments, user id then page. These reads sit outside the try, so a
        // shorter array throws instead of returning "error".
        String userId = args[0];
        String page = args[1];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","viewBusinesses");
            hashMap.put("user_id",userId);
            hashMap.put("page",page);
            ConnectionClass connectionClass = new ConnectionClass();
            data = connectionClass.makeOkHttpDirect("https://farm-service.example/mobileapp/api/?cmd=viewBusinesses&user_id="+userId+"&page="+page);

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
