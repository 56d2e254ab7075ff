/*
 * Holds one picture record: its id, the id of the product it belongs to and its path. All three
 * start as "" so unset values read as empty rather than null.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

public final class StorePictures {

    private String id = "";
    private String mkt_store_product_id = "";
    private String path = "";

    public final String getId() {
        return this.id;
    }

    public final String getMkt_store_product_id() {
        return this.mkt_store_product_id;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMkt_store_product_id(String mkt_store_product_id) {
        this.mkt_store_product_id = mkt_store_product_id;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
