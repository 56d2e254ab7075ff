/*
 * Lists the in-app notices from NOTIFICATION_LOGIC for the signed-in user's e-mail, rebuilding the
 * list each time the database sends a change. The listener that readNotices returns is kept
 * together with the e-mail, so onDestroy can detach it from the same path. The rows are the
 * notices in reverse order, and an empty-state view shows when there are none.
 */
package com.cytelix.jaguza.notification_home;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices behind the home badge: those NOTIFICATION_LOGIC holds for the signed-in user's
 * e-mail (the key HomeActivity counts for the badge and ChatActivity writes to), newest first.
 */
public class NotificationHomeActivity extends AppCompatActivity {

    /**
     * Kept with the listener because stopReadingNotices needs the same e-mail to reach the path
     * that was subscribed.
     */
    private String email;
    private ValueEventListener noticesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_home);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.notification_home_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView list = findViewById(R.id.notification_home_list);
        // Read once at creation, so the list follows this e-mail for the whole life of the screen.
        email = new UserPreferences(this).getUserDetails().getEmail();
        noticesListener = NOTIFICATION_LOGIC.readNotices(email, notices -> {
            List<Map<String, String>> rows = new ArrayList<>();
            // Walking from the end reverses the oldest-first order, e.g. notices 0, 1, 2 become
            // rows 2, 1, 0.
            for (int i = notices.size() - 1; i >= 0; i--) {
                Map<String, String> row = new HashMap<>();
                row.put("heading", notices.get(i).heading);
                row.put("message", notices.get(i).message);
                rows.add(row);
            }
            // A new adapter is set on every change, replacing all rows rather than updating them.
            list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"heading", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // The empty view is shown only when the latest data holds no notices.
            findViewById(R.id.notification_home_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the database listener, otherwise changes would keep arriving and rebuild views
        // of a destroyed activity.
        NOTIFICATION_LOGIC.stopReadingNotices(email, noticesListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
