/*
 * Shows one animal's milking history grouped by date. onCreate decodes the animal from the
 * "animal" JSON extra, attaches an initially empty analysis adapter, then calls fetchFarmAnimals,
 * which posts the animal's reference to the server and parses the reply as a list of per-date
 * analyses. On success that list replaces the adapter's data and the per-date totals are summed
 * into one litres figure; on failure a dialog offers to rerun the same request. The progress bar
 * is visible while each request is pending.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.miliking.animal_milk_records;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm2020.Animal;
import com.cytelix.jaguza.myfarm2020.Milking;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class AnimalMilkRecordsActivity extends AppCompatActivity {
    private final String TAG = "AnimalMilkRecordsActivi";
    /**
     * Null when the intent carries no "animal" string, in which case the request sends a null
     * reference.
     */
    private Animal animal;
    MilkingRecordAnalysisForAnimalAdapter adapter;

    public AnimalMilkRecordsActivity() {
    }

    final void fetchFarmAnimals() {
        ProgressBar pb = findViewById(R.id.progress_bar);
        pb.setVisibility(View.VISIBLE);
        Log.d(TAG, "fetchFarmAnimals: REF: " + (animal != null ? animal.getAnimal_ref() : null));
        ANRequest.PostRequestBuilder aRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_get_milking_records_analysis_for_animal.php");
        // The server picks which animal's records to return from this animal_ref form field.
        aRequest.addBodyParameter("animal_ref", animal != null ? animal.getAnimal_ref() : null);

        aRequest.build().getAsObjectList(MilkingRecordAnalysisForAnimal.class, new ParsedRequestListener<List<MilkingRecordAnalysisForAnimal>>() {
            @Override
            public void onResponse(List<MilkingRecordAnalysisForAnimal> list) {
                Log.d("TAG-animals", "onResponse: " + new Gson().toJson(list));
                ProgressBar pb = findViewById(R.id.progress_bar);
                pb.setVisibility(View.GONE);
                adapter.changeList(list);
                // Each item's total is a numeric string parsed to double; e.g. totals "20" and
                // "30" sum to 50.0, shown as "50.0 Litres".
                double total = 0.0D;
                for (MilkingRecordAnalysisForAnimal item : list) {
                    total += Double.parseDouble(item.getTotal());
                }
                TextView totalView = findViewById(R.id.txt_income_total);
                totalView.setText(total + " Litres");
            }

            @Override
            public void onError(ANError anError) {
                Log.d("TAG-animal_error", "onError: " + anError.getMessage());
                ProgressBar pb = findViewById(R.id.progress_bar);
                pb.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(AnimalMilkRecordsActivity.this);
                builder.setMessage("Connection Failed! Please check your Internet connection and Try Again");
                // Retry reruns the whole fetch, showing the progress bar again, then closes the
                // dialog; it can repeat any number of times.
                builder.setPositiveButton("Try Again", (d, i) -> {
                    fetchFarmAnimals();
                    d.dismiss();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    private List<MilkingRecordAnalysisForAnimal> getDummyData() {
        MilkingRecordAnalysisForAnimal x = new MilkingRecordAnalysisForAnimal();
        x.setDate("2020-1-1");
        x.setTotal("20");
        x.setMilking_records(CollectionsKt.listOf(new Milking[]{
                new Milking("1", "", "Morning", "", "", "5"),
                new Milking("1", "", "Evening", "", "", "10"),
                new Milking("1", "", "Night", "", "", "5")
        }));
        MilkingRecordAnalysisForAnimal y = new MilkingRecordAnalysisForAnimal();
        y.setDate("2020-1-2");
        y.setTotal("30");
        y.setMilking_records(CollectionsKt.listOf(
                new Milking("1", "", "Morning", "", "", "20")
        ));
        return CollectionsKt.mutableListOf(new MilkingRecordAnalysisForAnimal[]{x, y});
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_animal_milk_records);
        MaterialToolbar materialToolbar = findViewById(R.id.animal_milk_toolbar);
        setSupportActionBar(materialToolbar);

        // getExtras() is checked first because it returns null when the intent was started without
        // extras.
        this.animal = new Gson().fromJson(getIntent().getExtras() != null ? getIntent().getExtras().getString("animal") : null, Animal.class);
        // Passing 2 selects the empty-list default, so the null list argument is ignored and no
        // rows show until the fetch responds.
        this.adapter = new MilkingRecordAnalysisForAnimalAdapter(this,null,2,null);
        RecyclerView rv = findViewById(R.id.rv_milking_records_analysis);
        rv.setAdapter(adapter);

        fetchFarmAnimals();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button acts like the back button; every item still reaches the
        // default handling afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
