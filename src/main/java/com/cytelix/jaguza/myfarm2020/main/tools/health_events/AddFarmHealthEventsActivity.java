package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.jetbrains.annotations.NotNull;

/**
 * Form screen for a new farm health event. On a successful save it finishes with RESULT_OK and an
 * empty Intent.
 */
public final class AddFarmHealthEventsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_farm_health_events);

        MaterialToolbar toolbar = findViewById(R.id.add_health_records_toolbar);
        setSupportActionBar(toolbar);


        // Hidden at start. It is shown only while the save request is running.
        ProgressBar mProgress = findViewById(R.id.pb_add_income);
        mProgress.setVisibility(View.GONE);


        ExtendedFloatingActionButton mBtnSave = findViewById(R.id.btn_save_income_dialog);
        mBtnSave.setOnClickListener(new AddFarmHealthEventsActivity$onCreate$1(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The toolbar up arrow acts as back, and the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
