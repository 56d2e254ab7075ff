/*
 * Holds one product line of a past order as Gson reads it from JSON, and SerializedName matches
 * each field to its snake_case key. Every value is kept as a string, counts and prices included,
 * so callers format or parse them themselves. A field whose key is missing from the JSON stays
 * null.
 */
package com.cytelix.jaguza.market.ui.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MktOrderProduct {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("order")
    @Expose
    private String order;
    @SerializedName("product")
    @Expose
    private String product;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Mapped from "no_of_products"; the history list shows it followed by " pc(s)".
     */
    @SerializedName("no_of_products")
    @Expose
    private String noOfProducts;
    /**
     * The currency comes as a separate id and name, and the history row prints the name before the
     * price.
     */
    @SerializedName("currency_id")
    @Expose
    private String currencyId;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;
    /**
     * The price is kept as the text received and is not parsed here.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNoOfProducts() {
        return noOfProducts;
    }

    public String getOrder() {
        return order;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfProducts(String noOfProducts) {
        this.noOfProducts = noOfProducts;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
