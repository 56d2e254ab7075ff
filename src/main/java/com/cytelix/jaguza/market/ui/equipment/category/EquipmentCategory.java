package com.cytelix.jaguza.market.ui.equipment.category;

/**
 * One equipment category, {id, title}. The adapter replaces the title with its translation.
 */
public class EquipmentCategory {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
