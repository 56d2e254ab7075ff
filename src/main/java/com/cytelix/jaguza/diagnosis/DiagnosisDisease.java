/*
 * Holds one disease record as Gson reads it from JSON, with each field filled from the key named
 * in its @SerializedName. @Expose marks the field for serializers set up to honour that
 * annotation. The info screen's network callback reads the getters to fill its text views and to
 * build the text it sends for translation.
 */
package com.cytelix.jaguza.diagnosis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiagnosisDisease {

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("prevention")
    private String prevention;
    @Expose
    @SerializedName("symptoms")
    private List<Symptom> symptoms = null;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("treatment")
    private String treatment;


    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrevention() {
        return prevention;
    }

    public List<Symptom> getSymptoms() {
        return symptoms;
    }

    public String getTime() {
        return time;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrevention(String prevention) {
        this.prevention = prevention;
    }

    public void setSymptoms(List<Symptom> symptoms) {
        this.symptoms = symptoms;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }
}
