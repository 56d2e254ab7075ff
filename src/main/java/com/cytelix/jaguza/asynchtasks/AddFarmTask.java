/*
 * Creates a farm record by posting seven positional values with the command "AddFarm" to the
 * mobile API from a background thread. The reply, or "error" if anything throws, is passed to the
 * subclass's onPostExecute on the UI thread.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddFarmTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        String userId,farm_name,actual_location,district,latitude,longitude,image;
        // Order matters: userId, farm_name, actual_location, district, latitude, longitude, image.
        // The array is read before the try, so missing entries throw instead of giving "error".
        userId = params[0];
        farm_name = params[1];
        actual_location = params[2];
        district = params[3];
        latitude = params[4];
        longitude = params[5];
        image = params[6];
        try {
            HashMap<String, String> m_li = new HashMap<>();
            m_li.put("cmd", "AddFarm");
            m_li.put("userId", userId);
            m_li.put("longitude", longitude);
            m_li.put("latitude", latitude);
            m_li.put("farm_name", farm_name);
            m_li.put("actual_location", actual_location);
            m_li.put("district", district);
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
