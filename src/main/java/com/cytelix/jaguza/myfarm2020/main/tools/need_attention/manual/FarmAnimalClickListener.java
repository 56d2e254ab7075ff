/*
 * Single-method callback that receives an Animal when one is clicked.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual;

import com.cytelix.jaguza.myfarm2020.Animal;

public interface FarmAnimalClickListener {
    void onAnimalClicked(Animal animal);
}
