/*
 * Lists the options of one decision support as collapsible rows, each with a title, an HTML
 * description and a picture, and lets the user translate a single row on demand. Expansion is
 * remembered per position in expandedPositions. Each option's translation state lives on the
 * model, and invalidateViews turns it into button and progress-bar visibility. startTranslation
 * posts the row's title and description together and writes the result back into the model, and
 * also into the views if the holder still shows that row. Replies are cached under a key built
 * from the support id, the title and the position, and that cache is the fallback when the request
 * fails.
 */
package com.cytelix.jaguza.decisionsupport;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecisionSupportOptionAdapter extends RecyclerView.Adapter<DecisionSupportOptionAdapter.DecisionSupportOptionHolder> {
    private static final String TAG = "DecisionSupportOptionTR";
    /**
     * Target language, read once from Preferences; Languages.isTranslatable decides whether rows
     * offer the translate button at all.
     */
    private final String language;
    private Context context;
    private List<DecisionSupportOption> decisionSupportOptionList;
    private DecisionSupportOfflineManager supportOfflineManager;
    /**
     * Positions whose content is open, keyed by list index rather than by option.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();


    public DecisionSupportOptionAdapter(Context context, List<DecisionSupportOption> decisionSupportOptionList) {
        this.context = context;
        this.decisionSupportOptionList = decisionSupportOptionList;
        language = Preferences.getInstance(context).getLanguage();
        supportOfflineManager = new DecisionSupportOfflineManager(context);

    }

    @Override
    public int getItemCount() {
        return decisionSupportOptionList.size();
    }

    /**
     * Hides both controls first so each state shows at most one of them; state 2, or any value
     * outside 0 to 3, leaves both hidden.
     */
    public void invalidateViews(DecisionSupportOptionHolder holder, int translationState) {
        //0: can be translated, 1: translation in progress, 2: translation completed or not possible, 3: translation failed
        holder.btn_translate.setVisibility(View.GONE);
        holder.prog_translate.setVisibility(View.GONE);
        switch (translationState) {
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

    @Override
    public void onBindViewHolder(final DecisionSupportOptionHolder decisionSupportOptionHolder, final int position) {

        DecisionSupportOption decisionSupportOption = decisionSupportOptionList.get(position);
        decisionSupportOptionHolder.optionTitle.setText(decisionSupportOption.getTitle());
        // Html.fromHtml with a mode flag exists from API 24 on; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
        decisionSupportOptionHolder.optionContent.setText(Html.fromHtml(decisionSupportOption.getDescription(), Html.FROM_HTML_MODE_COMPACT));}
        else {
            decisionSupportOptionHolder.optionContent.setText(Html.fromHtml(decisionSupportOption.getDescription()));
        }
        RequestCreator creator = Picasso.get().load("https://farmapp.example/mobileapp/dashboard2.1/admin/pictures/decision_support/" + decisionSupportOption.getImage());
        creator.placeholder(R.drawable.placeholder);
        creator.into(decisionSupportOptionHolder.optionImage);

        // Rebinding restores the row's own expansion state, since a recycled holder may still show
        // another row's state.
        applyExpansion(decisionSupportOptionHolder, expandedPositions.contains(position));
        decisionSupportOptionHolder.optionTitleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion is kept per position in the adapter, so a reused holder shows its own
                // row's state.
                boolean expanded = !expandedPositions.contains(position);
                if (expanded) {
                    expandedPositions.add(position);
                } else {
                    expandedPositions.remove(position);
                }
                applyExpansion(decisionSupportOptionHolder, expanded);
            }
        });
        // For a language that cannot be translated the state is forced to 2, which hides both the
        // button and the progress bar.
        if (Languages.isTranslatable(language)) {
            decisionSupportOptionHolder.btn_translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTranslation(decisionSupportOptionHolder, position);
                }
            });
        } else {
            decisionSupportOptionList.get(position).setTranslationState(2);
        }
        // The view always follows the model's state, so a row whose translation finished while it
        // was off screen shows no button when bound again.
        invalidateViews(decisionSupportOptionHolder, decisionSupportOptionList.get(position).getTranslationState());
    }

    /**
     * Expanded rows show the minus icon, the content and a raised title card; collapsed rows show
     * the plus icon and a flat card.
     */
    private void applyExpansion(DecisionSupportOptionHolder holder, boolean expanded) {
        holder.optionDropdownImage.setImageResource(expanded ? R.drawable.ic_do_not_disturb_on_black_24dp : R.drawable.ic_add_circle_black_24dp);
        holder.optionContentLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.optionTitleCard.setCardElevation(expanded ? 3 : 0);
    }

    @Override
    public DecisionSupportOptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.single_decision_support_option, viewGroup, false);
        return new DecisionSupportOptionHolder(view);
    }

    public class DecisionSupportOptionHolder extends RecyclerView.ViewHolder {
        CardView optionTitleCard;
        ImageView optionDropdownImage;
        TextView optionTitle;
        LinearLayout optionContentLayout;
        RoundedImageView optionImage;
        TextView optionContent;
        Button btn_translate;
        ProgressBar prog_translate;

        public DecisionSupportOptionHolder(View itemView) {
            super(itemView);
            btn_translate = itemView.findViewById(R.id.btn_translate);
            prog_translate = itemView.findViewById(R.id.prog_translate);
            optionTitleCard = itemView.findViewById(R.id.option_title_card);
            optionDropdownImage = itemView.findViewById(R.id.option_drop_content_image);
            optionTitle = itemView.findViewById(R.id.option_title);
            optionContentLayout = itemView.findViewById(R.id.option_content_layout);
            optionImage = itemView.findViewById(R.id.option_image);
            optionContent = itemView.findViewById(R.id.option_content);
        }
    }

    /**
     * The model is always updated, but the views only when the holder still shows this position,
     * because the holder may have been reused for another row while the request ran. Entry 0 is
     * the title and entry 1 the description, so the list needs at least two entries.
     */
    private void performTranslation(List<String> trasnlatedData, DecisionSupportOptionHolder holder, int position) {
        if (holder.getAdapterPosition() == position) {
            holder.optionTitle.setText(CommonUtilities.formatHtmlText(trasnlatedData.get(0)));
            holder.optionContent.setText(CommonUtilities.formatHtmlText(trasnlatedData.get(1)));
        }
        decisionSupportOptionList.get(position).title = trasnlatedData.get(0);
        decisionSupportOptionList.get(position).description = trasnlatedData.get(1);

    }

    /**
     * position is the index captured at bind time; the reply and the cache key both refer to it,
     * so the list must keep its order while a request is running.
     */
    private void startTranslation(DecisionSupportOptionHolder holder, int position) {
        String title = decisionSupportOptionList.get(position).title;
        String description = decisionSupportOptionList.get(position).description;
        String animalSupportId = decisionSupportOptionList.get(position).decision_support_id;
        // Title and description go into one query so one request translates both; the reply comes
        // back as a list in the same order.
        TranslateData data = new TranslateData(title, description);
        String translationString = data.getHtml();
        // Marking the state before sending shows the progress bar at once and hides the button, so
        // a second tap cannot start a parallel request on this row.
        decisionSupportOptionList.get(position).setTranslationState(1); // translation in progress
        invalidateViews(holder, decisionSupportOptionList.get(position).getTranslationState());
        ANRequest.PostRequestBuilder post = AndroidNetworking.post(TranslationUtils.TRANSLATION_API_URL);
        post.addBodyParameter("q", translationString);
        post.addBodyParameter("source", "en");
        post.addBodyParameter("target", language);
        post.addBodyParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        post.setTag("translator");
        post.setPriority(Priority.HIGH);
        post.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // State 2 is set before parsing, so if the reply cannot be parsed the row just
                // keeps its old text with no button.
                decisionSupportOptionList.get(position).setTranslationState(2); // translation completed
                if (holder.getAdapterPosition() == position) {
                    invalidateViews(holder, decisionSupportOptionList.get(position).getTranslationState());
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // translations is read as a string and parsed again as an array; only its
                    // first element carries the text.
                    JSONArray translation = new JSONArray(data.getString("translations"));
                    JSONObject translatedText = translation.getJSONObject(0);

                    List<String> trasnlatedData =
                            TranslateData.getTranslatedValuesText(translatedText.getString("translatedText"));
                    // Key example: id "7", title "Feeding" at position 2 gives "7_Feeding_2";
                    // title is the value read when the request started, before any translation
                    // replaced it.
                    supportOfflineManager.saveTranslatedAnimalSupportOptions(language, trasnlatedData, animalSupportId + "_" + title + "_" + position);
                    performTranslation(trasnlatedData, holder, position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                // On failure the row first drops to state 2, then either shows the cached
                // translation or moves to state 3, which offers Re-Try.
                decisionSupportOptionList.get(position).setTranslationState(2);
                if (holder.getAdapterPosition() == position) invalidateViews(holder, decisionSupportOptionList.get(position).getTranslationState());

                List<String> cached = supportOfflineManager.getTranslatedAnimalSupportOptions(animalSupportId + "_" + title + "_" + position);
                // At least two cached entries are needed because performTranslation reads indices
                // 0 and 1; fewer means no usable cache for this key.
                if (cached.size() > 1) {
                    performTranslation(cached, holder, position);
                } else {
                    decisionSupportOptionList.get(position).setTranslationState(3);
                    if (holder.getAdapterPosition() == position) invalidateViews(holder, decisionSupportOptionList.get(position).getTranslationState());
                }

            }
        });
    }
}
