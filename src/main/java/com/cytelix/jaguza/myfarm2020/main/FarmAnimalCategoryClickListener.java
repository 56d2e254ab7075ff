/*
 * Callback pair an implementer receives when a category is clicked or deleted.
 */
package com.cytelix.jaguza.myfarm2020.main;

import com.cytelix.jaguza.myfarm2020.AnimalCategory;

public interface FarmAnimalCategoryClickListener {
    void onFarmAnimalCategoryClicked(AnimalCategory category);

    void farmAnimalCategoryDeleted();
}
