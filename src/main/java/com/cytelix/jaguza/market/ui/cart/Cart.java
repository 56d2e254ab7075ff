package com.cytelix.jaguza.market.ui.cart;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One product in the cart, a row of the Room table "Cart" keyed by the product id. The price is
 * kept as the text the product came with. quantity is what the buyer takes and quantityTotal what
 * is on sale; the cart screen changes quantity in place.
 */
@Entity
public class Cart {

    @PrimaryKey
    @NonNull
    private String id;
    private String picture;
    private String name;
    private String category;
    private String price;
    private String priceCurrency;
    public int quantity;
    public int quantityTotal;
    private String address;

    public Cart(@NonNull String id, String picture, String name, String category, String price, String priceCurrency, int quantity, int quantityTotal, String address) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.category = category;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.quantity = quantity;
        this.quantityTotal = quantityTotal;
        this.address = address;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getAddress() {
        return address;
    }
}
