/*
 * Shows the current farm's users in a list and keeps it in sync with the server. onCreate reads
 * the farm from UserPreferences, builds an adapter over an empty list, wires the add button and
 * pull-to-refresh, then starts the first load. fetchFarmUsers POSTs the farm_id, parses the JSON
 * array with Gson and hands the result to the adapter, then shows the empty view when the array
 * has no entries. A network error opens a dialog that can retry. Coming back from the add screen
 * with RESULT_OK reloads the list.
 */
package com.cytelix.jaguza.myfarm2020.account.users;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.FarmUser;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

public final class FarmUserActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the first fetch, because the response callback calls changeList
     * on it.
     */
    FarmUserAdapter adapter;
    /**
     * Read from UserPreferences in onCreate. Its farm id is the only body parameter of the fetch.
     */
    private Farm farm;

    /**
     * Each call sends a new request and turns the spinner on, and both callbacks turn it off
     * again. Nothing stops a second call while one is still running.
     */
    final void fetchFarmUsers() {
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.farm_users_swipe);
        // Set by hand because loads from onCreate, from the retry button and from onActivityResult
        // are not started by a swipe.
        swipeRefreshLayout.setRefreshing(true);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_farm_users.php");
        request.addBodyParameter("farm_id", this.farm.getFarm_id());
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                SwipeRefreshLayout layout = findViewById(R.id.farm_users_swipe);
                layout.setRefreshing(false);
                Log.d("TAG-farm_users", "onError: " + error);
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmUserActivity.this);
                builder.setMessage("Internet Connection Error! Please Check your Internet Connection and Try Again");
                builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // A retry can fail again and open another dialog, so the user can retry as
                        // many times as they choose.
                        fetchFarmUsers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the dialog can only be closed through Try Again or Cancel.
                builder.setCancelable(false);
                builder.create().show();
            }

            @Override
            public void onResponse(String response) {
                SwipeRefreshLayout layout = findViewById(R.id.farm_users_swipe);
                layout.setRefreshing(false);
                Log.d("TAG-farm_users", "onResponse: " + response);
                // A null response only stops the spinner and leaves the list and the empty view as
                // they were.
                if (response != null) {
                    List<FarmUser> list;
                    try {
                        // The TypeToken keeps the element type that erasure would lose. An empty
                        // body or a JSON null gives a null list, and malformed JSON throws
                        // JsonParseException, so both end in the failure toast.
                        list = new Gson().fromJson(response, new TypeToken<List<FarmUser>>() {}.getType());
                    } catch (JsonParseException e) {
                        list = null;
                    }
                    // On failure the return leaves the old list and the empty view's state
                    // untouched.
                    if (list == null) {
                        Toast.makeText(FarmUserActivity.this, "Failed to load farm users", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The adapter keeps this parsed list itself, not a copy, so later removals in
                    // the adapter change this same list.
                    adapter.changeList(list);
                    LinearLayout emptyView = findViewById(R.id.empty_user_list);
                    // A body of "[]" parses to an empty list and shows the empty view, while any
                    // entry hides it.
                    if (list.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 120 is the request code used to open AddFarmUserActivity
        if (requestCode == 120 && resultCode == RESULT_OK) {
            // A cancelled or other result leaves the current list as it is.
            fetchFarmUsers();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_farm_user);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.users_toolbar));
        LinearLayout emptyView = findViewById(R.id.empty_user_list);
        // Hidden until the first response decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        // The networking library is initialized here, before the fetch at the end of onCreate
        // sends the first request.
        AndroidNetworking.initialize(this);
        UserPreferences userPreferences = new UserPreferences(this);
        // Must be set before any fetch, because fetchFarmUsers calls getFarm_id on it, and a null
        // farm would throw there.
        this.farm = userPreferences.getFarmDetails();
        // Starts empty. Each successful fetch swaps in a whole new list through changeList.
        this.adapter = new FarmUserAdapter(this, new ArrayList<FarmUser>());
        RecyclerView recyclerView = findViewById(R.id.rv_farm_users);
        recyclerView.setAdapter(this.adapter);
        findViewById(R.id._btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Request code 120 is the value onActivityResult checks before reloading.
                FarmUserActivity.this.startActivityForResult(new Intent(FarmUserActivity.this,
                        AddFarmUserActivity.class), 120);
            }
        });
        ((SwipeRefreshLayout) findViewById(R.id.farm_users_swipe)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                FarmUserActivity.this.fetchFarmUsers();
            }
        });
        // The first load runs last, after farm, adapter and listeners are all in place.
        fetchFarmUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button acts as back, and the item is still passed to super, whose
        // result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
