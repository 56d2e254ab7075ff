/*
 * Shows decision-support animals as cards with a name and a picture, and opens
 * DecisionSupportActivity for the tapped animal. Names can be translated in one batch:
 * startTranslation joins every name into one request, and the reply renames the animals by list
 * position before the whole list is redrawn. On failure, a cached reply for the same language is
 * used instead. Successful replies are stored through DecisionSupportOfflineManager so they can
 * serve later failed requests. changeList should run before startTranslation, because both the
 * request text and the renaming follow the list held at each moment.
 */
package com.cytelix.jaguza.decisionsupport;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.decisionsupport.offline.DecisionSupportOfflineManager;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslateResponse;
import com.cytelix.jaguza.translation.Translation;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DecisionSupportAnimalAdapter extends RecyclerView.Adapter<DecisionSupportAnimalAdapter.DecisionSupportAnimalHolder> {
    private static final String TAG = "DecisionSupportAnimalAd";
    private final Context context;
    /**
     * Translation target, read once from Preferences when the adapter is built.
     */
    private final String language;
    /**
     * Empty until changeList is called, so the adapter first shows no rows; changeList stores the
     * caller's list itself, and translation renames those same objects.
     */
    private List<DecisionSupportAnimal> animalList;


    public DecisionSupportAnimalAdapter(Context context) {
        this.context = context;
        language = Preferences.getInstance(context).getLanguage();
        animalList = new ArrayList<>();
    }

    /**
     * Posts the joined text for translation from English into language; the callbacks arrive later
     * and apply to whatever animalList holds at that time.
     */
    private void startNetworkTranslation(String response) {
        ANRequest.PostRequestBuilder post = AndroidNetworking.post(TranslationUtils.TRANSLATION_API_URL);
        post.addBodyParameter("q", response);
        post.addBodyParameter("source", "en");
        post.addBodyParameter("target", language);
        post.addBodyParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        post.setTag("translator");
        post.setPriority(Priority.HIGH);
        post.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Only the first translation of the reply is read; getTranslatedValuesText turns
                // its text into the list of names that performTranslation applies by index.
                TranslateResponse translateResponse = new Gson().fromJson(response, TranslateResponse.class);
                List<String> trasnlatedData =
                        TranslateData.getTranslatedValuesText(((Translation) translateResponse.getData().getTranslations().get(0)).getTranslatedText());
                // Stored per language, which is what the error branch checks before reusing it.
                DecisionSupportOfflineManager supportOfflineManager = new DecisionSupportOfflineManager(context);
                supportOfflineManager.saveTranslatedSupportAnimals(language, trasnlatedData);
                performTranslation(trasnlatedData);
            }
            @Override
            public void onError(ANError anError) {
                // The cache is used only when it was saved for the current language; otherwise the
                // names stay as they are and a toast is shown.
                if (Objects.equals(new DecisionSupportOfflineManager(context).getTranslationLanguage(), language)) {
                    performTranslation(new DecisionSupportOfflineManager(context).getTranslatedSupportAnimals());
                } else Toast.makeText(context, "Your Offline", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Entry i of the list renames animal i, so the list must follow animalList's order; entries
     * beyond animalList's size are ignored.
     */
    private void performTranslation(List<String> trasnlatedData) {
        for (int i = 0, size = Math.min(trasnlatedData.size(), animalList.size()); i < size; i++) {
            animalList.get(i).setName(trasnlatedData.get(i));
        }
        notifyDataSetChanged();
    }

    public void changeList(List<DecisionSupportAnimal> animalList) {
        // The list is kept by reference, so changes the caller makes to it later are seen by the
        // next bind.
        this.animalList = animalList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return animalList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DecisionSupportAnimalHolder decisionSupportAnimalHolder, int i) {
        final DecisionSupportAnimal animal = animalList.get(i);
        // The id is passed on as "animal_id" and the name is shown and passed as "animal_name".
        final String animalId = animal.getId();
        final String animalName = animal.getName();
        String animalImage = animal.getImage();
        decisionSupportAnimalHolder.getAnimalName().setText(animalName);
        // The image name from the model is appended to a fixed base address, with the placeholder
        // shown while Picasso loads it.
        RequestCreator creator = Picasso.get().load("https://farmapp.example/mobileapp/dashboard2.1/admin/pictures/decision_support/" + animalImage);
        creator.placeholder(R.drawable.placeholder);
        creator.into(decisionSupportAnimalHolder.getAnimalImage());
        // animalId and animalName were read at bind time, so the extras carry the name shown on
        // this card, translated if performTranslation ran before the bind.
        decisionSupportAnimalHolder.getAnimalCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DecisionSupportActivity.class);
                intent.putExtra("animal_id", animalId);
                intent.putExtra("animal_name", animalName);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public DecisionSupportAnimalHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_decision_support_animal, viewGroup, false);
        return new DecisionSupportAnimalHolder(view);
    }

    /**
     * Looks up its card, image and name views once per inflated row so binding only sets their
     * contents.
     */
    public final class DecisionSupportAnimalHolder extends RecyclerView.ViewHolder {
        @NotNull private CardView animalCard;
        @NotNull private CircleImageView animalImage;
        @NotNull private TextView animalName;

        public DecisionSupportAnimalHolder(@NonNull View itemView) {
            super(itemView);
            this.animalCard = itemView.findViewById(R.id.animal_card_layout);
            this.animalImage = itemView.findViewById(R.id.animal_image);
            this.animalName = itemView.findViewById(R.id.animal_name);
        }

        @NotNull
        public final CardView getAnimalCard() {
            return this.animalCard;
        }

        public final void setAnimalCard(@NotNull CardView animalCard) {
            this.animalCard = animalCard;
        }

        @NotNull
        public final CircleImageView getAnimalImage() {
            return this.animalImage;
        }

        public final void setAnimalImage(@NotNull CircleImageView animalImage) {
            this.animalImage = animalImage;
        }

        @NotNull
        public final TextView getAnimalName() {
            return this.animalName;
        }

        public final void setAnimalName(@NotNull TextView animalName) {
            this.animalName = animalName;
        }


    }

    /**
     * Builds the request text by passing each animal's component2 value through
     * TranslateData.getHtml and appending the pieces in list order, the order performTranslation
     * relies on; an empty list still sends a request with empty text.
     */
    public void startTranslation() {
        String response = "";
        for (DecisionSupportAnimal animal : animalList) {
            String animalName = animal.component2();
            response += new TranslateData(animalName).getHtml();
        }
        startNetworkTranslation(response);
    }
}
