/*
 * Shows the decision-support animal categories in a two-column grid and fetches all
 * decision-support data in one request. On success the animals, entries and options are stored
 * through DecisionSupportOfflineManager, and the grid is filled with the animals read back from
 * that store. On failure the stored animals are shown, or a connection error with a retry button
 * when none are stored. A shimmer placeholder runs while the request is pending, and the adapter
 * translates its list when the saved language is translatable.
 */
package com.cytelix.jaguza.decisionsupport;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.util.Preferences;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DecisionSupportAnimalActivity extends AppCompatActivity {
    private static final String DA = "DA PREFERENCES";
    Toolbar toolbar;
    Unbinder unbinder;
    @BindView(R.id.shimmer_view_container) ShimmerFrameLayout shimmerFrameLayout;
    @BindView(R.id.connection_error_layout) RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_btn) Button connectionErrorBtn;

    RecyclerView animalRv;
    ProgressBar animalPb;

    DecisionSupportAnimalAdapter animalAdapter;

    private DecisionSupportOfflineManager supportOfflineManager;

    private String language;

    /**
     * Replaces the adapter's list and then starts its translation; both the success path and the
     * offline fallback come through here.
     */
    private void readDAResponse(List<DecisionSupportAnimal> decisionSupportAnimalList) {
        Log.d("AnimalResponse", decisionSupportAnimalList.toString());
        animalAdapter.changeList(decisionSupportAnimalList);

        if (Languages.isTranslatable(language)) {
            animalAdapter.startTranslation();
        }
    }

    /**
     * Starts the placeholder and hides any earlier error view, so a retry begins from the loading
     * look.
     */
    private void showAnimalCategories() {
        shimmerFrameLayout.startShimmer();
        connectionErrorLayout.setVisibility(View.GONE);
        // A POST with no body; the response must carry the decision_support_animal,
        // decision_support and decision_support_options keys.
        AndroidNetworking.post(Api.decision_support_api + "decision_support_offline.php")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Loading views are hidden before parsing, so they stay hidden even if a
                        // key is missing.
                        animalPb.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.hideShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        try {
                            // Animals are stored as the raw string, while entries and options are
                            // first parsed by the offline manager and then stored.
                            supportOfflineManager.saveSupportAnimals(response.getString("decision_support_animal"));
                            supportOfflineManager.saveAnimalSupport(supportOfflineManager.getAnimalSupportFromString(response.getString("decision_support")));
                            supportOfflineManager.saveAnimalSupportOptions(supportOfflineManager.getAnimalSupportOptionsFromString(response.getString("decision_support_options")));
                            // The grid is filled from what was just stored, so the online and
                            // offline paths show data in the same form.
                            readDAResponse(supportOfflineManager.getSupportAnimals());
                            Log.d("savedAnimals", supportOfflineManager.getSupportAnimals().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        animalPb.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.hideShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        // The error view appears only when nothing is stored to show.
                        if (supportOfflineManager.isSupportAnimalEmpty()) {
                            connectionErrorLayout.setVisibility(View.VISIBLE);
                            connectionErrorBtn.setOnClickListener(v -> {
                                // The retry shows the progress bar and repeats the whole request,
                                // which hides the error view again.
                                animalPb.setVisibility(View.VISIBLE);
                                showAnimalCategories();
                            });
                        } else {
                            readDAResponse(supportOfflineManager.getSupportAnimals());
                        }
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_support_animal);

        supportOfflineManager = new DecisionSupportOfflineManager(this);

        // Bound after setContentView so the shimmer and error views exist when
        // showAnimalCategories uses them.
        unbinder = ButterKnife.bind(this);

        // Read once; readDAResponse uses it to decide whether to translate.
        language = Preferences.getInstance(this).getLanguage();

        AndroidNetworking.initialize(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle(R.string.decision_support);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());


        animalRv = findViewById(R.id.animal_category_recycler_view);
        animalPb = findViewById(R.id.animal_category_progress_bar);

        // Constructed with only a context; its list is supplied through changeList in
        // readDAResponse.
        animalAdapter = new DecisionSupportAnimalAdapter(this);
        animalRv.setLayoutManager(new GridLayoutManager(this, 2));
        animalRv.setAdapter(animalAdapter);

        // The request starts last, after the adapter is attached, since its callbacks fill that
        // adapter.
        showAnimalCategories();
    }
}
