/*
 * Shows the farm's lactation records in a list that the user can pull to refresh. On create it
 * sets up the toolbar and networking, wires the add button and the swipe gesture, then loads once.
 * Each load posts the farm id and the active animal category id from UserPreferences and parses
 * the reply into Lactation objects. Each reply that is not null gets a fresh LactationAdapter on
 * the RecyclerView; the old adapter is not updated. Returning from AddLactationActivity with
 * RESULT_OK reloads the list, and the toolbar home item acts as back.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.lactation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Lactation;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.List;

public final class LactationActivity extends AppCompatActivity {
    /**
     * Replaced on each non-null reply; it only keeps the adapter last set on the list.
     */
    private LactationAdapter adapter;
    /**
     * Turns the spinner on itself, so a pull-to-refresh and a direct call look the same, and both
     * callbacks turn it off. Calls are not merged, so two quick triggers send two requests and
     * whichever reply arrives last sets the list.
     */
    private void fetchLactatingAnimals() {
        ((SwipeRefreshLayout) findViewById(R.id.lactation_swipe)).setRefreshing(true);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_lactation_records.php");
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id());
        request.addBodyParameter("animal_type_id", new UserPreferences(this).getFarmAnimalActiveCategory().getId());
        // Asks the library not to cache, so a reload after adding a record fetches current data.
        request.doNotCacheResponse();
        // Parses the reply body into a List of Lactation and hands it to onResponse; failures go
        // to onError instead.
        request.build().getAsObjectList(Lactation.class, new ParsedRequestListener<List<Lactation>>() {
            @Override
            public void onError(ANError error) {
                ((SwipeRefreshLayout) findViewById(R.id.lactation_swipe)).setRefreshing(false);
                Log.d("TAG-lactation", "onError: " + error.getMessage());
                // Only a toast is shown on failure; the rows already on screen stay as they were.
                Toast.makeText(LactationActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(List<Lactation> response) {
                ((SwipeRefreshLayout) findViewById(R.id.lactation_swipe)).setRefreshing(false);
                Log.d("TAG-lactation", "onResponse: " + response);
                // A null body changes nothing. An empty list shows a toast and clears rows from an
                // earlier load.
                if (response != null) {
                    if (response.isEmpty()) {
                        Toast.makeText(LactationActivity.this, "No Lactation Records", Toast.LENGTH_LONG).show();
                    }
                    adapter = new LactationAdapter(LactationActivity.this, response);
                    ((RecyclerView) findViewById(R.id.rv_lactation)).setAdapter(adapter);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 is the request code the add button passes, so only a confirmed add from that screen
        // reloads; a cancel leaves the list untouched.
        if (requestCode == 112 && resultCode == RESULT_OK) fetchLactatingAnimals();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lactation);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.lactating_toolbar));
        // Sets up the networking library before the first request below is built.
        AndroidNetworking.initialize(this);
        findViewById(R.id._btn_add).setOnClickListener(v -> startActivityForResult(new Intent(LactationActivity.this, AddLactationActivity.class), 112));

        ((SwipeRefreshLayout) findViewById(R.id.lactation_swipe)).setOnRefreshListener(this::fetchLactatingAnimals);
        // First load; the swipe listener and the add result both reuse this same method later.
        fetchLactatingAnimals();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
