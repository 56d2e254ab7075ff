/*
 * Holds one decision-support option: a title, an HTML description, an image file name and its
 * decision-support id, plus the translation state kept by TranslateAbleModel.
 */
package com.cytelix.jaguza.decisionsupport;

import com.cytelix.jaguza.classes.TranslateAbleModel;

public class DecisionSupportOption extends TranslateAbleModel {
    /**
     * Package-private, so the option adapter can overwrite title and description with
     * translations.
     */
    String title;
    String description;
    String image;
    String decision_support_id;

    public DecisionSupportOption(String title, String description, String image, String decision_support_id) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.decision_support_id = decision_support_id;
    }


    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDecision_support_id() {
        return decision_support_id;
    }

}
