/*
 * Gson model for one product picture record, holding its id, the owning product's id and the
 * picture value as strings.
 */
package com.cytelix.jaguza.market.ui;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarketProductsPictures {

    public MarketProductsPictures() {
    }

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("mkt_product_id")
    private String mktProductId;
    @Expose
    @SerializedName("picture")
    private String picture;

    public String getId() {
        return id;
    }

    public String getMktProductId() {
        return mktProductId;
    }

    public String getPicture() {
        return picture;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMktProductId(String mktProductId) {
        this.mktProductId = mktProductId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
