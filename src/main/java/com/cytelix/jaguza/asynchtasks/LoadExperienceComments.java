/*
 * Loads one page of comments for a post in the background with cmd "getCommentsList" through
 * makeOKHttpConnection. It returns the raw response, or "error", to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadExperienceComments extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Expects user id, post id and page as the first three arguments. These are read before
        // the try, so missing ones throw instead of yielding "error".
        String user_id = args[0];
        String post_id = args[1];
        String page = args[2];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getCommentsList");
            hashMap.put("userId",user_id);
            hashMap.put("post_id",post_id);
            hashMap.put("page",page);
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
