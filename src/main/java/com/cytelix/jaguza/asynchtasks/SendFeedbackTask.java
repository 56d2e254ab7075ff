/*
 * Submits user feedback with cmd addFeedback. The user id, account type, description and telephone
 * are posted through ConnectionClass.makeOKHttpPOST, and the reply text is passed to onPostExecute
 * on the UI thread.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;
import android.util.Log;

import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

public abstract class SendFeedbackTask extends AsyncTask<String, String, String> {

    protected abstract void onPreExecute();

    protected abstract void onPostExecute(String feed);

    @Override
    protected String doInBackground(String... args) {
        String user_id= args[0];
        String acctype= args[1];
        // The description and telephone are forwarded unchanged. Nothing here checks for empty
        // values, so any validation has to happen before execute.
        String description = args[2];
        String telephone = args[3];

        String results="";

        try {

            HashMap<String, String> datatopost = new HashMap<String, String>();

            datatopost.put("cmd", "addFeedback");
            datatopost.put("user_id", user_id);
            datatopost.put("acctype", acctype);
            datatopost.put("description", description);
            datatopost.put("telephone", telephone);

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            results = sh.makeOKHttpPOST("https://farmapp.example/mobileapp/api/", datatopost);

            Log.d("servicesresult", results);

        } catch (Exception e){
            Log.d("servicesresult", e.toString());
            // The exception is logged under servicesresult, and the caller receives "error".
            results="error";
        }
        return results;
    }

}
