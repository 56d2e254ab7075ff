/*
 * Shows the outcome of a diagnosis: it reads the matched results and the chosen symptoms as JSON
 * from the launching intent, prints the symptom names in a text view and lists the results through
 * DiagnosisResultAdapter. The language stored in preferences goes to the adapter. When that
 * language is translatable, the adapter is told to translate the result names over the network
 * after the list is attached.
 */
package com.cytelix.jaguza.diagnosis;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.util.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisResultActivity extends AppCompatActivity {
    List<DiagnosisResult> diagnosisResultList;
    DiagnosisResultAdapter diagnosisResultAdapter;
    Unbinder unbinder;

    @BindView(R.id.diagnosis_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.symptom_disease_rv)
    RecyclerView symptomDiseaseRv;
    @BindView(R.id.signs)
    TextView signs;

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_result);
        // Binding must come after setContentView, because the annotated views are looked up in the
        // layout it just inflated.
        unbinder = ButterKnife.bind(this);

        language = Preferences.getInstance(this).getLanguage();

        // get results and signs from intent
        Gson gson = new Gson();
        Type type = new TypeToken<List<DiagnosisResult>>() {}.getType();
        // The intent must carry "result" and "signs" as JSON arrays matching these list types. The
        // TypeToken subclasses keep the generic element type, so Gson builds DiagnosisResult and
        // Symptom objects rather than maps.
        List<DiagnosisResult> resultList = gson.fromJson(getIntent().getStringExtra("result"), type);
        Type symptomListType = new TypeToken<List<Symptom>>() {}.getType();
        List<Symptom> symptomList = gson.fromJson(getIntent().getStringExtra("signs"), symptomListType);
        String listOfSymptomString = "";
        // Each name is followed by ", ", so symptoms Fever and Cough give "Fever, Cough, ".
        for (Symptom symptom: symptomList) {
            listOfSymptomString += (symptom.getSymptomName() + ", ");
        }

        signs.setText(listOfSymptomString);

        setSupportActionBar(toolbar);
        // The action bar is non-null here only because setSupportActionBar installed the toolbar
        // on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.diagnosis_result));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        diagnosisResultList = new ArrayList<>();

        // The adapter keeps this deserialized list itself, so a later translation renames these
        // same objects.
        diagnosisResultAdapter = new DiagnosisResultAdapter(this, resultList, language);
        symptomDiseaseRv.setAdapter(diagnosisResultAdapter);

        // For any other language the names stay as they arrived in the intent.
        if (Languages.isTranslatable(language)) {
            diagnosisResultAdapter.startTranslation();
        }

    }
}
