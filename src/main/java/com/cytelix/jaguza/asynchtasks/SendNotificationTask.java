/*
 * Creates a notification record with cmd addNotifications, posting role, user id, content, flag
 * and image through ConnectionClass.makeOKHttpPOST. Only onPostExecute is abstract, so subclasses
 * may leave onPreExecute as AsyncTask's empty default.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class SendNotificationTask extends AsyncTask<String, String, String> {

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // The role comes first in the argument array even though the user id is put into the map
        // first. Five values are required.
        String user_role= args[0];
        String user_id = args[1];
        String content = args[2];
        String flag = args[3];
        String image = args[4];

        String results = "";

        try {

            ConnectionClass amap = new ConnectionClass();

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "addNotifications");
            datatopost.put("user_id", user_id);
            datatopost.put("user_role", user_role);
            datatopost.put("content", content);
            datatopost.put("flag", flag);
            datatopost.put("image", image);

            // Making a request to url and getting response
            results = amap.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e) {
            // Failures are not logged; they surface only as "error".
            results = "error";
        }
        return results;
    }
}
