/*
 * Runs a symptom-based diagnosis screen for livestock. On creation it shows a dialog that cannot
 * be cancelled, where the user picks an animal category, and it loads the full symptom list from
 * the server, falling back to an offline cache. Typing two or more characters filters the symptom
 * adapter, and tapping a result passes that symptom to addSymptomToPicked, which feeds the
 * picked-symptom adapter. For a translatable language, symptom names go to a translation service
 * in batches of 20; each reply renames items in ourList and triggers the next batch until the list
 * is done. diagnoseSymptoms sends the picked symptoms and the chosen animal type as JSON and opens
 * the result screen with the returned diseases.
 */
package com.cytelix.jaguza.diagnosis;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.diagnosis.network.Retrofit2Client_ServerMan;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.androidnetworking.common.ANRequest;

public class DiagnosisSymptomActivity extends AppCompatActivity {

    /**
     * Log tag used when printing the translation service's data object.
     */
    private static final String TAG = "DiagnosisSymptomActivit";
    List<Symptom> symptomList;
    SymptomAdapter symptomAdapter;
    SymptomPickedAdapter symptomPickedAdapter;
    @BindView(R.id.diagnosis_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.symptom_search_text)
    EditText symptomSearchText; @BindView(R.id.symptoms_list_card)CardView symptomListCard;
    Unbinder unbinder;
    @BindView(R.id.symptoms_pb)
    View symptoms_pb;
    @BindView(R.id.diagnosis_symptom_rv)
    RecyclerView symptomsRv;
    @BindView(R.id.symptoms_text_holder)
    TextView symptomsEmptyHolder;
    @BindView(R.id.picked_symptom_rv) RecyclerView pickedSymptomsRv;
    @BindView(R.id.no_symptoms_picked_layout)LinearLayout emptyPickedSymptoms;
    /**
     * Language code read from preferences in onCreate; it decides whether translation runs and is
     * sent as the translation target.
     */
    private String language;
    /**
     * Types currently in the spinner, in spinner order, so spinner position i always maps to
     * animalTypesList.get(i).
     */
    private List<AnimalType> animalTypesList = new ArrayList<>();
    /**
     * Stays null until the spinner reports a selection; the Next button refuses to close the
     * dialog while it is null, and diagnoseSymptoms serializes it as JSON.
     */
    AnimalType animalType = null;
    /**
     * The dialog views below are assigned in showAnimalCategories; downloadAnimalCategories and
     * its callbacks use them, so they must be found first.
     */
    View progressBarIndeterminateSymptomsDialog = null;
    Spinner spinnerSymptomsDialog = null;
    Button nextBtnSymptomsDialog = null;
    Button refreshBtnSymptomsDialog = null;
    LinearLayout exitBtnSymptomsDialog = null;
    private FarmPleaseWaitProgressDialog fpwD;
    /**
     * Cache for symptoms and animal types, written on each successful download and read when a
     * request fails.
     */
    private DiagnosisOfflineManager offlineManager;
    /**
     * The list being translated; it is taken from the adapter on the first startTranslation call,
     * and its Symptom objects are renamed in place batch by batch.
     */
    List<Symptom> ourList;
    /**
     * Batch size: each translation request carries at most this many symptom names.
     */
    int CONST_translationInterval = 20;
    /**
     * Exclusive end index of the current batch; for the last batch it can exceed the list size,
     * and that is what ends the chain.
     */
    int translationStop;
    /**
     * Index in ourList of the first symptom in the current batch; translated piece i is written to
     * ourList at translationStart + i.
     */
    int translationStart;

    /**
     * Clearing the text triggers the watcher with length 0, so the results card is hidden after
     * each pick.
     */
    public void addSymptomToPicked(Symptom symptom){
        symptomSearchText.setText("");
        boolean addedSymptomToPickedList = symptomPickedAdapter.addSymptom(symptom);

        // When addSymptom reports that it did not add the symptom, a toast says it was already
        // added.
        if (!addedSymptomToPickedList){
            Toast.makeText(DiagnosisSymptomActivity.this, R.string.symptom_already_added, Toast.LENGTH_SHORT).show();
        }
    }

