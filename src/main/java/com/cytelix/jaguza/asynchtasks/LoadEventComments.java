/*
 * Loads one page of chat messages for a post in the background with cmd "getDoctorChatList". It
 * posts the user, post, page and type fields through makeOKHttpPOST, and passes the raw response
 * or "error" to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class LoadEventComments extends AsyncTask<String, String, String>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(String... args)
    {
        // Needs six arguments in this order: user id, post id, page, type, type_to, type_from. A
        // shorter array throws here, outside the try, instead of producing "error".
        String user_id = args[0];
        String post_id = args[1];
        String page = args[2];
        String type = args[3];
        String type_to = args[4];
        String type_from = args[5];
        String data;
        try
        {
            HashMap<String,String> hashMap = new HashMap<String, String>();
            hashMap.put("cmd","getDoctorChatList");
            hashMap.put("userId",user_id);
            hashMap.put("post_id",post_id);
            hashMap.put("page",page);
            hashMap.put("type",type);
            hashMap.put("type_to",type_to);
            hashMap.put("type_from",type_from);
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
