/*
 * Holds one animal category record as id, name, icon and picture strings. Only name can change
 * after construction, and the no-argument constructor starts every field as an empty string rather
 * than null.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.add_product;

public final class AnimalCategory {
    private final String id;
    private String name;
    private final String icon;
    private final String picture;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getPicture() {
        return this.picture;
    }

    public AnimalCategory() {
        this.id = "";
        this.name = "";
        this.icon = "";
        this.picture = "";
    }
}
