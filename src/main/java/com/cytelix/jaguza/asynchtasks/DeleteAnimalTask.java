/*
 * Asks the mobile API to delete an animal by posting userId, account type, animal_id and farm_id
 * with the command "deleteAnimal" from a background thread. The reply, or "error" after any
 * exception, goes to onPostExecute, and subclasses also implement onPreExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class DeleteAnimalTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId = params[0];
        String accType = params[1];
        String animal_id = params[2];
        String farm_id = params[3];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "deleteAnimal");
            m_li.put("userId", userId);
            // The account type, second in the parameter array, is sent under the lowercase key
            // "acctype".
            m_li.put("acctype", accType);
            m_li.put("animal_id", animal_id);
            m_li.put("farm_id", farm_id);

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
