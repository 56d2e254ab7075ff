/*
 * Deletes a chat message. userId, account type and post_id are sent with the command
 * "DeleteChatMsg" through makeOKHttpConnection on a background thread, and onPostExecute receives
 * the reply or "error". Subclasses must also supply onPreExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class DeleteChatMSG extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        String resp;
        String userId = params[0];
        String accType = params[1];
        // The message to delete is identified by the third value, which is sent under "post_id".
        String post_id = params[2];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "DeleteChatMsg");
            m_li.put("userId", userId);
            m_li.put("acctype", accType);
            m_li.put("post_id", post_id);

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
