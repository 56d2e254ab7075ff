/*
 * Shows each diagnosis result as a clickable row holding its name. Tapping a row opens
 * DiagnosisDiseaseInfoActivity with that result as JSON. Translation gathers every name into one
 * HTML string and sends it in a single GET request to the translation API. The reply is split back
 * into one value per name, and each value is written into the shared result objects by position
 * before the list is redrawn.
 */
package com.cytelix.jaguza.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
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

public class DiagnosisResultAdapter extends RecyclerView.Adapter<DiagnosisResultAdapter.DiagnosisResultHolder> {
  private static final String TAG = "DiagnosisResultAdapter";
    Context context;
    /**
     * This is the list passed in by the caller, not a copy, so renaming its items changes the
     * caller's objects too.
     */
    List<DiagnosisResult> diagnosisResultList;
    private String language;

    public DiagnosisResultAdapter(Context context, List<DiagnosisResult> diagnosisResultList, String language) {
        this.context = context;
        this.diagnosisResultList = diagnosisResultList;
        this.language = language;
    }

    @Override
    public DiagnosisResultHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.single_symptom_disease_layout, viewGroup, false);
        return new DiagnosisResultHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null: its size is the row count.
        return diagnosisResultList.size();
    }

    @Override
    public void onBindViewHolder(DiagnosisResultHolder holder, int position) {
        holder.bind(diagnosisResultList.get(position));
    }

    /**
     * Declared as an inner class so the click handler can reach the adapter's context and list.
     */
    public class DiagnosisResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.result_name)
        TextView result_name;

        public DiagnosisResultHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(DiagnosisResult diagnosisResult) {
            result_name.setText(diagnosisResult.getName());

        }

        @Override
        public void onClick(View v) {
            // The row's current adapter position picks the result. If translation has run, its
            // translated name is in the JSON too.
            context.startActivity(new Intent(context, DiagnosisDiseaseInfoActivity.class)
                    .putExtra("disease", new Gson().toJson(diagnosisResultList.get(getAdapterPosition()))));
        }
    }

    public void startTranslation() {
        // create html string from the result names
        String htmlText = "";

        // For results A and B the string is A's fragment followed by B's fragment, so the reply
        // can be split back in the same order.
        for (DiagnosisResult diagnosisResult: diagnosisResultList) {
            htmlText += new TranslateData(diagnosisResult.getName()).getHtml();
        }

        startNetworkTranslation(htmlText);
    }

    // sends the text to the translation API and replaces the result names with the translations
    private void startNetworkTranslation(String htmlText) {
        // The GET request carries the text, English as the source, the chosen language as the
        // target and the API key. Its "translator" tag names it for the networking library.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        request.addQueryParameter("q", htmlText);
        request.addQueryParameter("source", "en");
        request.addQueryParameter("target", language);
        request.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        request.setTag("translator");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject result = object.getJSONObject("data");
                    Log.d(TAG, "onResponse: RES = " + result);

                    // The translations field is read as a string and parsed again as an array;
                    // only its first entry is used.
                    JSONArray translation = new JSONArray(result.getString("translations"));
                    String translatedText = translation.getJSONObject(0).getString("translatedText");
                    // The value at position i must belong to result i. If fewer values come back,
                    // the remaining results keep their English names.
                    List<String> translatedList = TranslateData.getTranslatedValuesText(translatedText);
                    for (int i = 0; i < translatedList.size(); i++) {
                        diagnosisResultList.get(i).setName(translatedList.get(i));
                    }
                    // Redraws every row, because any of the names may have changed.
                    notifyDataSetChanged();

                } catch (JSONException e) {
                    // If parsing fails, the exception is thrown before the loop, so the names stay
                    // as they were.
                    e.printStackTrace();
                }
            }

            // On a failed request nothing changes, and the names stay in English.
            @Override
            public void onError(ANError error) {

            }
        });
    }
}
