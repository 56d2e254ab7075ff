/*
 * Posts system notifications from a map holding a title, a description and an optional picture
 * URL. createNotificationUpdate picks the style: with a non-empty picture it downloads the image
 * through AndroidNetworking and shows a big-picture notification, and it falls back to a big-text
 * one when the download fails or there is no picture. Both builders share the icon, accent color,
 * channel, auto-cancel and a content intent that opens the given Intent on top of its parent
 * stack. Each notification gets a random id.
 */
package com.cytelix.jaguza.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cytelix.jaguza.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import java.util.Map;
import java.util.Random;

public class FirebaseNotificationManager {

    private final static String TAG = "FirebaseNotificationMan";

    Context context;

    int notification_icon = R.drawable.ic_notification_icon;

    public FirebaseNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * A missing picture and an empty one both lead to the text notification. The null check comes
     * first because calling isEmpty on a missing key would throw.
     */
    private void createNotificationUpdate(Map<String, String> data, Intent intent) {
        if (data.get("picture") != null) {
            if (data.get("picture").isEmpty()) {
                createNotificationBigText(data.get("title"), data.get("description"), intent);
            } else {
                String picture = data.get("picture");
                // The download is asynchronous, so the notification is posted later from the
                // listener, which captures data and intent.
                AndroidNetworking.get(picture)
                        .build()
                        .getAsBitmap(new BitmapRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                Log.e(TAG, "onError: ");
                                createNotificationBigText(data.get("title"),data.get("description"),intent);
                            }

                            @Override
                            public void onResponse(final Bitmap response) {
                                createBitmapNotification(data.get("title"),data.get("description"),response, intent);
                            }
                        });
            }
        } else {
            createNotificationBigText(data.get("title"), data.get("description"), intent);
        }
    }

    private int generateRandomNotificationId() {
        Random random = new Random();
        // nextInt(8999) yields 0 to 8998, so adding 1000 puts the id between 1000 and 9998; a draw
        // of 0 gives 1000.
        int resultInt = random.nextInt(9999 - 1000) + 1000;
        return resultInt;
    }

    private PendingIntent getPendingIntent(Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // The request code is the current time cast to int, so pending intents built at different
        // milliseconds differ. FLAG_UPDATE_CURRENT then replaces extras only on a pending intent
        // with the same code.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * The same bitmap serves as the large icon and as the expanded picture.
     */
    public void createBitmapNotification(String title, String text, Bitmap bitmap, Intent intent) {
        int notification_id = generateRandomNotificationId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(notification_icon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // -1 equals DEFAULT_ALL, which turns on the default sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setLargeIcon(bitmap);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(bitmap);
        builder.setStyle(style);
        builder.setAutoCancel(true);
        // This id has to match the channel registered below, or Android 8 and later will not show
        // the notification.
        builder.setChannelId("my_channel_01");
        builder.setContentIntent(getPendingIntent(intent));

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one that already exists leaves it as it is, so
        // repeating this on every notification keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "NOTIFICATIONS", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notification_id, notification);

    }

    /**
     * Works like the bitmap version, but with no large icon and with a BigTextStyle, so the full
     * description shows when the notification is expanded.
     */
    public void createNotificationBigText(String title, String text, Intent intent) {
        int notification_id = generateRandomNotificationId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(notification_icon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setDefaults(-1);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(text);
        builder.setStyle(style);
        builder.setAutoCancel(true);
        builder.setChannelId("my_channel_01");
        builder.setContentIntent(getPendingIntent(intent));

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "NOTIFICATIONS", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notification_id, notification);
    }

}
