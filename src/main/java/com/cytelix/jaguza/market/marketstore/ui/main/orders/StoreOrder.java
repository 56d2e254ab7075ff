/*
 * Holds one store order as received from the server. It has string fields for its ids, price,
 * quantity, creation time and status, plus nested User, MarketStore and StoreProducts objects.
 * StoreRequestsFragment fills a list of these by Gson deserialisation of the orders response and
 * passes it to StoreOrderAdapter. Gson matches JSON keys to field names by default, so renaming a
 * field such as mkt_store_product_id breaks that mapping.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.orders;

import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.market.marketstore.StoreDataModel;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;

public final class StoreOrder {
    /**
     * The nested objects have no default, so they stay null when the response leaves them out,
     * unlike the string fields.
     */
    private User user;
    private StoreDataModel.MarketStore mkt_store;
    private StoreProducts mkt_store_product;
    private String id;
    private String mkt_store_product_id;
    private String user_id;
    /**
     * Price and quantity are kept as the strings that were sent, so any arithmetic needs parsing
     * first.
     */
    private String order_price;
    private String quantity;
    private String created_datetime;
    private String mkt_store_id;
    private String status;

    public final User getUser() {
        return this.user;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final StoreDataModel.MarketStore getMkt_store() {
        return this.mkt_store;
    }

    public final void setMkt_store(StoreDataModel.MarketStore mkt_store) {
        this.mkt_store = mkt_store;
    }

    public final StoreProducts getMkt_store_product() {
        return this.mkt_store_product;
    }

    public final void setMkt_store_product(StoreProducts mkt_store_product) {
        this.mkt_store_product = mkt_store_product;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getMkt_store_product_id() {
        return this.mkt_store_product_id;
    }

    public final void setMkt_store_product_id(String mkt_store_product_id) {
        this.mkt_store_product_id = mkt_store_product_id;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public final String getOrder_price() {
        return this.order_price;
    }

    public final void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final String getCreated_datetime() {
        return this.created_datetime;
    }

    public final void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public final String getMkt_store_id() {
        return this.mkt_store_id;
    }

    public final void setMkt_store_id(String mkt_store_id) {
        this.mkt_store_id = mkt_store_id;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gson uses this no-argument constructor when it exists, so any string key missing from the
     * JSON keeps the empty string set here.
     */
    public StoreOrder() {
        this.id = "";
        this.mkt_store_product_id = "";
        this.user_id = "";
        this.order_price = "";
        this.quantity = "";
        this.created_datetime = "";
        this.mkt_store_id = "";
        this.status = "";
    }
}
