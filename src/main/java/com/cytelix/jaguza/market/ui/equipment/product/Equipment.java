package com.cytelix.jaguza.market.ui.equipment.product;

import com.google.gson.annotations.SerializedName;

/**
 * One equipment product of the fetch_products*.php replies; also passed to the product screen as
 * JSON. Every value is text, quantity and price included.
 */
public class Equipment {

    private String id;
    private String name;
    private String description;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("currency_name")
    private String currencyName;
    private String price;
    private String quantity;
    /**
     * A file name under the product pictures URL.
     */
    private String picture;
    @SerializedName("vender_address")
    private String venderAddress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPicture() {
        return picture;
    }

    public String getVenderAddress() {
        return venderAddress;
    }
}
