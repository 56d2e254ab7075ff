/*
 * Publishes a post with the command "AddSicknessPost" by sending nine positional values through
 * makeOKHttpConnection from a background thread. The reply, or "error" after any exception, is
 * handed to the subclass's onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class AddPostTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        String resp;
        String userId,title,location,content,latitude,longitude,post_type,telephone,image;
        // The order is userId, title, location, content, latitude, longitude, post_type,
        // telephone, image. Unlike the market listing task, post_type comes from the caller here.
        // A short array throws before the try is reached.
        userId = params[0];
        title = params[1];
        location = params[2];
        content = params[3];
        latitude = params[4];
        longitude = params[5];
        post_type = params[6];
        telephone = params[7];
        image = params[8];

        try {
            HashMap<String, String> m_li = new HashMap<>();

            m_li.put("cmd", "AddSicknessPost");
            m_li.put("userId", userId);
            m_li.put("longitude", longitude);
            m_li.put("latitude", latitude);
            m_li.put("title", title);
            m_li.put("location", location);
            m_li.put("content", content);
            m_li.put("post_type", post_type);
            m_li.put("image", image);
            m_li.put("telephone", telephone);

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
