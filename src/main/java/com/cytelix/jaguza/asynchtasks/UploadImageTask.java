/*
 * Uploads an image with cmd UploadImageApp, sending an id, a target folder and the image string
 * through ConnectionClass.makeOKHttpConnection. The reply, or "error" on an exception, is returned
 * to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class UploadImageTask extends AsyncTask<String, String, String> {

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String id = args[0];
        // The arguments are id, image, folder, in that order. The image arrives already as a
        // String and goes into the map under img without any change here.
        String img= args[1];
        String folder = args[2];

        String results="";

        try {

            ConnectionClass amap = new ConnectionClass();

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "UploadImageApp");
            datatopost.put("id", id);
            datatopost.put("folder", folder);
            datatopost.put("img", img);

            // Making a request to url and getting response
            results = amap.makeOKHttpConnection("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e){
            results="error";
        }
        return results;
    }
}
