/*
 * Shows the farm's insemination records for the active animal category in a swipe-to-refresh list.
 * fetchInseminationRecords posts the farm id and animal type id to the API, parses the JSON array
 * with Gson into Insemination objects, and installs a new InseminationAdapter on the RecyclerView.
 * It runs on creation, on each swipe, from the error dialog's retry button, and when the add
 * screen (request code 120) returns RESULT_OK. The refresh spinner is turned on at the start of
 * each fetch and off in both the success and the error callback.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.insemination;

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
import com.cytelix.jaguza.myfarm2020.Insemination;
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

public final class InseminationActivity extends AppCompatActivity {

    InseminationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insemination);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.insemination_toolbar));
        // Networking must be initialized before the first fetch on the lines below is sent.
        AndroidNetworking.initialize(this);
        ((SwipeRefreshLayout) findViewById(R.id.insemination_swipe)).setOnRefreshListener(() ->
            fetchInseminationRecords()
        );
        fetchInseminationRecords();

        // The request code 120 is matched again in onActivityResult, so only this launch triggers
        // a reload.
        findViewById(R.id._btn_add).setOnClickListener(v ->
            startActivityForResult(new Intent(this, AddInseminationActivity.class), 120)
        );
    }

    final void fetchInseminationRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.insemination_swipe)).setRefreshing(true);
        // Both body parameters are read fresh from UserPreferences on every call, so a changed
        // farm or category is used on the next refresh.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_insemination_records.php");
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Skipping the response cache makes each refresh and retry reach the server.
        request.doNotCacheResponse();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.insemination_swipe)).setRefreshing(false);
                Log.d("TAG-insemination", "onResponse: " + response);
                // A null body keeps whatever adapter is already shown.
                if (response == null) return;
                List<Insemination> records;
                // A malformed body throws JsonParseException, and an empty body makes Gson return
                // null. Both cases end in the failure toast below.
                try {
                    records = new Gson().fromJson(response, new TypeToken<List<Insemination>>() {}.getType());
                } catch (JsonParseException e) {
                    records = null;
                }
                if (records == null) {
                    Toast.makeText(InseminationActivity.this, "Failed to load insemination records", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty result also shows a toast. Each result replaces the adapter with a new
                // one, so rows from an earlier load are cleared.
                if (records.isEmpty()) Toast.makeText(InseminationActivity.this, "No Insemination Records", Toast.LENGTH_LONG).show();
                adapter = new InseminationAdapter(InseminationActivity.this, records);
                ((RecyclerView) findViewById(R.id.rv_insemination)).setAdapter(adapter);
            }

            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.insemination_swipe)).setRefreshing(false);
                Log.d("TAG-insemination", "onError: " + error.getMessage());
                Toast.makeText(InseminationActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();
                // The dialog cannot be cancelled, so the user must either retry, which runs the
                // whole fetch again with the spinner, or close this screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(InseminationActivity.this);
                builder.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                builder.setPositiveButton("Try Again", (dialog, which) ->
                    fetchInseminationRecords()
                );
                builder.setNegativeButton("Exit", (dialog, which) ->
                    finish()
                );
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen leaves the current list as it is.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            fetchInseminationRecords();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button. The result still comes from the
        // superclass.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
