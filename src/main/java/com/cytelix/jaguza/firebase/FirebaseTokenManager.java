/*
 * Uploads the device's Firebase token to the backend and records in FirebasePreferences whether
 * that worked. verifyFirebaseTokenSaved sends the token only while the saved flag is false.
 * sendUploadNewToken posts the token as a form field through a Volley queue. It sets the flag to
 * true on any successful response and to false on an error, so a failed upload is sent again the
 * next time verification runs.
 */
package com.cytelix.jaguza.firebase;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTokenManager {
    private Context context;

    private static RequestQueue requestQueue;

    private String url = "https://app-backend.example/mobileapp/api/";

    public FirebaseTokenManager(Context context) {
        this.context = context;
    }

    /**
     * All instances share one queue. It is built on the application context, so it does not hold
     * an activity, and synchronized stops two threads from creating two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void sendUploadNewToken(final String token) {
        getRequestQueue(context).add(new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new FirebasePreferences(context).setFireBaseTokenSaved(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new FirebasePreferences(context).setFireBaseTokenSaved(false);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        });
    }

    public void verifyFirebaseTokenSaved() {
        if (!new FirebasePreferences(context).isFirebaseTokenSaved()) {
            String token = FirebaseInstanceId.getInstance().getToken();
            sendUploadNewToken(token);
        }
    }

}
