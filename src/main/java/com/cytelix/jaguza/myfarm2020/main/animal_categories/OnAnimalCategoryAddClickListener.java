/*
 * Single callback that AnimalCategoryAddActivity implements to save the tapped category to the
 * farm.
 */
package com.cytelix.jaguza.myfarm2020.main.animal_categories;

import com.cytelix.jaguza.myfarm2020.AnimalCategory;

public interface OnAnimalCategoryAddClickListener {
    void onAnimalCategoryClicked(AnimalCategory animalCategory);
}
