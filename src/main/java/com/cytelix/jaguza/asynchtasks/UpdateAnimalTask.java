/*
 * Updates an existing animal record by posting sixteen fields with cmd UpdateAnimal through
 * ConnectionClass.makeOKHttpPOST. The caller passes the values by position, and doInBackground
 * renames several of them to the keys the API expects before sending. The reply, or "error" on an
 * exception, goes to onPostExecute.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class UpdateAnimalTask extends AsyncTask<String, String, String> {

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        // Sixteen arguments are required. The animal's own id is the last one, args[15], even
        // though it is the first entry sent, under animalID.
        String user_id= args[0];
        String name = args[1];
        String categoryId = args[2];
        String mother_id = args[3];
        String age = args[4];
        String latitude = args[5];
        String longitude = args[6];
        String tag_id = args[7];
        String image = args[8];
        String gender = args[9];
        String farm_id = args[10];
        String breedval = args[11];
        String weightval = args[12];
        String deviceid = args[13];
        String deviceid_temp = args[14];
        String id = args[15];

        String results="";

        try {

            ConnectionClass amap = new ConnectionClass();

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "UpdateAnimal");
            // Several keys differ from the local names: age is sent as dob, mother_id as
            // mother_animal and categoryId as category_id. Whatever the caller places fifth is
            // therefore what the server receives as dob.
            datatopost.put("animalID", id);
            datatopost.put("userId", user_id);
            datatopost.put("longitude", longitude);
            datatopost.put("latitude", latitude);
            datatopost.put("name", name);
            datatopost.put("category_id", categoryId);
            datatopost.put("dob", age);
            datatopost.put("tag_id", tag_id);
            datatopost.put("mother_animal", mother_id);
            datatopost.put("image", image);
            datatopost.put("gender", gender);
            datatopost.put("farm_id", farm_id);
            datatopost.put("breedval", breedval);
            datatopost.put("weightval", weightval);
            datatopost.put("deviceid", deviceid);
            datatopost.put("deviceid_temp", deviceid_temp);

            // Making a request to url and getting response
            results = amap.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("farmapp", results);

        } catch (Exception e){
            // Exceptions are not logged; the caller only sees "error".
            results="error";
        }
        return results;
    }
}
