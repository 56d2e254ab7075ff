/*
 * Holds one income record as read from the server's JSON, with Gson filling the fields by their
 * names. The amount and date are kept as text, which the adapter and the total later parse.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.income;

public final class Income {

    private Integer id;
    private String farm_id;
    private String amount;
    private String source;
    private String date_time;

    public final Integer getId() {
        return this.id;
    }

    public final String getFarm_id() {
        return this.farm_id;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getDate_time() {
        return this.date_time;
    }
}
