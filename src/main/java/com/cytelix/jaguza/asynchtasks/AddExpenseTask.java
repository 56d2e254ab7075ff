/*
 * Records a farm expense by posting seven positional parameters with the command "AddFarmExpense"
 * to the mobile API on a background thread. The response text, or "error" after any exception,
 * goes to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddExpenseTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        String userId,expense,amount,description,farm_id,date,image;
        // The expected order is userId, expense, amount, description, farm_id, date, image. These
        // reads happen before the try, so fewer than seven values throw instead of producing
        // "error".
        userId = params[0];
        expense = params[1];
        amount = params[2];
        description = params[3];
        farm_id = params[4];
        date = params[5];
        image = params[6];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "AddFarmExpense");
            m_li.put("userId", userId);
            m_li.put("expense", expense);
            m_li.put("amount", amount);
            m_li.put("farm_id", farm_id);
            m_li.put("description", description);
            m_li.put("date", date);
            m_li.put("image", image);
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
