/*
 * Gson model of one doctor listed for a disease: each field is filled from the JSON key named in
 * its @SerializedName, so "physical_address" lands in physicalAddress. Every value is kept as
 * text, a field stays null when its key is missing from the reply, and the class offers only
 * getters.
 */
package com.cytelix.jaguza.diagnosis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A doctor who treats a disease, as listed by getDiseaseDoctors.
 */
public class DiagnosisDiseaseDoctor {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("physical_address")
    private String physicalAddress;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("telephone")
    private String telephone;
    @Expose
    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhysicalAddress() {
        return physicalAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }
}
