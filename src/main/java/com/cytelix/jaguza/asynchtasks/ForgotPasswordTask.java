/*
 * Starts password recovery by sending the given email with the command "forgotPassword" via
 * makeOKHttpPOST on a background thread. onPostExecute receives the reply, or "error" if anything
 * throws, and subclasses also implement onPreExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class ForgotPasswordTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        // Only the first parameter is used, and an empty array throws here, before the try.
        String email = params[0];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "forgotPassword");
            m_li.put("email", email);
            resp = new ConnectionClass().makeOKHttpPOST("https://livestockapi.example/mobileapp/api/", m_li);
            Log.d("jaguza", resp);
        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            resp = "error";
        }

        return resp;
    }

    @Override
    abstract protected void onPostExecute(String s);

    @Override
    abstract protected void onPreExecute();
}
