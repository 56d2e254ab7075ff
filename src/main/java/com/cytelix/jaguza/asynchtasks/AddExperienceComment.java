/*
 * Adds a comment to a post by sending userId, post_id and content with the command
 * "AddPostComment" to the mobile API from a background thread. The reply, or "error", goes to
 * onPostExecute. Subclasses also implement onPreExecute for UI work before the request starts.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddExperienceComment extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId = params[0];
        String post_id = params[1];
        String content = params[2];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddPostComment");
            m_li.put("userId", userId);
            m_li.put("post_id", post_id);
            m_li.put("content", content);

            resp = new ConnectionClass().makeOKHttpPOST("https://livestockapi.example/mobileapp/api/", m_li);
            Log.d("servicesresult", resp);
        } catch (Exception e) {
            // The failure is logged with its message, but onPostExecute sees only the fixed
            // "error" string.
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
