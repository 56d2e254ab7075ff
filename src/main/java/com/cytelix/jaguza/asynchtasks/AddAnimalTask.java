/*
 * Sends an add-animal request to the mobile API from a background thread. doInBackground reads
 * fifteen positional string parameters and maps them to named form fields along with the command
 * name. It posts them through ConnectionClass and passes the response text to the subclass's
 * onPostExecute on the UI thread. If any exception is thrown during the request, the result
 * becomes the literal string "error".
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddAnimalTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        //params expected userId, name, category_id, mother_animal, dob, latitude,longitude,tag_id,image,gender,farm_id

        String userId = params[0];
        // Parameters are positional, so callers must pass all fifteen in exactly this order. They
        // are read before the try, so a shorter array throws instead of producing "error".
        String name = params[1];
        String category_id = params[2];
        String mother_animal = params[3];
        String dob = params[4];
        String latitude = params[5];
        String longitude = params[6];
        String tag_id = params[7];
        String image = params[8];
        String gender = params[9];
        String farm_id = params[10];
        String breedval = params[11];
        String weightval = params[12];
        String userid=params[13];
        String receipentid=params[14];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddAnimal");
            m_li.put("userId", userId);
            m_li.put("longitude", longitude);
            m_li.put("latitude", latitude);
            m_li.put("name", name);
            m_li.put("category_id", category_id);
            m_li.put("dob", dob);
            m_li.put("tag_id", tag_id);
            m_li.put("mother_animal", mother_animal);
            m_li.put("image", image);
            m_li.put("gender", gender);
            m_li.put("farm_id", farm_id);
            m_li.put("breedval", breedval);
            m_li.put("weightval", weightval);
            // The fourteenth parameter is sent under "deviceid" and the fifteenth under
            // "deviceid_temp", not under keys that match the local variable names.
            m_li.put("deviceid", userid);
            m_li.put("deviceid_temp", receipentid);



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
