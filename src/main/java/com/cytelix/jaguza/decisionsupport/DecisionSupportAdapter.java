/*
 * Renders decision-support entries as cards with image, title and HTML description, opens
 * DecisionSupportOptionsActivity for a tapped card, and translates each entry from English when
 * the saved language is translatable. Translation progress is kept on each DecisionSupport in the
 * list rather than on the view, so it survives view recycling; onBindViewHolder starts a request
 * only for state 0, and invalidateViews maps the state to the button and spinner. A successful
 * result is cached through DecisionSupportOfflineManager, and when a request fails that cache is
 * tried before the item is marked failed.
 */
package com.cytelix.jaguza.decisionsupport;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslateResponse;
import com.cytelix.jaguza.translation.Translation;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

public class DecisionSupportAdapter extends RecyclerView.Adapter<DecisionSupportAdapter.DecisionSupportHolder> {

    private Context context;

    private List<DecisionSupport> decisionSupportList;

    private static final String TAG = "DecisionSupportTR";

    /**
     * Read once in the constructor, so a language change takes effect only with a new adapter.
     */
    private final String language;
    /**
     * Stores translated text and looks it up again when a request fails.
     */
    private DecisionSupportOfflineManager supportOfflineManager;

    public DecisionSupportAdapter(Context context, List<DecisionSupport> decisionSupportList) {
        this.context = context;
        this.decisionSupportList = decisionSupportList;
        language = Preferences.getInstance(context).getLanguage();
        supportOfflineManager = new DecisionSupportOfflineManager(context);
    }


