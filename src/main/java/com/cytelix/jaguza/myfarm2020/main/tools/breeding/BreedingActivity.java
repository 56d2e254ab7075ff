/*
 * Shows a fixed list of six breeding stages in a RecyclerView, under a toolbar whose up arrow acts
 * as back. Each stage is built with a number, a label and a hex colour string.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Breeding;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Arrays;

public final class BreedingActivity extends AppCompatActivity {
    private BreedingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breeding);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.breeding_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The stages are built in code, not loaded. Copying them into an ArrayList gives the
        // adapter a resizable list instead of the fixed-size one Arrays.asList returns.
        adapter = new BreedingAdapter(this, new ArrayList<>(Arrays.asList(
                new Breeding(1, "Heat Discovery", "#f44336"),
                new Breeding(2, "Insemination", "#8bc34a"),
                new Breeding(3, "Pregnant", "#9c27b0"),
                new Breeding(4, "Calving", "#2196f3"),
                new Breeding(5, "Lactation", "#ff5722"),
                new Breeding(6, "Rest", "#607d8b")
        )));
        ((RecyclerView) findViewById(R.id.rv_breeding)).setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow turned on above. It is handled as a back press, and the
        // call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
