/*
 * Registers a like on a post. userId and post_id are sent with the command "AddnewPostLike" on a
 * background thread, and the server reply, or "error" after any exception, reaches onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddExperienceLike extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId = params[0];
        String post_id = params[1];
        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddnewPostLike");
            m_li.put("userId", userId);
            m_li.put("post_id", post_id);

            // This task calls makeOKHttpConnection instead of makeOKHttpPOST, so the request
            // behaves however that ConnectionClass method sends it.
            resp = new ConnectionClass().makeOKHttpConnection("https://livestockapi.example/mobileapp/api/", m_li);
            Log.d("servicesresult", resp);
        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            resp = "error";
        }

        return resp;
    }

    @Override
    protected abstract void onPostExecute(String s);
    @Override
    abstract protected void onPreExecute();
}
