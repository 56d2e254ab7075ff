/*
 * Holds one product comment as Gson fills it from the reply, read back only through the three
 * getters.
 */
package com.cytelix.jaguza.market.ui.comments;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a market product, from fetch_products_comments.php.
 */
public class Comment {

    private String name;
    private String description;
    /**
     * The reply names this key date_time, so the annotation maps it onto dateTime.
     */
    @SerializedName("date_time")
    private String dateTime;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }
}
