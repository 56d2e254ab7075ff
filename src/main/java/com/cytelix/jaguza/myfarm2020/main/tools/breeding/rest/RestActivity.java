/*
 * Shows the rest records of one farm and animal category in a RecyclerView. onCreate sets up the
 * toolbar, the add button and pull-to-refresh, then calls fetchRestRecords. That method posts the
 * farm id and category id, and each reply builds a fresh RestAdapter over the returned list. The
 * add button opens AddRestActivity, and onActivityResult reruns the fetch only on RESULT_OK, so a
 * cancelled add leaves the list as it was. Every fetch switches the spinner on, and both callbacks
 * switch it off.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.rest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.Rest;
import com.google.android.material.appbar.MaterialToolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.List;

/**
 * Lists rest records for the farm and animal category saved in UserPreferences. It reloads on
 * pull-to-refresh and again after the add screen returns RESULT_OK.
 */
public final class RestActivity extends AppCompatActivity {
    /**
     * Replaced by a new instance on every successful fetch rather than updated in place; null
     * until the first reply arrives.
     */
    private RestAdapter adapter;

    /**
     * Both ids are read again from UserPreferences on each call, so a farm or category changed
     * elsewhere is used at the next refresh.
     */
    private void fetchRestRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.rest_swipe)).setRefreshing(true);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_rest_records.php");
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Asks the library not to answer from a cached copy, so each refresh reaches the server.
        request.doNotCacheResponse();
        request.build().getAsObjectList(Rest.class, new ParsedRequestListener<List<Rest>>() {
            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.rest_swipe)).setRefreshing(false);
                Log.d("TAG-rest", "onError: " + error.getMessage());
                Toast.makeText(RestActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(List<Rest> response) {
                ((SwipeRefreshLayout) findViewById(R.id.rest_swipe)).setRefreshing(false);
                Log.d("TAG-rest", "onResponse: " + response);
                // A null list leaves the current adapter and rows untouched. An empty list still
                // replaces them, which blanks the screen, and also shows a toast.
                if (response != null) {
                    if (response.isEmpty()) {
                        Toast.makeText(RestActivity.this, "No Rest Records", Toast.LENGTH_LONG).show();
                    }
                    adapter = new RestAdapter(RestActivity.this, response);
                    ((RecyclerView) findViewById(R.id.rv_rest)).setAdapter(adapter);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 306 must match the request code used when AddRestActivity is started in onCreate.
        if (requestCode == 306 && resultCode == RESULT_OK) fetchRestRecords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.rest_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs before the fetchRestRecords call below, which is the first request this screen
        // makes.
        AndroidNetworking.initialize(this);
        findViewById(R.id._btn_add).setOnClickListener(v -> startActivityForResult(new Intent(RestActivity.this, AddRestActivity.class), 306));

        ((SwipeRefreshLayout) findViewById(R.id.rest_swipe)).setOnRefreshListener(this::fetchRestRecords);
        fetchRestRecords();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow acts like Back; the item still goes on to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
