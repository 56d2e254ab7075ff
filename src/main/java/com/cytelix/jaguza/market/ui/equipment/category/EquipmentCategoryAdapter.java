/*
 * Shows equipment categories as tappable cards, and tapping one navigates to the category's
 * product list with the category id in a Bundle. Translation runs in one pass. startTranslation
 * joins every title's TranslateData HTML into one string and sends it as a single GET query with
 * source "en". The first translated text is split back into a list, cached through
 * MarketOfflineManager and written over the titles by position. If the request fails, the cached
 * list is reused only when it was saved for the same target language; otherwise a toast reports
 * the failure.
 */
package com.cytelix.jaguza.market.ui.equipment.category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentCategoryAdapter extends RecyclerView.Adapter<EquipmentCategoryAdapter.EquipmentCategoryHolder> {
    private static final String TAG = "EquipmentCategoryAd";
    /**
     * Must be an Activity, because onBindViewHolder casts it to find the NavController.
     */
    Context context;
    List<EquipmentCategory> equipmentCategoryList;
    /**
     * Holds the cached translated titles and the language they were saved for, which the error
     * path compares against.
     */
    MarketOfflineManager offlineManager;

    public EquipmentCategoryAdapter(Context context, List<EquipmentCategory> equipmentCategoryList) {
        this.context = context;
        this.equipmentCategoryList = equipmentCategoryList;
        offlineManager = new MarketOfflineManager(context);
    }

    /**
     * Overwrites titles by index, so entry i of the list must belong to category i. Entries beyond
     * the category list are ignored; a shorter list leaves the remaining titles as they were.
     */
    private void displayTranslatedCategories(List<String> list) {

        for (int i=0; i<Math.min(list.size(), equipmentCategoryList.size()); i++){
            equipmentCategoryList.get(i).setTitle(list.get(i));
        }

        // Rebinds every row, since any number of titles may have changed.
        notifyDataSetChanged();
    }

    /**
     * The whole joined text goes in one "q" parameter, so the response carries one translation
     * that the callback splits back into per-category values.
     */
    private void startNetworkTranslation(String text, String translationLanguage) {
        ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        getRequestBuilder.addQueryParameter("q", text);
        getRequestBuilder.addQueryParameter("source", "en");
        getRequestBuilder.addQueryParameter("target", translationLanguage);
        getRequestBuilder.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        getRequestBuilder.setTag("translator");
        getRequestBuilder.setPriority(Priority.HIGH);
        getRequestBuilder
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A cache saved for another language would show titles in the wrong
                        // language, so it is used only on an exact language match.
                        if (offlineManager.getTranslationLanguage().equals(translationLanguage)) {
                            displayTranslatedCategories(offlineManager.getTranslatedEquipments());
                        } else {
                            Toast.makeText(context, "Translation Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "onResponse: " +response);
                        try {
                            // Expected shape is
                            // {"data":{"translations":[{"translatedText":...}]}}; a missing key or
                            // empty array throws JSONException and leaves the titles untouched.
                            JSONObject data = new JSONObject(response);
                            JSONObject jsonObject = data.getJSONObject("data");
                            Log.d("TAG", "onResponse: RES = " +jsonObject);
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("translations"));
                            String text = jsonArray.getJSONObject(0).getString("translatedText");
                            List<String> translatedValuesText = TranslateData.getTranslatedValuesText(text);
                            Log.d(TAG, "onResponse: " + translatedValuesText);


                            // Saving before display lets a later failed request for the same
                            // language fall back to these values.
                            offlineManager.saveTranslatedEquipmentAnimals(translationLanguage, translatedValuesText);
                            displayTranslatedCategories(translatedValuesText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return equipmentCategoryList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentCategoryHolder holder, int position) {

        // Looked up on each bind from the activity's nav_host_fragment, so the adapter must be
        // used inside that activity.
        NavController navController = Navigation.findNavController((Activity) context, R.id.nav_host_fragment);

        holder.bind(equipmentCategoryList.get(position));
        // The click reads the list at the position captured when the row was bound, not the
        // holder's current position.
        holder.equipmentCategoryCard.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            bundle.putString("id", equipmentCategoryList.get(position).getId());
            navController.navigate(R.id.navigation_equipment_category_pdts, bundle);

        });
    }

    @NonNull
    @Override
    public EquipmentCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new EquipmentCategoryHolder(LayoutInflater.from(context).inflate(R.layout.single_market_equipment_category, parent, false));
    }

    /**
     * Titles are appended in list order, and displayTranslatedCategories later matches results
     * back by that same index.
     */
    public void startTranslation(String language) {
        StringBuilder text = new StringBuilder();
        for (EquipmentCategory category :
                equipmentCategoryList) {
            text.append(new TranslateData(category.getTitle()).getHtml());
        }

        startNetworkTranslation(text.toString(), language);
    }

    public class EquipmentCategoryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        CardView equipmentCategoryCard;

        public EquipmentCategoryHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated title field; the card has no annotation and is looked up by hand
            // below.
            ButterKnife.bind(this, itemView);

            equipmentCategoryCard = itemView.findViewById(R.id.equipment_category_layout);

        }

        public void bind(EquipmentCategory equipmentCategory) {
            title.setText(equipmentCategory.getTitle());
        }

    }
}
