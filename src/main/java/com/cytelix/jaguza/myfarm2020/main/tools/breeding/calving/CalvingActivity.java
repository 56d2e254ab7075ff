/*
 * Lists the calving records for the stored farm and active animal category, fetched as JSON from a
 * server and shown in a RecyclerView. A fetch runs on create, on swipe-to-refresh, when the add
 * screen returns RESULT_OK for request 304, and from the retry button of the error dialog. Each
 * successful parse puts a new adapter on the list. The refresh spinner is turned on before each
 * request and off in both callbacks.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.calving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Calving;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class CalvingActivity extends AppCompatActivity {
    private CalvingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calving);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.calving_toolbar));
        // AndroidNetworking must be initialised before the first request, which the next line
        // sends.
        AndroidNetworking.initialize(this);
        fetchCalvingRecords();
        ((SwipeRefreshLayout) findViewById(R.id.calving_swipe)).setOnRefreshListener(() ->
            fetchCalvingRecords()
        );
        // Request code 304 ties this launch to the check in onActivityResult, so the two values
        // must stay equal.
        findViewById(R.id._btn_add).setOnClickListener(view ->
            startActivityForResult(new Intent(this, AddCalvingActivity.class), 304)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 304 && resultCode == Activity.RESULT_OK) {
            fetchCalvingRecords();
        }
    }

    final void fetchCalvingRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.calving_swipe)).setRefreshing(true);
        // The URL is the base address from NetworkKt joined with the script name.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(NetworkKt.getBASE_API_DEV() + "frm_get_calving_records.php");
        // Farm id and animal type id are read from stored user preferences and limit the query to
        // that farm and category.
        request.addQueryParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addQueryParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Skipping the cache means a refresh after adding a record returns the new row and not an
        // earlier copy.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.calving_swipe)).setRefreshing(false);
                Log.d("TAG-calving", "onResponse: " + response);
                // A null response only stops the spinner: the old rows stay and no message is
                // shown.
                if (response != null) {
                    List<Calving> list;
                    try {
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // Calving objects and not plain maps.
                        list = new Gson().fromJson(response, new TypeToken<List<Calving>>() {}.getType());
                    } catch (JsonParseException e) {
                        // Malformed JSON is handled the same way as a body that parses to null.
                        // Both give the failure toast below and leave the current rows.
                        list = null;
                    }
                    if (list == null) {
                        Toast.makeText(CalvingActivity.this, "Failed to load calving records", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // An empty result also shows a toast, and rows from an earlier fetch are
                    // cleared.
                    if (list.isEmpty()) {
                        Toast.makeText(CalvingActivity.this, "No Calving Records", Toast.LENGTH_LONG).show();
                    }
                    // A new adapter is made on every successful fetch instead of swapping its
                    // list, so the new list replaces all earlier rows.
                    adapter = new CalvingAdapter(CalvingActivity.this, list);
                    ((RecyclerView) findViewById(R.id.rv_calving)).setAdapter(adapter);
                }
            }

            @Override
            public void onError(ANError errorResponse) {
                ((SwipeRefreshLayout) findViewById(R.id.calving_swipe)).setRefreshing(false);
                Log.d("TAG-calving", "onError: " + errorResponse.getMessage());
                Toast.makeText(CalvingActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(CalvingActivity.this);
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                // Try Again starts a new fetch, which turns the spinner back on. Exit closes this
                // screen.
                builder.setPositiveButton("Try Again", (dialog, which) ->
                    fetchCalvingRecords()
                );
                builder.setNegativeButton("Exit", (dialog, which) ->
                    finish()
                );
                // The dialog can't be dismissed, so the user must choose retry or exit.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
