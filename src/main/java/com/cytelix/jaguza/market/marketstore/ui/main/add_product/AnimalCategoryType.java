/*
 * Holds one animal category type as id, name and animal_category_id strings. Each field can be
 * read and set, and a fresh instance starts with all three as empty strings, so a field that is
 * never set reads as an empty string rather than null.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.add_product;

public final class AnimalCategoryType {
    private String id;
    private String name;
    private String animal_category_id;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAnimal_category_id() {
        return this.animal_category_id;
    }

    public final void setAnimal_category_id(String animal_category_id) {
        this.animal_category_id = animal_category_id;
    }

    public AnimalCategoryType() {
        this.id = "";
        this.name = "";
        this.animal_category_id = "";
    }
}
