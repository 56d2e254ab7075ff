package com.cytelix.jaguza;

import android.content.Intent;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.firebase.FirebaseNotificationManager;
import com.cytelix.jaguza.util.Preferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push receiver. The token is kept in Preferences (SplashScreenActivity sends it to the server on
 * the next launch); a message becomes a notification that opens HomeActivity with the extras
 * "message" and "type", which HomeActivity routes to the chat inbox or the notification list.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Preferences.getInstance(this).setDeviceRegIdGCM(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String type = data.get("type");
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            if (title == null) {
                title = remoteMessage.getNotification().getTitle();
            }
        }
        if (message == null || message.equals("")) {
            return;
        }
        if (title == null) {
            title = getResources().getString(R.string.app_name);
        }
        if (type == null) {
            type = "updates";
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        new FirebaseNotificationManager(this).createNotificationBigText(title, message, intent);
    }
}
