/*
 * Decodes the request list sent as JSON in the intent and shows it in a vertical list. A separate
 * empty-state view appears when the list has no items. The Up arrow behaves like Back.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Every buyer request the livestock tab last loaded, given as a JSON array in the "requests"
 * extra. A row opens the request with its comments.
 */
public final class ViewAllSearchRequestsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_search_requests);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.mkt_all_requests));
        }

        // The TypeToken keeps the element type, so Gson builds MktRequests objects rather than
        // generic maps.
        List<MktRequests> requests = new Gson().fromJson(getIntent().getStringExtra("requests"),
                new TypeToken<List<MktRequests>>() {
                }.getType());

        RecyclerView requestsRv = findViewById(R.id.all_requests_rv);
        requestsRv.setLayoutManager(new LinearLayoutManager(this));
        requestsRv.setAdapter(new MarketRequestAdapter(this, requests));
        // The adapter is set even when empty, and the note is shown only then.
        findViewById(R.id.no_requests).setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handling Up as Back returns to the existing previous screen; returning true stops
        // further handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
