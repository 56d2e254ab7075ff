/*
 * A launch activity that routes to the first screen. Unless it was started with EXIT set to true,
 * it tracks the screen, stores itself in sInstance with a fresh Preferences, and sends any stored
 * GCM token to the backend. It then starts one of the languages, login or home screens and
 * finishes. Onboarding is checked before login state.
 */
package com.cytelix.jaguza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LanguagesActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.util.Preferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import data.metrics.analytics.tracking.ScreenTracker;

import java.util.HashMap;
import java.util.Map;

public class SplashScreenActivity extends Activity {

    public static SplashScreenActivity sInstance;

    private UserPreferences userPreferences;
    private Preferences mPreferences, mySharedPreference;

    /**
     * Replaced by a new queue each time a token is sent.
     */
    private com.android.volley.RequestQueue queue;

    /**
     * Valid only after an instance's onCreate has set sInstance past the EXIT check, and until its
     * onDestroy. Outside that, this throws a NullPointerException.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }

    /**
     * Builds a new request queue on each call. The response and error callbacks only stop that queue. Empty
     * stored values are sent as "unknown" for user_id and "normaluser" for acctype.
     */
    private void sendTheRegisteredTokenToWebServer(final String token) {
        queue = Volley.newRequestQueue(getApplicationContext());
        mySharedPreference = new Preferences(getApplicationContext());
        StringRequest postRequest1 = new StringRequest(Request.Method.POST, "https://app-backend.example/mobileapp/api/",
                response -> {
                    queue.stop();
                }, error -> {
            queue.stop();
        }) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("cmd", "AddDeviceGCM");
                params.put("gcm_key", token);
                params.put("user_id", mySharedPreference.getUserId().length()  > 0 ? mySharedPreference.getUserId() : "unknown");
                params.put("acctype", mySharedPreference.getAccType().length()  > 0 ? mySharedPreference.getAccType() : "normaluser");
                return params;
            }
        };
        queue.add(postRequest1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreferences = new UserPreferences(SplashScreenActivity.this);
        // This check comes before sInstance and mPreferences are set, so an EXIT launch finishes
        // without touching sInstance; only userPreferences has been built.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }


        ScreenTracker.getInstance(this).trackScreen("SplashScreenActivity screen");
        mPreferences = new Preferences(this);
        sInstance = this;

        // send gcm token
        if(!mPreferences.getDeviceRegIdGCM().equals("")) {
            sendTheRegisteredTokenToWebServer(mPreferences.getDeviceRegIdGCM());
        }

        Intent mainIntent;

        Log.d("???>", "onCreate: "+userPreferences.userLoggedIn());

        // An unfinished onboarding goes to LanguagesActivity whatever the login state is.
        // Otherwise a logged-out user goes to LoginActivity, and a logged-in user goes to
        // HomeActivity with "slide" set to true and the stored account type.
        if (!mPreferences.getOnBoardComplete()) {
            mainIntent = new Intent(SplashScreenActivity.this, LanguagesActivity.class);
        } else {
            if (!userPreferences.userLoggedIn()) {
                mainIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);

            } else {
                mainIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                mainIntent.putExtra("slide", true);
                mainIntent.putExtra("acctype", mPreferences.getAccType());
            }
        }
        startActivity(mainIntent);
        // Finishing right away removes the splash screen from the back stack.
        finish();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

}
