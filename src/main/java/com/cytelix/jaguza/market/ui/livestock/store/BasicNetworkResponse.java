/*
 * Holds a numeric status code and message; StoreProductOrderActivity parses order replies into it
 * with Gson and treats code 200 as success.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

public final class BasicNetworkResponse {

    private int status_code;
    private String status_message = "";

    public final int getStatus_code() {
        return this.status_code;
    }

    public final String getStatus_message() {
        return this.status_message;
    }

    public final void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public final void setStatus_message(String status_message) {
        this.status_message = status_message;
    }
}
