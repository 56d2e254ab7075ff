package com.cytelix.jaguza.market.ui.livestock.product;

import com.google.gson.annotations.SerializedName;

/**
 * One livestock product of fetch_products_all.php and fetch_products.php; passed to the product
 * screen as JSON. Every value is text, quantity and price included.
 */
public class Livestock {

    private String id;
    private String name;
    private String description;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("type_id")
    private String typeId;
    private String quantity;
    @SerializedName("currency_name")
    private String currencyName;
    private String price;
    @SerializedName("vender_address")
    private String venderAddress;
    /**
     * A file name under Keys.URL_PICTURES_PRODUCT.
     */
    private String picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getPrice() {
        return price;
    }

    public String getVenderAddress() {
        return venderAddress;
    }

    public String getPicture() {
        return picture;
    }
}
