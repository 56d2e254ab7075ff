/*
 * Holds one animal type record that Gson fills from JSON, mapping snake_case keys such as type_id
 * or min_temp onto camelCase fields. Getters and setters pass values through with no conversion,
 * so number-like data such as temperatures and gestation stay strings as received.
 */
package com.cytelix.jaguza.myfarm.home.animals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimalType {
    @SerializedName("type_id")
    @Expose
    private String typeId;
    @SerializedName("type_name")
    @Expose
    private String typeName;
    /**
     * Typed Object and returned as is by getDescription, so callers get whatever Gson built: a
     * String, a Double for numbers, a map, or null when absent.
     */
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("animal_image")
    @Expose
    private String animalImage;
    /**
     * Both temperature bounds are strings; any numeric comparison needs the caller to parse them
     * and handle null or non-numeric text.
     */
    @SerializedName("min_temp")
    @Expose
    private String minTemp;
    @SerializedName("max_temp")
    @Expose
    private String maxTemp;
    /**
     * Stored unparsed; no unit or range is checked here.
     */
    @SerializedName("gestation")
    @Expose
    private String gestation;
    @SerializedName("added_by")
    @Expose
    private String addedBy;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    /**
     * A String, not a boolean, and no getter here interprets it.
     */
    @SerializedName("synced")
    @Expose
    private String synced;

    public String getAddedBy() {
        return addedBy;
    }

    public String getAnimalImage() {
        return animalImage;
    }

    public Object getDescription() {
        return description;
    }

    public String getGestation() {
        return gestation;
    }

    public String getIcon() {
        return icon;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getSynced() {
        return synced;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public void setAnimalImage(String animalImage) {
        this.animalImage = animalImage;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public void setGestation(String gestation) {
        this.gestation = gestation;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public void setSynced(String synced) {
        this.synced = synced;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
