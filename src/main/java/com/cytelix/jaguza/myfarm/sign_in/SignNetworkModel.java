package com.cytelix.jaguza.myfarm.sign_in;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the market insert calls: code 1 means done, and message then carries the result (the
 * new product id for insert_products.php).
 */
public class SignNetworkModel {

    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
