/*
 * Shows the farm's pregnancy records in a list with pull-to-refresh and an add button. Each load
 * posts the farm id and active animal category id, takes the reply as a raw string and parses it
 * with Gson into Pregnant objects, so malformed JSON ends in a toast. A network failure opens a
 * dialog that either retries the load or closes the screen. A fresh PregnantAdapter is set on each
 * parsed reply, and a RESULT_OK return from AddPregnantActivity triggers a reload.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.Pregnant;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.lang.reflect.Type;
import java.util.List;

public final class PregnantActivity extends AppCompatActivity {

    /**
     * Package-private; replaced on each reply that parses to a list.
     */
    PregnantAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.pregnant_toolbar));
        // Must run before fetchPregnancyRecords below sends its first request.
        AndroidNetworking.initialize(this);

        ((SwipeRefreshLayout) findViewById(R.id.pregnancy_swipe)).setOnRefreshListener(this::fetchPregnancyRecords);

        // Starts the first load; the reply arrives later through the listener, so wiring the add
        // button after this call is fine.
        fetchPregnancyRecords();

        // 302 is matched in onActivityResult to reload after a successful add.
        findViewById(R.id._btn_add).setOnClickListener(v ->
                startActivityForResult(new Intent(PregnantActivity.this, AddPregnantActivity.class), 302));
    }

    /**
     * Fetches the pregnancy records using the API call and populates the RecyclerView with data
     */
    final void fetchPregnancyRecords() {
        ((SwipeRefreshLayout) findViewById(R.id.pregnancy_swipe)).setRefreshing(true);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_pregnant_records.php");

        // Adding parameters to the request
        request.addBodyParameter("farm_id", new UserPreferences(this).getFarmDetails().getFarm_id()); // Placing the farm id in the request

        // Placing the animal category id in the request
        request.addBodyParameter("animal_type_id",
                new UserPreferences(this).getFarmAnimalActiveCategory().getId());

        request.doNotCacheResponse();

        // The body is read as a string so that parsing happens here with Gson and its failures can
        // be caught.
        request.build().getAsString(new StringRequestListener() {   // Defining a callback when the request is done executing
            @Override
            public void onError(ANError anError) {
                ((SwipeRefreshLayout) findViewById(R.id.pregnancy_swipe)).setRefreshing(false);
                Log.d("TAG-pregnancy", "onError: " + anError.getMessage());
                Toast.makeText(PregnantActivity.this, "Connection Failed!!", Toast.LENGTH_LONG).show();

                // The dialog cannot be cancelled, so the user must pick a button. Try Again calls
                // fetchPregnancyRecords, which restarts the spinner, and a further failure opens
                // another dialog. Exit finishes the activity.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PregnantActivity.this);
                alertDialog.setMessage("Internet Connection Failed!! Please check your internet connection and try again");
                alertDialog.setPositiveButton("Try Again", (dialog, which) -> fetchPregnancyRecords());

                alertDialog.setNegativeButton("Exit", (dialog, which) -> finish());

                alertDialog.setCancelable(false);
                alertDialog.create().show();
            }

            @Override
            public void onResponse(String response) {
                ((SwipeRefreshLayout) findViewById(R.id.pregnancy_swipe)).setRefreshing(false);
                Log.d("TAG-pregnancy", "onResponse: " + response);
                // A null string changes nothing and shows no toast.
                if (response != null) {
                    // TypeToken keeps the generic List<Pregnant> type that erasure would drop, so
                    // Gson builds Pregnant objects rather than maps.
                    Type type = new TypeToken<List<Pregnant>>() {
                    }.getType();
                    List<Pregnant> list;
                    try {
                        list = new Gson()
                                .fromJson(response, type);
                    } catch (JsonParseException e) {
                        // Malformed JSON is treated like a null result; Gson also returns null for
                        // an empty body, so both reach the toast below.
                        list = null;
                    }
                    if (list == null) {
                        Toast.makeText(PregnantActivity.this, "Failed to load pregnancy records", Toast.LENGTH_LONG).show();
                        // Returning here keeps the previous adapter and its rows on screen.
                        return;
                    }

                    // An empty array also shows a toast, and rows from an earlier load are cleared.
                    adapter = new PregnantAdapter(PregnantActivity.this, list);

                    ((RecyclerView) findViewById(R.id.rv_pregnant)).setAdapter(adapter);

                    if (list.isEmpty()) {
                        Toast.makeText(PregnantActivity.this, "No Pregnancy Records", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add from the screen started with 302 reloads; a cancel keeps the
        // current list.
        if (requestCode == 302 && resultCode == RESULT_OK) {
            fetchPregnancyRecords();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home acts as back, and super still receives the item.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
