/*
 * Holds one decision-support entry: its id, title, description (rendered as HTML by the adapter),
 * image file name and owning animal id. Fields are package-private so DecisionSupportAdapter can
 * overwrite title and description with translated text, and translation state comes from
 * TranslateAbleModel.
 */
package com.cytelix.jaguza.decisionsupport;

import com.cytelix.jaguza.classes.TranslateAbleModel;

public class DecisionSupport extends TranslateAbleModel {

    String id;
    String title;
    String description;
    String image;
    String decision_support_animal_id;


    public DecisionSupport(String id, String title, String description, String image, String decision_support_animal_id) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.decision_support_animal_id = decision_support_animal_id;
    }

    public String getDecision_support_animal_id() {
        return decision_support_animal_id;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
