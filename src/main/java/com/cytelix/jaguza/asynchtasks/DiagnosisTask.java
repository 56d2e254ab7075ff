/*
 * Requests a diagnosis from a list of signs. userId, coordinates, signs_list and farm_id are sent
 * with the command "diagnosis" through makeOKHttpConnection on a background thread. The reply, or
 * "error" after any exception, reaches onPostExecute once the subclass's onPreExecute has run.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class DiagnosisTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId = params[0];
        // Latitude comes before longitude in the parameter array. signs_list is forwarded as one
        // string, so any joining of several signs happens in the caller.
        String latitude = params[1];
        String longitude = params[2];
        String signs_list = params[3];
        String farm_id = params[4];

        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "diagnosis");
            m_li.put("userId", userId);
            m_li.put("longitude", longitude);
            m_li.put("latitude", latitude);
            m_li.put("signs_list", signs_list);
            m_li.put("farm_id", farm_id);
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
