/*
 * Shows full details for one disease, which arrives as a JSON "disease" extra. onCreate parses
 * that extra and the saved language, then fires two Retrofit requests: one for the disease text
 * and one for its doctors. The doctors list fills the adapter in a bottom sheet. The disease text
 * is shown in English as soon as it arrives. The same six pieces are then bundled and sent to a
 * translation service, and the translated parts overwrite the views in the same order.
 */
package com.cytelix.jaguza.diagnosis;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.diagnosis.network.Retrofit2Client_ServerMan;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiagnosisDiseaseInfoActivity extends AppCompatActivity {

    @BindView(R.id.diagnosis_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.prevention)
    TextView prevention;
    @BindView(R.id.treatment)
    TextView treatment;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.symptoms)
    TextView symptoms;
    @BindView(R.id.disease_doctors_card)
    CardView diseaseDoctorsCard;
    @BindView(R.id.doctors_title_layout)
    LinearLayout doctorTitleLayout;
    @BindView(R.id.diagnosis_doctors_rv)
    RecyclerView doctorsRv;
    @BindView(R.id.info_pb)
    ProgressBar infoPb;

    BottomSheetBehavior sheetBehavior;
    DiagnosisDiseaseDoctorAdapter doctorAdapter;
    Unbinder unbinder;

    private static final String TAG = "DiagnosisDiseaseInfoAct";

    /**
     * Parsed from the intent extra in onCreate. Only its id is used here, as the key for both
     * requests.
     */
    private DiagnosisResult disease;
    /**
     * Target language code for translation, read from Preferences once in onCreate.
     */
    private String language;
    /**
     * Matches the literal text backslash, r, backslash, n, with any spaces between the characters
     * and r in either case. For example, the characters Rest\r\nWater with real backslashes become
     * Rest<br>Water after replaceAll.
     */
    String REG_EXP = "\\\\[ ]*[rR][ ]*\\\\[ ]*n";

    /**
     * Renders htmlText as styled text. The two-argument Html.fromHtml exists only from API 24 (N),
     * so older devices use the one-argument form.
     */
    public static void displayHtml(TextView tv, String htmlText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv.setText(Html.fromHtml(htmlText));
        }
    }

    /**
     * Both requests are enqueued together, and their callbacks arrive on the main thread in either
     * order. The progress bar follows only the disease request.
     */
    private void downloadDiseaseInfo() {
        Retrofit2Client_ServerMan.getInstance().getExploreService().getDiseaseInfo("getDiseaseInfo", disease.getId()).enqueue(new Callback<DiagnosisDisease>() {
            @Override
            public void onResponse(Call<DiagnosisDisease> call, Response<DiagnosisDisease> response) {

                infoPb.setVisibility(View.GONE);
                // A non-2xx status or an empty body counts as a failure, which leaves the text
                // views blank and the bar hidden.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(DiagnosisDiseaseInfoActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    return;
                }

                name.setText(response.body().getName());

                category.setText(response.body().getCategory());

                String descriptionTxt = response.body().getDescription();


                // Literal \r\n sequences become <br> so that the line breaks survive HTML
                // rendering.
                descriptionTxt = descriptionTxt.replaceAll(REG_EXP,"<br>");

                displayHtml(description, descriptionTxt);

                String preventionTxt = response.body().getPrevention();
                preventionTxt = preventionTxt.replaceAll(REG_EXP,"<br>");

                displayHtml(prevention, preventionTxt);

                String treatmentTxt = response.body().getTreatment();
                treatmentTxt = treatmentTxt.replaceAll(REG_EXP,"<br>");

                displayHtml(treatment, treatmentTxt);

                // Builds one HTML line per symptom. For example, the names Fever and Cough give
                // "Fever<br>Cough<br>".
                String symptomsText = "";

                for (Symptom symptom : response.body().getSymptoms()) {
                    String symptomName = symptom.getSymptomName();
                    symptomsText += symptomName+ "<br>";
                }
                displayHtml(symptoms, symptomsText.replaceAll(REG_EXP,"<br>"));
                
	Log.d(TAG, "onResponse: "+response.body().getDescription());

                // Passes the raw fields rather than the <br>-converted ones, so the translation
                // callback runs the same conversion on the translated text. symptomsText already
                // carries its <br> tags.
                startTranslation(response.body().getName(), response.body().getCategory(), response.body().getDescription(), response.body().getPrevention(), response.body().getTreatment(),symptomsText);

            }

            @Override
            public void onFailure(Call<DiagnosisDisease> call, Throwable t) {
                infoPb.setVisibility(View.GONE);
                Toast.makeText(DiagnosisDiseaseInfoActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });

        Retrofit2Client_ServerMan.getInstance().getExploreService().getDiseaseDoctors("getDiseaseDoctors", disease.getId()).enqueue(new Callback<List<DiagnosisDiseaseDoctor>>() {
            @Override
            public void onResponse(Call<List<DiagnosisDiseaseDoctor>> call, Response<List<DiagnosisDiseaseDoctor>> response) {
                // A null body is ignored and leaves the list unchanged. Unlike the info request,
                // an HTTP error status here shows no toast.
                if (response.body() != null) doctorAdapter.changeList(response.body());
            }

            @Override
            public void onFailure(Call<List<DiagnosisDiseaseDoctor>> call, Throwable t) {
                Toast.makeText(DiagnosisDiseaseInfoActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps each of the six fields with TranslateData.getHtml and joins them into one query
     * string, so a single request translates them all. The reply is split back with
     * getTranslatedValuesText, and the views are filled by index in the order the fields were
     * appended.
     */
    private void startTranslation(String name, String category, String description, String prevention, String treatment,String symptoms) {
        TranslateData translateData = new TranslateData(name);
        String textToTranslate = translateData.getHtml();

        translateData = new TranslateData(category);
        textToTranslate += translateData.getHtml();

        translateData = new TranslateData(description);
        textToTranslate += translateData.getHtml();

        translateData = new TranslateData(prevention);
        textToTranslate += translateData.getHtml();

        translateData = new TranslateData(treatment);
        textToTranslate += translateData.getHtml();

        translateData = new TranslateData(symptoms);
        textToTranslate += translateData.getHtml();

        Log.d(TAG, "startTranslation: "+description);

        ANRequest.GetRequestBuilder anLink = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);

        anLink.addQueryParameter("q", textToTranslate);
        // The source language is fixed as English; the target is the saved language code.
        anLink.addQueryParameter("source", "en");
        anLink.addQueryParameter("target", language);
        anLink.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        // The tag groups these requests under "translator" in the networking library.
        anLink.setTag("translator");
        anLink.setPriority(Priority.HIGH);

        anLink.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    // Reads data.translations[0].translatedText. Only one q value is sent, so the
                    // whole batch comes back as one translated string.
                    jsonObject = new JSONObject(response).getJSONObject("data");

                    Log.d(TAG, "onResponse: RES = " + jsonObject);
                    JSONArray arrJson = new JSONArray(jsonObject.getString("translations"));

                    List<String> values = TranslateData.getTranslatedValuesText(arrJson.getJSONObject(0).getString("translatedText"));

                    // Indexes 0 to 5 match the append order in startTranslation: name, category,
                    // description, prevention, treatment, symptoms. Changing that order means
                    // changing these indexes too.
                    DiagnosisDiseaseInfoActivity.this.name.setText(values.get(0));
                    DiagnosisDiseaseInfoActivity.this.category.setText(values.get(1));
                    displayHtml(DiagnosisDiseaseInfoActivity.this.description, values.get(2).replaceAll(REG_EXP,"<br>"));
                    displayHtml(DiagnosisDiseaseInfoActivity.this.prevention, values.get(3).replaceAll(REG_EXP,"<br>"));
                    displayHtml(DiagnosisDiseaseInfoActivity.this.treatment, values.get(4).replaceAll(REG_EXP,"<br>"));
                    displayHtml(DiagnosisDiseaseInfoActivity.this.symptoms, values.get(5).replaceAll(REG_EXP,"<br>"));

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the English text stays on screen.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(ANError anError) {
                // A failed translation leaves the English text in place and shows the same
                // no-connection toast.
                Toast.makeText(DiagnosisDiseaseInfoActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_disease_info);
        // Fills the @BindView fields, so it must run after setContentView has created the views.
        unbinder = ButterKnife.bind(this);

        // Gson turns the JSON extra back into a DiagnosisResult.
        disease = new Gson().fromJson(getIntent().getStringExtra("disease"), DiagnosisResult.class);
        language = Preferences.getInstance(this).getLanguage();

        // Called before the toolbar and adapter are set up. This works because Retrofit delivers
        // its callbacks later through the main thread's queue, after onCreate returns.
        downloadDiseaseInfo();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.diagnosis_disease_info));

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        sheetBehavior = BottomSheetBehavior.from(diseaseDoctorsCard);

        // Tapping the sheet's title expands it when collapsed. Any other state, such as expanded
        // or dragging, sets it to collapsed.
        doctorTitleLayout.setOnClickListener(view -> {
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            else sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        doctorAdapter = new DiagnosisDiseaseDoctorAdapter(this);
        doctorsRv.setAdapter(doctorAdapter);


    }

    /**
     * Turns each newline into <br>, for example "a\nb" into "a<br>b".
     */
    public String replaceUnwantedCharacters(String text) {
       return text.replace("\n","<br>");
    }
}
