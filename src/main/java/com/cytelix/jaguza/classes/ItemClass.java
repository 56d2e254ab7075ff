/*
 * Holds one item's name, description, quantity, amount, image and tag value as strings, set once
 * through the constructor and read through getters.
 */
package com.cytelix.jaguza.classes;

public class ItemClass {
    String amount;
    String description;
    String image;
    String item_id;
    String name;
    String quantity;
    String tagval;

    /**
     * The constructor leaves item_id unassigned, so getItem_id returns null unless code in this
     * package writes the field directly.
     */
    public ItemClass(String name, String description, String quantity, String amount, String image, String tagval) {
        this.name = name;
        this.description = description;
        this.quantity = quantity;
        this.amount = amount;
        this.image = image;
        this.tagval = tagval;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImage() {
        return this.image;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public String getName() {
        return this.name;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public String getTagval() {
        return this.tagval;
    }
}
