/*
 * Creates a market listing by posting twelve positional values with the command "addMarket"
 * through makeOKHttpConnection from a background thread. The reply, or "error" if anything throws,
 * reaches the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddMarketTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;

        // The order is userId, title, location, price, content, latitude, longitude, telephone,
        // image, negotiable, animal_category_id, farm_id. These reads happen before the try, so
        // fewer than twelve entries throw rather than producing "error".
        String userId = params[0];
        String title = params[1];
        String location = params[2];
        String price = params[3];
        String content = params[4];
        String latitude = params[5];
        String longitude = params[6];
        String telephone = params[7];
        String image = params[8];
        String negotiable = params[9];
        String animal_category_id = params[10];
        String farm_id = params[11];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "addMarket");
            m_li.put("userId", userId);
            m_li.put("longitude", longitude);
            m_li.put("latitude", latitude);
            m_li.put("title", title);
            m_li.put("location", location);
            m_li.put("price", price);
            m_li.put("content", content);
            // post_type is fixed to "image" for every listing, so callers cannot choose another
            // type through this task.
            m_li.put("post_type", "image");
            m_li.put("image", image);
            m_li.put("telephone", telephone);
            m_li.put("animal_category_id", animal_category_id);
            m_li.put("negotiable", negotiable);
            m_li.put("farm_id", farm_id);

            resp = new ConnectionClass().makeOKHttpConnection("https://livestockapi.example/mobileapp/api/", m_li);
            Log.d("jaguza", resp);
        } catch (Exception e) {
            resp = "error";
        }

        return resp;
    }

    @Override
    abstract protected void onPostExecute(String s);
}
