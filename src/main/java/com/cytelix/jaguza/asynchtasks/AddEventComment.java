/*
 * Posts a chat message tied to a post to the mobile API on a background thread. It sends nine
 * positional parameters plus the command "AddDoctorChat" and returns the server text to
 * onPostExecute, or "error" after any exception. Subclasses must supply both onPreExecute, which
 * runs on the UI thread before the request, and onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddEventComment extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        // Callers must pass all nine values in this order. The array is read outside the try, so a
        // short array throws rather than returning "error".
        String userId = params[0];
        String post_id = params[1];
        String content = params[2];
        String image = params[3];
        String type = params[4];
        String reply = params[5];
        String replyID = params[6];
        String type_to = params[7];
        String type_from = params[8];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddDoctorChat");
            m_li.put("userId", userId);
            m_li.put("post_id", post_id);
            m_li.put("content", content);
            m_li.put("image", image);
            m_li.put("type", type);
            m_li.put("reply", reply);
            m_li.put("replyID", replyID);
            m_li.put("type_to", type_to);
            m_li.put("type_from", type_from);
            Log.d("servicesresult","userId="+userId+",post_id="+post_id+",type_to="+type_to+",type_from="+type_from);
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
