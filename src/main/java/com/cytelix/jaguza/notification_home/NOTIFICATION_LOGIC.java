package com.cytelix.jaguza.notification_home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app notices, kept in the Realtime Database the chats use, so that the recipient sees them:
 * under notifications/<recipient's e-mail> one child per NOTIFICATION, oldest first.
 */
public class NOTIFICATION_LOGIC {

    private String email;

    /**
     * Nothing to set up: the database is shared by the whole app.
     */
    public void initialize(Activity activity) {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Adds the notice to its recipient's list.
     */
    public void sendNotification(NOTIFICATION notification) {
        notices(notification.toEmail).push().setValue(notification);
    }

    /**
     * Shows the number of notices held for the e-mail on the badge, or hides it when there are
     * none, now and after each change.
     */
    public void setUpNotificationBadge(TextView badge, String email) {
        setEmail(email);
        readNotices(this.email, notices -> {
            badge.setText(String.valueOf(notices.size()));
            badge.setVisibility(notices.size() > 0 ? View.VISIBLE : View.GONE);
        });
    }

    public interface NoticesListener {
        void onNotices(List<NOTIFICATION> notices);
    }

    /**
     * Hands the e-mail's notices, oldest first, to the listener now and after each change, until
     * the returned listener is given to stopReadingNotices.
     */
    public static ValueEventListener readNotices(String email, NoticesListener listener) {
        return notices(email).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<NOTIFICATION> notices = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) notices.add(child.getValue(NOTIFICATION.class));
                listener.onNotices(notices);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public static void stopReadingNotices(String email, ValueEventListener listener) {
        notices(email).removeEventListener(listener);
    }

    /**
     * A database key cannot hold a dot: the e-mail's dots become commas.
     */
    private static DatabaseReference notices(String email) {
        return FirebaseDatabase.getInstance().getReference("notifications").child(String.valueOf(email).replace('.', ','));
    }

    public static class NOTIFICATION {
        public String title, heading, message, toEmail;

        public NOTIFICATION() {
        }

        public NOTIFICATION(String title, String heading, String message, String toEmail) {
            this.title = title;
            this.heading = heading;
            this.message = message;
            this.toEmail = toEmail;
        }
    }
}
