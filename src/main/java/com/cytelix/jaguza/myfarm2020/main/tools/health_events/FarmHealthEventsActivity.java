package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

/**
 * Lists the stored farm's health events and opens the add form from the floating button.
 */
public final class FarmHealthEventsActivity extends AppCompatActivity {

    /**
     * Package-visible so the response callback can hand the fetched list to it.
     */
    FarmHealthEventsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_health_events);

        MaterialToolbar toolbar = findViewById(R.id.health_records_toolbar);
        setSupportActionBar(toolbar);

        LinearLayout emptyPlaceHolder = findViewById(R.id.empty_place_holder);
        // The empty-list placeholder stays hidden until a fetch returns zero events.
        emptyPlaceHolder.setVisibility(View.GONE);

        // Starts with an empty list. Each fetch replaces it through changeList.
        adapter = new FarmHealthEventsAdapter(this, new ArrayList<>());
        RecyclerView mRecyclerView = findViewById(R.id.rv_frm_health_events);
        mRecyclerView.setAdapter(adapter);

        ExtendedFloatingActionButton mBtnAdd = findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(new FarmHealthEventsActivity$onCreate$1(this));

        fetchHealth();
    }

    /**
     * Reloads the full list for the stored farm. The retry dialog and the add-button callback also
     * call this, and each call replaces the list rather than appending.
     */
    public final void fetchHealth() {
        ProgressBar mProgress = findViewById(R.id.pd_frm_health_events);
        mProgress.setVisibility(View.VISIBLE);

        ANRequest.PostRequestBuilder request =
                AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_frm_health_records.php");
        UserPreferences mPrefs = new UserPreferences(this);
        Farm farm = mPrefs.getFarmDetails();
        // farm_id is sent as null when no farm is stored.
        request.addBodyParameter("farm_id", farm != null ? farm.getFarm_id() : null);

        request.build().getAsString(new FarmHealthEventsActivity$fetchHealth$1(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
