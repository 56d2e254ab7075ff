/*
 * Shows the decision-support entries for one animal, chosen by the animal_id extra, in a vertical
 * list titled with the animal_name extra. The entries come from the data
 * DecisionSupportOfflineManager has stored, such as what DecisionSupportAnimalActivity saves with
 * saveAnimalSupport, so no request is made here. onCreate binds views, sets up the toolbar and the
 * recycler view, and only then hands the stored list to a new DecisionSupportAdapter, which
 * renders, translates and opens each entry.
 */
package com.cytelix.jaguza.decisionsupport;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;

import java.util.List;
import com.androidnetworking.AndroidNetworking;

public class DecisionSupportActivity extends AppCompatActivity {

    private static final String DS = "DS PREFERENCES";

    Toolbar toolbar;
    @BindView(R.id.connection_error_layout) RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_btn) Button connectionErrorBtn;
    Unbinder unbinder;

    RecyclerView decisionSupportRv;
    ProgressBar decisionSupportPb;

    DecisionSupportAdapter decisionSupportAdapter;
    List<DecisionSupport> decisionSupportList;

    String animalID;
    String animalName;

    private DecisionSupportOfflineManager supportOfflineManager;

    /**
     * Builds a new adapter on each call, replacing any earlier one; decisionSupportRv must already
     * be assigned, which onCreate does first.
     */
    private void showAnimalDecisionSupport(List<DecisionSupport> decisionSupportList) {
        Log.d("AnimalSupport-List", decisionSupportList.toString());
        decisionSupportAdapter = new DecisionSupportAdapter(this, decisionSupportList);
        decisionSupportRv.setAdapter(decisionSupportAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_support);
        // Runs after setContentView because the binding looks views up in the inflated layout.
        unbinder = ButterKnife.bind(this);

        supportOfflineManager = new DecisionSupportOfflineManager(this);

        // AndroidNetworking is set up here, before the adapter exists, because the adapter's
        // translation requests use it.
        AndroidNetworking.initialize(this);

        // The launching intent must carry extras; animalID selects which stored entries are shown
        // and animalName becomes the toolbar title.
        animalID = getIntent().getExtras().getString("animal_id");
        animalName = getIntent().getExtras().getString("animal_name");

        Log.d("AnimalSupport", animalID);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        getSupportActionBar().setTitle(animalName);

        decisionSupportRv = (RecyclerView) findViewById(R.id.decision_support_recycler_view);
        // Vertical and not reversed, so entries appear top to bottom in list order.
        decisionSupportRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        showAnimalDecisionSupport(supportOfflineManager.getAnimalSupport(animalID));
    }
}
