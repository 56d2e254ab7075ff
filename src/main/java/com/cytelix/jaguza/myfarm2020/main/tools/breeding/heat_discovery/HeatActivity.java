/*
 * Loads and lists heat records for the farm and animal category stored in UserPreferences. Every
 * load goes through fetchHeatRecords(), which the first start, a pull to refresh, the Try Again
 * button and a successful add all call. Each successful reply builds a new HeatAdapter for the
 * list. A failed connection opens a dialog that must be answered, either retrying or closing the
 * screen.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Heat;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

/**
 * Shows the heat records for the current farm and its active animal category. A pull to refresh
 * and a successful add both reload the list.
 */
public final class HeatActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on every successful load rather than updated in place.
     */
    HeatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heat);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.heat_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The networking library must be set up before the first request below.
        AndroidNetworking.initialize(this);
        ((SwipeRefreshLayout) findViewById(R.id.heat_swipe)).setOnRefreshListener(() ->
            fetchHeatRecords()
        );
        // The first load runs as soon as the screen is created.
        fetchHeatRecords();

        // The add screen's result comes back through onActivityResult under this code.
        findViewById(R.id._btn_add).setOnClickListener(v ->
            startActivityForResult(new Intent(this, AddHeatActivity.class), 301)
        );
    }

    /**
     * Turns the refresh spinner on, posts the farm id and active category id, and fills the list
     * from the JSON array reply; both outcomes turn the spinner off first.
     */
    final void fetchHeatRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.heat_swipe)).setRefreshing(true);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_heat_records.php");
        // Both ids are read fresh on each call, so a category changed elsewhere is used on the
        // next refresh.
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Skipping the cache makes a reload after an add return the new record.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.heat_swipe)).setRefreshing(false);
                Log.d("TAG-heat", "onResponse: " + response);
                // A null reply ends the load quietly with the old list kept.
                if (response == null) return;
                List<Heat> records;
                try {
                    // Gson returns null for an empty body, which the check below treats like bad
                    // JSON.
                    records = new Gson().fromJson(response, new TypeToken<List<Heat>>() {}.getType());
                } catch (JsonParseException e) {
                    Log.d("TAG-heat", "onResponse: " + e.getMessage());
                    // Malformed JSON is logged and then handled the same way as a null result.
                    records = null;
                }
                if (records == null) {
                    Toast.makeText(HeatActivity.this, "Failed to load heat records", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty result still replaces the adapter, so the rows of an earlier load are
                // cleared.
                if (records.isEmpty()) Toast.makeText(HeatActivity.this, "No Heat Records", Toast.LENGTH_LONG).show();
                adapter = new HeatAdapter(HeatActivity.this, records);
                ((RecyclerView) findViewById(R.id.rv_heat)).setAdapter(adapter);
            }

            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.heat_swipe)).setRefreshing(false);
                Log.d("TAG-heat", "onError: " + error.getMessage());
                Toast.makeText(HeatActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();
                // The toast and the dialog both appear for one failure; the dialog offers retry or
                // exit.
                AlertDialog.Builder builder = new AlertDialog.Builder(HeatActivity.this);
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                builder.setPositiveButton("Try Again", (dialog, which) ->
                    fetchHeatRecords()
                );
                builder.setNegativeButton("Exit", (dialog, which) ->
                    finish()
                );
                // Not cancelable, so Back or an outside tap cannot close it without a choice.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 must match the request code used when starting AddHeatActivity.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            fetchHeatRecords();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves as Back; the call still falls through to the superclass for the return value.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
