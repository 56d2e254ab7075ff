/*
 * Loads and lists feeding records for one farm and animal category. fetchFeedingRecords posts both
 * ids, takes the reply as a raw string and parses it with Gson itself, so a body that isn't a list
 * of feedings shows a toast instead of failing the request. A successful parse replaces the
 * RecyclerView adapter with a new FeedingAdapter. A network error opens a dialog that can retry
 * the fetch or close the screen. Pull-to-refresh, the retry button and a RESULT_OK from
 * FarmFeedingAddActivity under request code 130 all run the same fetch.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.feeding;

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
import com.cytelix.jaguza.myfarm2020.Feeding;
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
 * Feeding records of the stored farm for its active animal category. A pull to refresh and a
 * successful add both reload the list.
 */
public final class FarmFeedingActivity extends AppCompatActivity {

    /**
     * Swapped for a new FeedingAdapter on each parsed reply; stays null until the first one.
     */
    FeedingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_feeding);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.feeding_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        AndroidNetworking.initialize(this);
        ((SwipeRefreshLayout) findViewById(R.id.feeding_swipe)).setOnRefreshListener(() ->
            fetchFeedingRecords()
        );
        fetchFeedingRecords();

        // Request code 130 ties this launch to the check in onActivityResult, so the two must
        // change together.
        findViewById(R.id._btn_add).setOnClickListener(v ->
            startActivityForResult(new Intent(this, FarmFeedingAddActivity.class), 130)
        );
    }

    final void fetchFeedingRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.feeding_swipe)).setRefreshing(true);
        // This endpoint takes the category id under "animal_type", while the rest and milking
        // screens send "animal_type_id".
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_feeding_records.php");
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.feeding_swipe)).setRefreshing(false);
                Log.d("TAG-feeding", "onResponse: " + response);
                // The spinner is stopped before this check, so a null body ends the refresh and
                // leaves the list unchanged.
                if (response == null) return;
                List<Feeding> records;
                try {
                    // The anonymous TypeToken subclass keeps the List<Feeding> element type that
                    // erasure would drop, so Gson builds Feeding objects rather than generic maps.
                    records = new Gson().fromJson(response, new TypeToken<List<Feeding>>() {}.getType());
                } catch (JsonParseException e) {
                    // A parse failure is folded into the null case below, giving one "Failed to
                    // load" path for bad JSON and for a null result.
                    records = null;
                }
                if (records == null) {
                    Toast.makeText(FarmFeedingActivity.this, "Failed to load feeding records", Toast.LENGTH_LONG).show();
                    return;
                }
                if (records.isEmpty()) Toast.makeText(FarmFeedingActivity.this, "No Feeding Records", Toast.LENGTH_LONG).show();
                adapter = new FeedingAdapter(FarmFeedingActivity.this, records);
                ((RecyclerView) findViewById(R.id.rv_feeding)).setAdapter(adapter);
            }

            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.feeding_swipe)).setRefreshing(false);
                Log.d("TAG-feeding", "onError: " + error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmFeedingActivity.this);
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                builder.setPositiveButton("Try Again", (dialog, which) ->
                    fetchFeedingRecords()
                );
                builder.setNegativeButton("Exit", (dialog, which) ->
                    finish()
                );
                // Back and outside taps can't dismiss the dialog, so the user must choose Try
                // Again or Exit. Try Again calls fetchFeedingRecords, which may open another
                // dialog if the request fails again.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            fetchFeedingRecords();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
