/*
 * Holds one past order as read from JSON: its id, date, total, state and buyer, plus its product
 * lines as a nested list. Every single value stays a string, including the date in whatever form
 * the server sends. The history adapter turns these values into display text. A missing key leaves
 * its field null, the product list included.
 */
package com.cytelix.jaguza.market.ui.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistory {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("order_date")
    @Expose
    private String orderDate;
    @SerializedName("total_cost")
    @Expose
    private String totalCost;
    /**
     * Both the state code and its name are read, and the history row shows only the name.
     */
    @SerializedName("order_state")
    @Expose
    private String orderState;
    @SerializedName("order_state_name")
    @Expose
    private String orderStateName;
    /**
     * The buyer arrives as a single string, not as a MktBuyer object.
     */
    @SerializedName("mkt_buyer")
    @Expose
    private String mktBuyer;
    /**
     * Gson replaces this with the parsed list when the key is present.
     */
    @SerializedName("mkt_order_products")
    @Expose
    private List<MktOrderProduct> mktOrderProducts = null;

    public String getId() {
        return id;
    }

    public String getMktBuyer() {
        return mktBuyer;
    }

    public List<MktOrderProduct> getMktOrderProducts() {
        return mktOrderProducts;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMktBuyer(String mktBuyer) {
        this.mktBuyer = mktBuyer;
    }

    public void setMktOrderProducts(List<MktOrderProduct> mktOrderProducts) {
        this.mktOrderProducts = mktOrderProducts;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
