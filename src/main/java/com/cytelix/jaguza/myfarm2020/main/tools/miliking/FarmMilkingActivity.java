/*
 * Loads milking data for one farm and animal category and shows it as a list of animals, each with
 * its own nested list of milkings. fetchMilkingRecords posts the farm and category ids, parses the
 * string reply with Gson into MilkedAnimal objects and installs a new MilkedAnimalAdapter over
 * them. A network error opens a dialog to retry or leave; a reply that doesn't parse shows a
 * toast. Pull-to-refresh, the retry button and a RESULT_OK from AddFarmMilkingRecordActivity under
 * request code 140 all rerun the same fetch.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking;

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
import com.cytelix.jaguza.myfarm2020.MilkedAnimal;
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
 * Milking tool: each milked animal of the stored farm's active category with its milking records.
 * A pull to refresh and a successful add both reload the list.
 */
public final class FarmMilkingActivity extends AppCompatActivity {

    /**
     * Holds the adapter of the latest parsed reply; each fetch replaces it, and it is null before
     * the first.
     */
    MilkedAnimalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_milking);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.milking_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        AndroidNetworking.initialize(this);
        ((SwipeRefreshLayout) findViewById(R.id.milking_swipe)).setOnRefreshListener(() ->
            fetchMilkingRecords()
        );
        fetchMilkingRecords();

        // Registered after the first fetch starts, but that request is asynchronous, so the button
        // works while the list is still loading.
        findViewById(R.id._btn_add).setOnClickListener(v ->
            startActivityForResult(new Intent(this, AddFarmMilkingRecordActivity.class), 140)
        );
    }

    /**
     * The spinner is turned on at the start and turned off first thing in both callbacks, whatever
     * they then do.
     */
    final void fetchMilkingRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.milking_swipe)).setRefreshing(true);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_milking_records.php");
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Asks the library not to cache the reply, so a reload after an add goes back to the
        // server.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.milking_swipe)).setRefreshing(false);
                Log.d("TAG-milking", "onResponse: " + response);
                // A null body only stops the spinner; the list already on screen is kept.
                if (response == null) return;
                List<MilkedAnimal> records;
                try {
                    // The TypeToken subclass gives Gson the full List<MilkedAnimal> type, so each
                    // element becomes a MilkedAnimal rather than a generic map.
                    records = new Gson().fromJson(response, new TypeToken<List<MilkedAnimal>>() {}.getType());
                } catch (JsonParseException e) {
                    records = null;
                }
                if (records == null) {
                    Toast.makeText(FarmMilkingActivity.this, "Failed to load milking records", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty list still replaces the adapter, so old rows disappear, and the toast
                // tells why the screen is blank.
                if (records.isEmpty()) Toast.makeText(FarmMilkingActivity.this, "No Milking Records", Toast.LENGTH_LONG).show();
                adapter = new MilkedAnimalAdapter(FarmMilkingActivity.this, records);
                ((RecyclerView) findViewById(R.id.rv_milking)).setAdapter(adapter);
            }

            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.milking_swipe)).setRefreshing(false);
                Log.d("TAG-milking", "onError: " + error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmMilkingActivity.this);
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                builder.setPositiveButton("Try Again", (dialog, which) ->
                    fetchMilkingRecords()
                );
                builder.setNegativeButton("Exit", (dialog, which) ->
                    finish()
                );
                // With cancel disabled, the dialog stays until the user picks Try Again, which
                // starts a new fetch, or Exit, which finishes the activity.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            fetchMilkingRecords();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
