/*
 * Submits a review of a listing. userId, listing_id, content and good are sent with the command
 * "AddReview" through makeOKHttpConnection on a background thread. The reply, or "error", goes to
 * onPostExecute, and subclasses supply onPreExecute to run first.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddItemReview extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId = params[0];
        String listing_id = params[1];
        String content = params[2];
        // The fourth value, sent as "good", is passed through unchanged, so any encoding the
        // server expects must come from the caller.
        String good = params[3];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddReview");
            m_li.put("userId", userId);
            m_li.put("listing_id", listing_id);
            m_li.put("content", content);
            m_li.put("good", good);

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
