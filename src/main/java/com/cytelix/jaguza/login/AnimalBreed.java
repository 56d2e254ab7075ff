/*
 * Holds one animal breed record as Gson reads it, with each field bound to the JSON key of the
 * same name. Every value, including the sync flag and the timestamp, is kept as a string. There
 * are no setters, so the package-private fields are read back only through the getters.
 */
package com.cytelix.jaguza.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimalBreed {

    @Expose
    @SerializedName("breed_id")
    String breed_id;

    @Expose
    @SerializedName("breed_name")
    String breed_name;

    @Expose
    @SerializedName("animal_type")
    String animal_type;

    @Expose
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("synced")
    String synced;

    @Expose
    @SerializedName("added_by")
    String added_by;

    @Expose
    @SerializedName("timestamp")
    String timestamp;

    public String getAdded_by() {
        return added_by;
    }

    public String getAnimal_type() {
        return animal_type;
    }

    public String getBreed_id() {
        return breed_id;
    }

    public String getBreed_name() {
        return breed_name;
    }

    public String getDescription() {
        return description;
    }

    public String getSynced() {
        return synced;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
