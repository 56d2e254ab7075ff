package com.cytelix.jaguza.notification_home;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices behind the home badge: those NOTIFICATION_LOGIC holds for the signed-in farmer
 * ("farmer<id>@gmail.com", the key HomeActivity counts for the badge), newest first.
 */
public class NotificationHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_home);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.notification_home_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        User user = new UserPreferences(this).getUserDetails();
        String email = "farmer" + user.getId() + "@gmail.com";

        List<Map<String, String>> rows = new ArrayList<>();
        List<NOTIFICATION_LOGIC.NOTIFICATION> notices = readNotices(email);
        for (int i = notices.size() - 1; i >= 0; i--) {
            Map<String, String> row = new HashMap<>();
            row.put("heading", notices.get(i).heading);
            row.put("message", notices.get(i).message);
            rows.add(row);
        }
        ListView list = findViewById(R.id.notification_home_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"heading", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
        findViewById(R.id.notification_home_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * NOTIFICATION_LOGIC's store: a private preferences file holding, under each recipient's
     * e-mail, the JSON list of its notices.
     */
    private List<NOTIFICATION_LOGIC.NOTIFICATION> readNotices(String email) {
        String saved = getSharedPreferences("jaguza_notifications", Context.MODE_PRIVATE).getString(email, "");
        if (saved == null || saved.length() == 0) return new ArrayList<>();
        return new Gson().fromJson(saved, new TypeToken<ArrayList<NOTIFICATION_LOGIC.NOTIFICATION>>() {
        }.getType());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
