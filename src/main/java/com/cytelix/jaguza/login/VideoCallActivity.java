package com.cytelix.jaguza.login;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Video call with the Jaguza team. A call needs a session (OpenTokTokenResponse: apiKey,
 * sessionId, token) and the app calls no endpoint that hands one out, so this screen only says
 * that the call cannot start and offers the way back.
 */
public class VideoCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.video_call_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.video_call_close_button).setOnClickListener(view -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
