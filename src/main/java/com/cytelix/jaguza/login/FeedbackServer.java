package com.cytelix.jaguza.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of send_feedback_from_app.php; code "1" means the feedback was saved.
 */
public class FeedbackServer {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
