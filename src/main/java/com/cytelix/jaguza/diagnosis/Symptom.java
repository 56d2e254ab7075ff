/*
 * Gson model of one symptom, with the JSON keys id, symptom_name and nature mapped to fields. The
 * name has a setter so that translation can overwrite it on the same object.
 */
package com.cytelix.jaguza.diagnosis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Symptom {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("symptom_name")
    @Expose
    private String symptomName;
    @SerializedName("nature")
    @Expose
    private String nature;

    public String getId() {
        return id;
    }

    public String getNature() {
        return nature;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * The activity's translation batches call this, replacing the name on this object, and the
     * adapters show the new value.
     */
    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

}
