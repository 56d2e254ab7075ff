/*
 * Sends a chat message with cmd sendMsg. Seven positional arguments become map entries: sender id,
 * receiver, content, receiver type, send type, longitude and latitude. They are sent through
 * ConnectionClass.makeOKHttpConnection. The server's reply, or "error" after a logged exception,
 * is delivered to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class SendChatMsg extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id = args[0];
        String receiver = args[1];
        String content = args[2];
        String rec_type = args[3];
        String send_type = args[4];
        // Here longitude comes before latitude, the reverse of LoadMarketPosts and
        // LoadSicknessPosts, so callers must order the values differently for this task.
        String longitude = args[5];
        String latitude = args[6];

        String results = "";

        try {

            HashMap<String, String> datatopost = new HashMap<>();
            datatopost.put("cmd", "sendMsg");
            datatopost.put("userId", user_id);
            datatopost.put("receiver", receiver);
            // The message text is passed as given. This class neither trims it nor rejects an
            // empty body.
            datatopost.put("content", content);
            datatopost.put("rec_type", rec_type);
            datatopost.put("send_type", send_type);
            datatopost.put("longitude", longitude);
            datatopost.put("latitude", latitude);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            results = "error";
        }
        return results;
    }

}
