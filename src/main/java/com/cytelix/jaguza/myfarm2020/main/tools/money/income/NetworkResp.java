/*
 * Carries the status code and message the add-income endpoint returns; Gson leaves null for any
 * missing key.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.income;

public final class NetworkResp {

    private Integer status_code;
    private String status_message;

    public final Integer getStatus_code() {
        return this.status_code;
    }

    public final String getStatus_message() {
        return this.status_message;
    }
}
