/*
 * Stores one flag in the private "temp" preferences file that records whether the push token was
 * uploaded; the flag reads false until it is set.
 */
package com.cytelix.jaguza.firebase;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebasePreferences {

    private static final String IS_FIREBASE_TOKEN_SAVED = "IsFirebaseTokenSaved";

    Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public FirebasePreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isFirebaseTokenSaved() {
        return prefs.getBoolean(IS_FIREBASE_TOKEN_SAVED, false);
    }

    public void setFireBaseTokenSaved(boolean isTokenSaved) {
        editor.putBoolean(IS_FIREBASE_TOKEN_SAVED, isTokenSaved);
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        editor.commit();
    }

}
