/*
 * Comments on a market post by sending userId, post_id and content with the command
 * "AddMarketComment" via makeOKHttpPOST on a background thread. onPostExecute receives the reply,
 * or "error" after any exception, and subclasses also implement onPreExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddMarketComment extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        // All three values must be present. They are read before the try, so a shorter array
        // throws instead of producing "error".
        String userId = params[0];
        String post_id = params[1];
        String content = params[2];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddMarketComment");
            m_li.put("userId", userId);
            m_li.put("post_id", post_id);
            m_li.put("content", content);

            resp = new ConnectionClass().makeOKHttpPOST("https://livestockapi.example/mobileapp/api/", m_li);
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
