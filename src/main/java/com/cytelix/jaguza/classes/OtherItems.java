/*
 * Holds an item's image, name and numeric id. The two constructors take the strings in opposite
 * order: one takes the image first and the other takes the name first.
 */
package com.cytelix.jaguza.classes;

public class OtherItems {
    public String image;
    public String item_name;
    public int itemid;

    /**
     * Leaves itemid at 0.
     */
    public OtherItems(String image, String item_name) {
        this.image = image;
        this.item_name = item_name;
    }

    public OtherItems(String item_name, String image, int itemid) {
        this.item_name = item_name;
        this.image = image;
        this.itemid = itemid;
    }

    public String getImage() {
        return this.image;
    }

    public String getItem_name() {
        return this.item_name;
    }

    public int getItemid() {
        return this.itemid;
    }
}
