package com.cytelix.jaguza.notification_home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app notices, kept on the device in a private preferences file: under each recipient's e-mail
 * (farmers are "farmer<id>@gmail.com") a JSON list of NOTIFICATION. initialize must have run once
 * in the process (HomeActivity does it) before sendNotification can store anything.
 */
public class NOTIFICATION_LOGIC {
    private static final String TAG = "NOTIFICATION_LOGIC";
    private static final String NOTIFICATION_PREFS = "jaguza_notifications";

    private static Context appContext;

    private String email;

    public void initialize(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Adds the notice to its recipient's list.
     */
    public void sendNotification(NOTIFICATION notification) {
        if (appContext == null) {
            Log.d(TAG, "sendNotification: not initialized, notice dropped");
            return;
        }
        List<NOTIFICATION> notices = read(appContext, notification.toEmail);
        notices.add(notification);
        prefs(appContext).edit().putString(notification.toEmail, new Gson().toJson(notices)).apply();
    }

    /**
     * Shows the number of notices held for the e-mail on the badge, or hides it when there are
     * none.
     */
    public void setUpNotificationBadge(TextView badge, String email) {
        setEmail(email);
        int count = read(badge.getContext(), this.email).size();
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NOTIFICATION_PREFS, Context.MODE_PRIVATE);
    }

    private static List<NOTIFICATION> read(Context context, String email) {
        String saved = prefs(context).getString(email, "");
        if (saved == null || saved.length() == 0) return new ArrayList<>();
        return new Gson().fromJson(saved, new TypeToken<ArrayList<NOTIFICATION>>() {
        }.getType());
    }

    public static class NOTIFICATION {
        public String title, heading, message, toEmail;

        public NOTIFICATION(String title, String heading, String message, String toEmail) {
            this.title = title;
            this.heading = heading;
            this.message = message;
            this.toEmail = toEmail;
        }
    }
}
