/*
 * Shows short toast messages to any caller that holds a Context. One method takes free text, and
 * the other two show fixed messages. Each method catches a NullPointerException from building or
 * showing the toast and logs a warning instead.
 */
package com.cytelix.jaguza.alert;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class NativeToasts {

    private static final String TAG = "NativeToasts";

    public static void createShortToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            // Only a NullPointerException is caught, and the warning does not include the
            // exception; any other exception still reaches the caller.
            Log.w(TAG, "create SHORT TOAST : ");
        }
    }

    public static void createShortToast_NoNetwork(Context context) {
        try {
            Toast.makeText(context, "NO INTERNET CONNECTION", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Log.w(TAG, "create SHORT TOAST : ");
        }
    }

    public static void createShortToast_SomeThingWentWrong(Context context) {
        try {
            Toast.makeText(context, "SOME THING WENT WRONG", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Log.w(TAG, "create SHORT TOAST : ");
        }
    }
}
