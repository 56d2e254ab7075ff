package com.cytelix.jaguza.market.ui;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's own posted products, from fetch_mkt_my_products.php. Every value is text;
 * active is "1" once the product is live and "0" while pending.
 */
public class MyProduct {

    private String name;
    private String price;
    @SerializedName("currency_name")
    private String currencyName;
    private String description;
    private String date;
    private String quantity;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("breed_name")
    private String breedName;
    private String active;
    /**
     * A file name, shown from Keys.URL_PICTURES_PRODUCT.
     */
    private String picture;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getBreedName() {
        return breedName;
    }

    public String getActive() {
        return active;
    }

    public String getPicture() {
        return picture;
    }
}
