/*
 * Changes the account email by sending phone, password and the new email with the command
 * "changeEmailApp" via makeOKHttpPOST on a background thread. onPostExecute gets the reply, or
 * "error" after any exception, and subclasses also implement onPreExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class ChangeEmailTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        // Values must come in the order phone, password, email. Fewer than three throw here,
        // outside the try.
        String phone = params[0];
        String password = params[1];
        String email = params[2];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "changeEmailApp");
            m_li.put("phone", phone);
            m_li.put("password", password);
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
