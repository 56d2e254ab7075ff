/*
 * Records milk output for an animal by posting six positional values with the command "AddMilk" on
 * a background thread. The reply, or "error" after any exception, is passed to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddMilkTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        String userId,animal_id,amount,remarks,farm_id,date;
        // The expected order is userId, animal_id, amount, remarks, farm_id, date. A shorter array
        // throws here, before the try, instead of giving "error".
        userId = params[0];
        animal_id = params[1];
        amount = params[2];
        remarks = params[3];
        farm_id = params[4];
        date = params[5];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "AddMilk");
            m_li.put("userId", userId);
            m_li.put("animal_id", animal_id);
            m_li.put("amount", amount);
            m_li.put("farm_id", farm_id);
            m_li.put("remarks", remarks);
            m_li.put("date", date);
            resp = new ConnectionClass().makeOKHttpPOST("https://livestockapi.example/mobileapp/api/", m_li);
            Log.d("jaguza", resp);
        } catch (Exception e) {
            resp = "error";
        }

        return resp;
    }

    @Override
    abstract protected void onPostExecute(String s);
}
