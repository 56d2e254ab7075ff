/*
 * Carries one symptom as a sign id and a name; Gson reads and writes the fields under the keys
 * sign_id and name, and the empty constructor lets it create instances without arguments.
 */
package com.cytelix.jaguza.diagnosis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SymptomsToServer {

    @Expose
    @SerializedName("sign_id")
    private String signId;

    @Expose
    @SerializedName("name")
    private String name;

    public SymptomsToServer() {
    }

    public SymptomsToServer(String signId, String name) {
        this.signId = signId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSignId() {
        return signId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }
}
