/*
 * Makes an offer on a listing. userId, listing_id, amount and phone are sent with the command
 * "AddOffer" through makeOKHttpConnection on a background thread. The reply, or "error", goes to
 * onPostExecute after the subclass's onPreExecute has run.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddOfferTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        // All four values are required in this order. They are read before the try, so a short
        // array throws.
        String userId = params[0];
        String listing_id = params[1];
        String amount = params[2];
        String phone = params[3];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddOffer");
            m_li.put("userId", userId);
            m_li.put("listing_id", listing_id);
            m_li.put("amount", amount);
            m_li.put("phone", phone);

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