    private void displayAnimalCategories(List<AnimalType> animalTypes) {
        List<String> strings = new ArrayList<>();
        // Replaced together with the spinner adapter so the selection listener's index lookup
        // matches what is shown.
        animalTypesList = animalTypes;
        for (AnimalType t : animalTypes) {
            strings.add(t.getTypeName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row_login, strings);
        spinnerSymptomsDialog.setAdapter(spinnerAdapter);
    }

    /**
     * On success the list is cached offline and then shown, and translation starts from position
     * 0. On failure, or a reply with no body, the cached copy is shown only if it is not empty,
     * and no translation runs.
     */
    private void downloadAllSymptoms() {
        Call<List<Symptom>> symptomsInterface = Retrofit2Client_ServerMan.getInstance().getExploreService().getAllSymptoms("getAllSymptoms");
        symptomsInterface.enqueue(new Callback<List<Symptom>>() {
            @Override
            public void onResponse(Call<List<Symptom>> call, Response<List<Symptom>> response) {
                // The progress bar is hidden before the body check, so it disappears on both the
                // success path and the fallback path.
                symptoms_pb.setVisibility(View.GONE);
                List<Symptom> allSymptoms = response.body();
                // A missing body, such as from an error status, is routed to onFailure with the
                // HTTP code as the message, so it gets the same offline fallback.
                if (allSymptoms == null) {
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                    return;
                }
                // Cached before display, so a later failed download can still show this copy.
                offlineManager.saveAllDiagnosisSymptoms(allSymptoms);
                symptomAdapter.changeList(allSymptoms);
                if (Languages.isTranslatable(language)){
                    Toast.makeText(DiagnosisSymptomActivity.this, R.string.translation_started, Toast.LENGTH_SHORT).show();
                    startTranslation(0);
                }
            }

            @Override
            public void onFailure(Call<List<Symptom>> call, Throwable t) {
                Toast.makeText(DiagnosisSymptomActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                symptoms_pb.setVisibility(View.GONE);
                if (!offlineManager.isAllDiagnosisSymptomsEmpty()){
                    symptomAdapter.changeList(offlineManager.getAllDiagnosisSymptoms());
                }
            }
        });
    }

    private void downloadAnimalCategories() {
        // The spinner area of the dialog shows progress until either callback hides it.
        progressBarIndeterminateSymptomsDialog.setVisibility(View.VISIBLE);

        Callback<List<AnimalType>> animalTypesInterface = new Callback<List<AnimalType>>() {
            @Override
            public void onResponse(Call<List<AnimalType>> call, Response<List<AnimalType>> response) {
                progressBarIndeterminateSymptomsDialog.setVisibility(View.GONE);
                // A missing body is handled as a failure, carrying the HTTP status code.
                if (response.body() == null) {
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                    return;
                }
                offlineManager.saveDiagnosisAnimalTypes(response.body());
                displayAnimalCategories(response.body());
            }

            @Override
            public void onFailure(Call<List<AnimalType>> call, Throwable t) {
                progressBarIndeterminateSymptomsDialog.setVisibility(View.GONE);
                Toast.makeText(DiagnosisSymptomActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                // With nothing cached there is nothing to choose, so Next is swapped for Refresh;
                // otherwise the cached types fill the spinner.
                if (offlineManager.isDiagnosisAnimalTypesEmpty()){
                    nextBtnSymptomsDialog.setVisibility(View.GONE);
                    refreshBtnSymptomsDialog.setVisibility(View.VISIBLE);
                }else{
                    displayAnimalCategories(offlineManager.getDiagnosisAnimalTypes());
                }
            }
        };

        Call<List<AnimalType>> animalCategoriesCall = Retrofit2Client_ServerMan.getInstance().getExploreService().getAnimalCategories("getAnimalCategories");
        animalCategoriesCall.enqueue(animalTypesInterface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_symptom);
        offlineManager=new DiagnosisOfflineManager(this);
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Fills the @BindView fields; the toolbar and every bound view used below depend on this
        // call.
        unbinder = ButterKnife.bind(this);
        // Must be set before the symptom download's callback checks whether to translate.
        language=Preferences.getInstance(this).getLanguage();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.diagnosis);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The animal dialog and its category request start before the symptom list is set up, so
        // both downloads run at the same time.
        showAnimalCategories();

        symptomList = new ArrayList<>();
        // The adapter must exist before downloadAllSymptoms, because both of its callbacks call
        // changeList on it.
        symptomAdapter = new SymptomAdapter(this);
        symptomsRv.setAdapter(symptomAdapter);
        downloadAllSymptoms();

        symptomPickedAdapter = new SymptomPickedAdapter(this);
        pickedSymptomsRv.setAdapter(symptomPickedAdapter);

        symptomSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fewer than two characters hides the results. For example, "c" hides the card,
                // and "co" shows it and filters by "co".
                if (editable.length() < 2){
                    symptomListCard.setVisibility(View.GONE);
                }else
                {
                    symptomListCard.setVisibility(View.VISIBLE);
                    symptomAdapter.getFilter().filter(editable.toString());
                }
            }
        });

    }

    /**
     * Builds the animal-type dialog. Because it cannot be cancelled, the user leaves it only
     * through Next, once a type is selected, or Exit, which closes the whole screen.
     */
    private void showAnimalCategories() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_which_animal_type, null);

        progressBarIndeterminateSymptomsDialog = view.findViewById(R.id.progressBarIndeterminate);
        spinnerSymptomsDialog = view.findViewById(R.id.spinnerAnimalType);
        nextBtnSymptomsDialog = view.findViewById(R.id.next_btn);
        exitBtnSymptomsDialog = view.findViewById(R.id.exit_btn);
        refreshBtnSymptomsDialog = view.findViewById(R.id.refresh_btn);
        spinnerSymptomsDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes animalTypesList, which displayAnimalCategories keeps in
                // spinner order.
                animalType = animalTypesList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Started after the dialog views are found, because its callbacks fill the spinner and
        // switch the Next and Refresh buttons.
        downloadAnimalCategories();

        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout supply its own shape;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nextBtnSymptomsDialog.setOnClickListener(v -> {
            if (animalType == null) {
                Toast.makeText(this, R.string.no_animal_selected, Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
            }
        });

        exitBtnSymptomsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        // Refresh is visible only after a failed category load with an empty cache; it retries
        // both downloads and restores the Next button.
        refreshBtnSymptomsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAnimalCategories();
                downloadAllSymptoms();
                refreshBtnSymptomsDialog.setVisibility(View.GONE);
                nextBtnSymptomsDialog.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * Called after each translated batch is applied. With 45 symptoms the batches are 0–19, 20–39
     * and 40–44; after the third, translationStop is 60, which is not below 45, so the translated
     * list is shown.
     */
    public void checkIfTranslationIsFinished() {
        if (translationStop<ourList.size()){
            startTranslation(translationStop);
        }else{
            showTranslatedSymptoms();
        }
    }

    /**
     * Sends one GET request with the batch as q, English as the source and the user's language as
     * the target. The reply is read as data.translations[0].translatedText and split back into
     * pieces by TranslateData.
     */
    private void startNetworkTranslation(String translationResult) {
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        requestBuilder.addQueryParameter("q", translationResult);
        requestBuilder.addQueryParameter("source","en");
        requestBuilder.addQueryParameter("target",language);
        requestBuilder.addQueryParameter("key",TranslationUtils.TRANSLATION_API_KEY);
        // The tag groups these requests in AndroidNetworking so they can be referenced together.
        requestBuilder.setTag("translator");
        requestBuilder.setPriority(Priority.HIGH);
        requestBuilder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject res = jsonObject.getJSONObject("data");
                    Log.d(TAG, "onResponse: RES = " + res);
                    JSONArray translations = new JSONArray( res.getString("translations"));
                    String onlyTrans = translations.getJSONObject(0).getString("translatedText");
                    List<String> translatedTexts = TranslateData.getTranslatedValuesText(onlyTrans);

                    // Piece i renames the symptom at translationStart + i, so the pieces must come
                    // back in the order they were sent.
                    for (int i = 0; i < translatedTexts.size(); i++) {
                        String onePiece = translatedTexts.get(i);
                        Symptom symptomToEdit = ourList.get(translationStart + i);
                        symptomToEdit.setSymptomName(onePiece);
                    }
                    checkIfTranslationIsFinished();

                } catch (JSONException jsonException) {
                    // On a JSON error, or on a network error below, checkIfTranslationIsFinished
                    // is not called, so no further batch is requested.
                    jsonException.printStackTrace();

                }
            }

            @Override
            public void onError(ANError anError) {
                Toast.makeText(DiagnosisSymptomActivity.this, R.string.error_occured_during_translation, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Hides the placeholder shown when no symptom has been picked.
     */
    public void pickedAdapterHide() {
        emptyPickedSymptoms.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder shown when no symptom has been picked.
     */
    public void pickedAdapterShow() {
        emptyPickedSymptoms.setVisibility(View.VISIBLE);
    }

    private void startTranslation(int position) {
        // On the first call ourList becomes the adapter's own full list, the same object the
        // adapter holds, so renaming its items also changes the symptoms the adapter holds.
        if (ourList==null){
            ourList =symptomAdapter.getSymptomList();
        }

        int i_start=position;
        // For example, position 20 gives end 40, so the batch covers indexes 20 through 39, or
        // fewer if the list is shorter.
        int end=position+CONST_translationInterval;
        translationStart=i_start;
        translationStop=end;
        String translationResult = "";
        for (int i = i_start; i < ourList.size(); i++) {
            Symptom worker =ourList.get(i);
            // Each name is wrapped as HTML by TranslateData and appended, so one request carries
            // the whole batch.
            translationResult+=new TranslateData(worker.getSymptomName()).getHtml();
            // Stopping at end-1 caps the batch at CONST_translationInterval names.
            if (i==end-1){
                break;
            }
        }
        startNetworkTranslation(translationResult);
    }

    public void showTranslatedSymptoms() {
        Toast.makeText(this, R.string.translation_complete, Toast.LENGTH_SHORT).show();
        // changeList resets both the full and the filtered list, so any active search filter is
        // cleared when translation completes.
        symptomAdapter.changeList(ourList);
    }

    /**
     * Requires at least two picked symptoms. Each is sent as an id and name pair, together with
     * the selected animal type, and a non-empty disease list opens DiagnosisResultActivity.
     */
    public void diagnoseSymptoms(View view) {
        if (symptomPickedAdapter.getSymptomListSize() < 2) {
            Toast.makeText(this, getString(R.string.you_need_atleast) + 2 + getString(R.string.symptoms), Toast.LENGTH_SHORT).show();
        } else {
            List<SymptomsToServer> symptomsToServer = new ArrayList<>();
            for (Symptom s : symptomPickedAdapter.getSymptomList()) {
                symptomsToServer.add(new SymptomsToServer(s.getId(), s.getSymptomName()));
            }
            Log.d("DISEASE RESULT LIST", "diagnoseSymptoms: " + symptomsToServer);
            Gson gson = new Gson();
            String symptomListString = gson.toJson(symptomsToServer);
            Gson gson2 = new Gson();
            // This local variable hides the field of the same name; it holds only the selected
            // animal type as a JSON string.
            String animalTypesList = gson2.toJson(animalType);
            Log.d("DISEASE RESULT", "diagnoseSymptoms: " + symptomListString);

            // Created before the call is enqueued; both callbacks dismiss it.
            fpwD = new FarmPleaseWaitProgressDialog(this);

            Call<List<DiagnosisResult>> diagnoseCall = Retrofit2Client_ServerMan.getInstance().getExploreService().diagnose2("diagnose2", symptomListString, animalTypesList);
            final Callback<List<DiagnosisResult>> diagnoseAnimalTypeInterface = new Callback<List<DiagnosisResult>>() {
                @Override
                public void onResponse(Call<List<DiagnosisResult>> call, Response<List<DiagnosisResult>> response) {
                    fpwD.dismiss();
                    Log.d("DISEASE RESULT", "onResponse: " + response.body());
                    // A missing body is reported as no connection, and an empty list as no disease
                    // found; only a non-empty list opens the result screen.
                    if (response.body() == null) {
                        Toast.makeText(DiagnosisSymptomActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    } else if (response.body().isEmpty()) {
                        Toast.makeText(DiagnosisSymptomActivity.this, R.string.no_disease_found, Toast.LENGTH_SHORT).show();
                    }else {
                        // Both the results and the picked symptoms are passed as JSON strings
                        // under the extras "result" and "signs".
                        startActivity(new Intent(DiagnosisSymptomActivity.this,DiagnosisResultActivity.class)
                                .putExtra("result",new Gson().toJson(response.body()))
                                .putExtra("signs",new Gson().toJson(symptomPickedAdapter.getSymptomList()))
                        );
                    }
                }

                @Override
                public void onFailure(Call<List<DiagnosisResult>> call, Throwable t) {
                    fpwD.dismiss();
                    Toast.makeText(DiagnosisSymptomActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
            };

            diagnoseCall.enqueue(diagnoseAnimalTypeInterface);
        }
    }

    /**
     * Called by the symptom adapter after each filter pass; the empty-text holder shows only when
     * nothing matched.
     */
    public void verifyNoMatch(boolean isArrayEmpty) {
        if (isArrayEmpty){
            symptomsEmptyHolder.setVisibility(View.VISIBLE);
        }else{
            symptomsEmptyHolder.setVisibility(View.GONE);
        }
    }


}
