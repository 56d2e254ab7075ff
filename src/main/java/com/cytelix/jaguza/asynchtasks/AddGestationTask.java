/*
 * Saves a gestation record for an animal by posting eight positional values with the command
 * "AddGestation" on a background thread. The reply, or "error" after any exception, is passed to
 * onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddGestationTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        String userId,animal_id,method,notes,farm_id,insemination_date,birth_date,doctor_id;
        // Callers supply userId, animal_id, method, notes, farm_id, insemination_date, birth_date,
        // doctor_id in that order. These reads are outside the try, so a short array throws rather
        // than returning "error".
        userId = params[0];
        animal_id = params[1];
        method = params[2];
        notes = params[3];
        farm_id = params[4];
        insemination_date = params[5];
        birth_date = params[6];
        doctor_id = params[7];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "AddGestation");
            m_li.put("userId", userId);
            m_li.put("farm_id", farm_id);
            m_li.put("animal_id", animal_id);
            m_li.put("method", method);
            m_li.put("insemination_date", insemination_date);
            m_li.put("birth_date", birth_date);
            m_li.put("notes", notes);
            m_li.put("doctor_id", doctor_id);
            // The dates and ids are forwarded as given; nothing here checks their format or
            // whether birth_date follows insemination_date.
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
