/*
 * Shows the stores of one store type for a chosen country, fetched by a POST request and reloaded
 * on spinner change, pull-to-refresh or a retry button. onCreate reads mkt_store_type_id from the
 * launching intent, wires the toolbar, adapter, country spinner and refresh listener, then loads
 * the first country. Every load goes through downloadStores, which starts the refresh indicator,
 * posts the store type and country id, and on reply hands the parsed list to the adapter and
 * toggles the empty-list view. Spinner positions line up with countryList because the spinner
 * labels are built from that list in order.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class StoresListActivity extends AppCompatActivity {

    private LinearLayout backLayout;
    private final ArrayList<Store> storeList = new ArrayList<>();
    /**
     * Fixed countries offered in the spinner; each id is what gets sent as country_id, and the
     * list order decides which spinner position maps to which country.
     */
    private final ArrayList<Country> countryList = new ArrayList<>(Arrays.asList(new Country("1", "Uganda"),
            new Country("2", "Kenya"), new Country( "3", "Tanzania"),
            new Country("4", "Rwanda"), new Country("5", "Burundi")));
    /**
     * Read from the intent extras in onCreate before the first download; it is sent with every
     * request and also picks the toolbar title.
     */
    private String mkt_store_type_id;
    private RecyclerView storeRv;
    StoresAdapter adapter;

    /**
     * Starts the refresh indicator before the request and stops it in both callbacks, so the
     * indicator always reflects an in-flight load; the store type comes from the field, the
     * country from the caller.
     */
    final void downloadStores(String countryId){
        ((SwipeRefreshLayout) findViewById(R.id.swipe_layout)).setRefreshing(true);
        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(NetworkKt.getBASE_API_DEV()+"mkt_get_stores.php");
        postRequestBuilder.addBodyParameter("mkt_store_type_id", mkt_store_type_id);
        postRequestBuilder.addBodyParameter("country_id", countryId);
        // Bypasses the networking library's response cache so a refresh always reaches the server
        // instead of replaying an earlier list.
        postRequestBuilder.doNotCacheResponse();
        postRequestBuilder.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                ((SwipeRefreshLayout) findViewById(R.id.swipe_layout)).setRefreshing(false);
                Toast.makeText(StoresListActivity.this, "No Internet Connection!",
                        Toast.LENGTH_LONG).show();
                // The indefinite snackbar stays until acted on; its retry reads the spinner's
                // current position at tap time, so a country picked in the meantime is the one
                // reloaded.
                Snackbar.make(((SwipeRefreshLayout) findViewById(R.id.swipe_layout)), "Connection Failed!",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("Try Again", new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                downloadStores(countryList.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition()).getId());
                            }
                        })
                        .show();
            }
            @Override
            public void onResponse(String response) {
                Log.e(">>>", String.valueOf(response));
                ((SwipeRefreshLayout) findViewById(R.id.swipe_layout)).setRefreshing(false);
                List<Store> stores;
                try {
                    // The anonymous TypeToken keeps the List<Store> element type for Gson at
                    // runtime; malformed JSON lands in the catch, and a JSON null body yields
                    // null.
                    stores =  new Gson().fromJson(response, new TypeToken<List<Store>>(){}.getType());
                } catch (JsonParseException e) {
                    stores = null;
                }
                // Both failure paths end as an empty list, so the adapter is cleared and the
                // empty-list view is shown rather than stale stores from the previous country.
                if (stores == null) {
                    stores = new ArrayList<>();
                }
                adapter.changeList(stores);
                if (stores.isEmpty()){
                    findViewById(R.id.empty_list_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_list_layout).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_list);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.stores_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Kept hidden until a response decides whether the list is empty.
        findViewById(R.id.empty_list_layout).setVisibility(View.GONE);

        storeRv = findViewById(R.id.store_list_rv);
        adapter = new StoresAdapter(this, null, 2, null);
        storeRv.setAdapter(adapter);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Null when the activity was started without extras.
        mkt_store_type_id = bundle!=null? bundle.getString("mkt_store_type_id"): null;

        // Throws NullPointerException here if the theme gave no action bar; a type id of "2"
        // selects the first title, any other value including null the second.
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setTitle("2".equals(mkt_store_type_id)?
                "Butchery" : "Diary");
        Spinner spinner = findViewById(R.id.spinner);
        ArrayList<Country> countries = countryList;
        // Built in countryList order so spinner position i shows countryList.get(i).
        ArrayList<String> countryNames = new ArrayList<>(countries.size());
        for (Country item : countries) {
            countryNames.add(item.getName());
        }
        spinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                countryNames));
        ((Spinner) findViewById(R.id.spinner)).setSelection(0);

        ((Spinner) findViewById(R.id.spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Find the country whose name matches the selected spinner entry
                StoresListActivity activity = StoresListActivity.this;
                ArrayList<Country> countries = activity.countryList;
                List<Country> matches = new ArrayList<>();
                // Matches by the selected label text rather than by position, then downloads using
                // the id of the first country whose name equals it.
                for (Country country : countries) {
                    if (Objects.equals(country.getName(),
                            ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString())) {
                        matches.add(country);
                    }
                }
                activity.downloadStores(matches.get(0).getId());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ((SwipeRefreshLayout) findViewById(R.id.swipe_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Looks the country up by spinner position, relying on the labels being in
                // countryList order.
                downloadStores(countryList.get(((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition()).getId());
            }
        });

        // Id "1" is the first entry of countryList, matching the setSelection(0) above.
        downloadStores("1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
