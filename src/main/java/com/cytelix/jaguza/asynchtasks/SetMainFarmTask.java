/*
 * Marks one farm as the user's main farm by posting cmd SetMainFarm with the user id and farm id
 * through ConnectionClass.makeOKHttpPOST. The raw reply, or "error" if an exception is thrown, is
 * handed to onPostExecute, the only method a subclass must implement.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class SetMainFarmTask extends AsyncTask<String, String, String> {

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id= args[0];
        // Two arguments are required: the user id, then the farm id.
        String farm_id = args[1];

        String results="";

        try {

            ConnectionClass amap = new ConnectionClass();

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "SetMainFarm");
            datatopost.put("userId", user_id);
            datatopost.put("farm_id", farm_id);

            // Making a request to url and getting response
            results = amap.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e){
            results="error";
        }
        return results;
    }
}