    @Override
    public DecisionSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new DecisionSupportHolder(LayoutInflater.from(context).inflate(R.layout.single_decision_support, parent, false));
    }

    /**
     * Index 0 is the title and index 1 the description, in the order they were sent. The holder
     * is written only while it still shows position. Writing them back to the list makes later
     * rebinds show the translated text.
     */
    private void performTranslation(List<String> translatedValuesText, DecisionSupportHolder holder, int position) {

        if (holder.getAdapterPosition() == position) {
            holder.decisionSupportTitle.setText(CommonUtilities.formatHtmlText(translatedValuesText.get(0)));
            holder.decisionSupportDescription.setText(CommonUtilities.formatHtmlText(translatedValuesText.get(1)));
        }

        decisionSupportList.get(position).title = translatedValuesText.get(0);
        decisionSupportList.get(position).description = translatedValuesText.get(1);
    }


    /**
     * Sends title and description in one request and moves the item to state 1, then 2, or to 3
     * when the request fails and nothing is cached.
     */
    private void startTranslation(final DecisionSupportHolder holder, final int position) {
        // Captured before the request because animal id, title and position together form the
        // cache key; for example animal 3, title Feeding, position 2 gives 3_Feeding_2.
        final String title = decisionSupportList.get(position).title;
        final String description = decisionSupportList.get(position).description;
        final String animal = decisionSupportList.get(position).decision_support_animal_id;

        // TranslateData packs both strings into one payload so a single request covers them;
        // getTranslatedValuesText later splits the result back apart.
        String json = new TranslateData(title,description).getHtml();

        // Set before the request so a rebind in the meantime sees 1 and does not start a second
        // request.
        decisionSupportList.get(position).setTranslationState(1);

        invalidateViews(holder, decisionSupportList.get(position).getTranslationState());

        // A GET with the payload in query parameter q; the source is fixed to English and the
        // target is the saved language.
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        builder.addQueryParameter("q", json);
        builder.addQueryParameter("source", "en");
        builder.addQueryParameter("target", language);
        builder.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        builder.setTag("translator");
        builder.setPriority(Priority.HIGH);
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // The callbacks use the position captured when the request began, and write into the
                // holder only while it still shows that position.
                decisionSupportList.get(position).setTranslationState(2);
                if (holder.getAdapterPosition() == position) invalidateViews(holder, decisionSupportList.get(position).getTranslationState());
                Gson gson = new Gson();
                TranslateResponse translateResponse = gson.fromJson(response, TranslateResponse.class);
                // Only the first translation is read, since a single q value was sent.
                Translation translation = translateResponse.getData().getTranslations().get(0);
                List<String> translatedValuesText = TranslateData.getTranslatedValuesText(translation.getTranslatedText());

                // Cached with the current language under the key built from the values captured at
                // request start.
                supportOfflineManager.saveTranslatedAnimalSupport(language,translatedValuesText, animal+"_"+title+"_"+position);

                performTranslation(translatedValuesText,holder,position);
            }

            @Override
            public void onError(ANError error) {
                // State 2 first hides the spinner; the branch below may then change it to 3.
                decisionSupportList.get(position).setTranslationState(2);
                if (holder.getAdapterPosition() == position) invalidateViews(holder, decisionSupportList.get(position).getTranslationState());

                // Cached text is used only if it was stored for this item in the current language.
                // Otherwise the state becomes failed (3), which shows the Re-Try button.
                List<String> data = supportOfflineManager.getTranslatedAnimalSupport(animal+"_"+title+"_"+position);
                // At least two entries are needed because performTranslation reads indexes 0 and
                // 1.
                if(data.size() > 1){
                    performTranslation(data, holder, position);
                }else {
                     decisionSupportList.get(position).setTranslationState(3);
                    if (holder.getAdapterPosition() == position) invalidateViews(holder, decisionSupportList.get(position).getTranslationState());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return decisionSupportList.size();
    }


    @Override
    public void onBindViewHolder(DecisionSupportHolder holder, int position) {
        // The click listener below captures this item, so a tap opens the entry bound here.
        final DecisionSupport decisionSupport = decisionSupportList.get(position);

        // The stored image value is a file name appended to the images base address.
        String imageurl = Api.decision_support_images + decisionSupport.getImage();

        RequestCreator requestCreator = Picasso.get().load(imageurl);
        // The placeholder shows while the image loads, so a recycled card does not keep the
        // previous item's picture.
        requestCreator.placeholder(R.drawable.placeholder);
        requestCreator.into(holder.decisionSupportImage);

        // The title is set as plain text while the description is parsed as HTML.
        holder.decisionSupportTitle.setText(decisionSupport.getTitle());
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.decisionSupportDescription.setText(Html.fromHtml(decisionSupport.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        }else {
            holder.decisionSupportDescription.setText(Html.fromHtml(decisionSupport.getDescription()));
        }

        holder.decisionSupportCard.setOnClickListener(v -> {
            Intent intent = new Intent(context, DecisionSupportOptionsActivity.class);
            intent.putExtra("decision_support_id", decisionSupport.getId());
            context.startActivity(intent);
        });

        // State 0 starts a request on first bind; later binds of the same item keep whatever state
        // it has reached.
        if (Languages.isTranslatable(language)) {
            if (decisionSupportList.get(position).getTranslationState() == 0) {
                startTranslation(holder, position);
            }

            // One listener serves both Translate (state 0) and Re-Try (state 3), starting a new
            // request for this position.
            holder.btn_translate.setOnClickListener(view -> startTranslation(holder, position));
        } else {
            // Marked done so that neither button nor spinner shows for a language that is not
            // translated.
            decisionSupportList.get(position).setTranslationState(2);
        }
        // Runs after any startTranslation so the views match the final state, for example the
        // spinner for an item that has just moved to 1.
        invalidateViews(holder, decisionSupportList.get(position).getTranslationState());

    }

    // States: 0 not translated, 1 translating, 2 translated, 3 translation failed
    public void invalidateViews(DecisionSupportHolder holder, int state) {
        // Both views are hidden first so each case shows only what it needs; a value outside 0 to
        // 3 leaves both hidden.
        holder.btn_translate.setVisibility(View.GONE);
        holder.prog_translate.setVisibility(View.GONE);

        switch (state) {
            case 0:
                holder.btn_translate.setVisibility(View.VISIBLE);
                holder.btn_translate.setText("Translate");
                break;
            case 1:
                holder.prog_translate.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.prog_translate.setVisibility(View.GONE);
                break;
            case 3:
                holder.btn_translate.setVisibility(View.VISIBLE);
                holder.btn_translate.setText("Re-Try");
                break;
        }

    }

    /**
     * Holds one card's views, looked up once per inflated item and reused on each bind.
     */
    public class DecisionSupportHolder extends RecyclerView.ViewHolder {

        CardView decisionSupportCard;
        RoundedImageView decisionSupportImage;
        TextView decisionSupportTitle;
        TextView decisionSupportDescription;

        Button btn_translate;
        ProgressBar prog_translate;

        public DecisionSupportHolder(View itemView) {
            super(itemView);
            btn_translate = itemView.findViewById(R.id.btn_translate);
            prog_translate = itemView.findViewById(R.id.prog_translate);

            decisionSupportCard = itemView.findViewById(R.id.decision_support_card);
            decisionSupportImage = itemView.findViewById(R.id.decision_support_image);
            decisionSupportTitle = itemView.findViewById(R.id.decision_support_title);
            decisionSupportDescription = itemView.findViewById(R.id.decision_support_description);

        }
    }
}
