/*
 * Shows the options of the decision support named by the intent's decision_support_id extra in a
 * vertical list backed by DecisionSupportOptionAdapter. The options are read from
 * DecisionSupportOfflineManager rather than fetched. onCreate sets the layout, binds views, sets
 * up a toolbar whose navigation acts as back, and initializes AndroidNetworking before the adapter
 * can start translation requests.
 */
package com.cytelix.jaguza.decisionsupport;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.androidnetworking.AndroidNetworking;

import java.util.List;

public class DecisionSupportOptionsActivity extends AppCompatActivity {

    String decisionSupportId;
    RecyclerView optionRv;
    DecisionSupportOptionAdapter optionAdapter;
    ProgressBar optionPb;
    Toolbar toolbar;

    List<DecisionSupportOption> optionList;
    Unbinder unbinder;
    @BindView(R.id.connection_error_layout) RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_btn) Button connectionErrorBtn;
    private DecisionSupportOfflineManager supportOfflineManager;
    private static final String DSO = "DSO PREFERENCES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_support_options);
        // Binding needs the content view in place, so it comes after setContentView.
        unbinder = ButterKnife.bind(this);
        supportOfflineManager = new DecisionSupportOfflineManager(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // depend on the line above.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle(R.string.decision_support);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter's translate buttons post requests through AndroidNetworking.
        AndroidNetworking.initialize(this);

        // The intent must carry extras; without them getExtras returns null and this line throws.
        decisionSupportId = getIntent().getExtras().getString("decision_support_id");

        optionRv = (RecyclerView) findViewById(R.id.option_recycler_view);
        optionRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list comes only from the offline store, so the options shown are those saved earlier
        // for this id.
        showDecisionSupportOptions(supportOfflineManager.getAnimalSupportOption(decisionSupportId));
    }

    /**
     * Each call builds a new adapter and replaces the previous one, so expansion state starts
     * fresh.
     */
    private void showDecisionSupportOptions(List<DecisionSupportOption> optionList) {
        optionAdapter = new DecisionSupportOptionAdapter(DecisionSupportOptionsActivity.this, optionList);
        optionRv.setAdapter(optionAdapter);
    }
}
