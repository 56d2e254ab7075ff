package com.cytelix.jaguza.myfarm2020.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.cytelix.jaguza.myfarm2020.Tools;
import com.cytelix.jaguza.myfarm2020.account.FarmAccountActivity;
import com.cytelix.jaguza.myfarm2020.main.animal_categories.AnimalCategoryAddActivity;
import com.cytelix.jaguza.myfarm2020.main.farms.SelectFarmsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.ToolsAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The farm hub for the farm stored in UserPreferences: a strip of the farm's animal categories
 * (the chosen one becomes the active category every tool works on) and the grid of tools. From
 * here a category is added, the farm switched and the farm account opened.
 */
public final class FarmHomeXActivity extends AppCompatActivity implements FarmAnimalCategoryClickListener {

    private UserPreferences userPreferences;
    private Farm farm;
    private ToolsAdapter toolsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_home_x);
        setSupportActionBar((MaterialToolbar) findViewById(R.id.farm_home_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        AndroidNetworking.initialize(this);
        userPreferences = new UserPreferences(this);

        findViewById(R.id._btn_add_category).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AnimalCategoryAddActivity.class)
                        .putExtra("farm_id", farm.getFarm_id()), 201));
        findViewById(R.id._btn_switch_farm).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectFarmsActivity.class), 202));
        findViewById(R.id._btn_farm_account).setOnClickListener(v ->
                startActivity(new Intent(this, FarmAccountActivity.class)));

        showFarm();
    }

    /**
     * Reads the stored farm, shows its name and tools, then loads its categories. Runs again after
     * another farm is picked.
     */
    private void showFarm() {
        farm = userPreferences.getFarmDetails();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(farm.getName());
            supportActionBar.setSubtitle(farm.getDistrict() + ", " + farm.getCountry());
        }
        // The ids must match the cases in ToolsAdapter, which opens a screen by id.
        toolsAdapter = new ToolsAdapter(this, new ArrayList<>(Arrays.asList(
                new Tools(1, "Animals", R.drawable.cow),
                new Tools(2, "Milking", android.R.drawable.ic_menu_agenda),
                new Tools(3, "Tracking", android.R.drawable.ic_menu_mylocation),
                new Tools(4, "Feeding", android.R.drawable.ic_menu_today),
                new Tools(5, "Money", android.R.drawable.ic_menu_edit),
                new Tools(6, "Breeding", android.R.drawable.ic_menu_my_calendar),
                new Tools(7, "Need Attention", android.R.drawable.ic_dialog_alert),
                new Tools(8, "Health Events", android.R.drawable.ic_menu_info_details)
        )), farm);
        ((RecyclerView) findViewById(R.id.rv_tools)).setAdapter(toolsAdapter);
        fetchFarmAnimalCategories();
    }

    /**
     * The tools need an active category, so they stay hidden while the farm has none and the
     * user is asked to add one.
     */
    final void fetchFarmAnimalCategories() {
        findViewById(R.id.categories_pb).setVisibility(View.VISIBLE);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_frm_animal_categories.php");
        request.addBodyParameter("farm_id", farm.getFarm_id());
        request.doNotCacheResponse();
        request.build().getAsObjectList(AnimalCategory.class, new ParsedRequestListener<List<AnimalCategory>>() {
            @Override
            public void onResponse(List<AnimalCategory> list) {
                findViewById(R.id.categories_pb).setVisibility(View.GONE);
                Log.d("TAG-farm_categories", "onResponse: " + list);
                if (list == null) return;
                boolean none = list.isEmpty();
                findViewById(R.id.no_category_found).setVisibility(none ? View.VISIBLE : View.GONE);
                findViewById(R.id.rv_tools).setVisibility(none ? View.GONE : View.VISIBLE);
                // The adapter reports its first row as clicked when binding it, which makes that
                // category the active one.
                ((RecyclerView) findViewById(R.id.rv_farm_animal_categories)).setAdapter(
                        new AnimalCategoryAdapter(FarmHomeXActivity.this, list, FarmHomeXActivity.this));
            }

            @Override
            public void onError(ANError error) {
                findViewById(R.id.categories_pb).setVisibility(View.GONE);
                Log.d("TAG-farm_categories", "onError: " + error.getMessage());
                Snackbar sb = Snackbar.make((CoordinatorLayout) findViewById(R.id.farm_home_layout), "Connection Failed!!", Snackbar.LENGTH_INDEFINITE);
                sb.setAction("Try Again", v -> fetchFarmAnimalCategories());
                sb.show();
            }
        });
    }

    @Override
    public void onFarmAnimalCategoryClicked(AnimalCategory category) {
        userPreferences.setFarmAnimalActiveCategory(category);
        // The need-attention badge of tool 7 shows the active category's count.
        toolsAdapter.notifyDataSetChanged();
    }

    @Override
    public void farmAnimalCategoryDeleted() {
        fetchFarmAnimalCategories();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 201) {
            fetchFarmAnimalCategories();
        } else if (requestCode == 202) {
            // SelectFarmsActivity has stored the picked farm.
            showFarm();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
