/*
 * Holds one need-attention record: the animal it concerns, both as an Animal object and as a
 * reference string, plus the reason and description, its timestamp and farm, a state, and the
 * comment given when it was resolved. It is a mutable holder made only of plain getter and setter
 * pairs, with no checks, so any field except id may be null.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual;

import com.cytelix.jaguza.myfarm2020.Animal;

public final class NeedAttentionManual {
    /**
     * May be null. The list adapter checks for that before reading the animal's name and tag.
     */
    private Animal animal;
    private String animal_ref;
    private String comment_resolved;
    private String date_time;
    private String description;
    private String farm_id;
    /**
     * Sent as the id parameter when the adapter marks the record resolved, and 0 until it is set.
     */
    private int id;
    private String reason;
    private String state;

    public final Animal getAnimal() {
        return animal;
    }

    public final String getAnimal_ref() {
        return animal_ref;
    }

    public final String getComment_resolved() {
        return comment_resolved;
    }

    public final String getDate_time() {
        return date_time;
    }

    public final String getDescription() {
        return description;
    }

    public final String getFarm_id() {
        return farm_id;
    }

    public final int getId() {
        return id;
    }

    public final String getReason() {
        return reason;
    }

    public final String getState() {
        return state;
    }

    public final void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public final void setAnimal_ref(String animal_ref) {
        this.animal_ref = animal_ref;
    }

    public final void setComment_resolved(String comment_resolved) {
        this.comment_resolved = comment_resolved;
    }

    public final void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFarm_id(String farm_id) {
        this.farm_id = farm_id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setState(String state) {
        this.state = state;
    }
}
