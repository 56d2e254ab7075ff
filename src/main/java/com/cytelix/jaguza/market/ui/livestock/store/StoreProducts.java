/*
 * Holds one product of a store as mutable fields. Every text value is a String that starts empty
 * instead of null, and prices and quantities stay text, so the adapter joins them to the currency
 * short form without parsing them. Field names are kept as written because Gson, which the
 * adapters use to turn these objects into JSON for intent extras, maps field names to JSON keys by
 * default. The pictures list starts empty and mkt_store starts null. Setters store their argument
 * as given, so a caller can replace any of these defaults with null.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import java.util.ArrayList;
import java.util.List;

public final class StoreProducts {

    private String id = "";

    /**
     * The products adapter never shows these *_id fields, but they still travel with the object
     * when it is serialized into the order screen's "product" extra.
     */
    private String animal_category_id = "";
    private String mkt_store_id = "";
    private String product_unit_id = "";
    private String animal_product_id = "";
    private String currency_id = "";

    private String name = "";
    private String description = "";
    /**
     * Text, like the prices, so no number format is enforced here.
     */
    private String quantity = "";
    /**
     * The adapter prints this after currency_short_form and a space, so a short form "UGX" and a
     * price "2000" show as "UGX 2000".
     */
    private String price = "";
    /**
     * Shown struck through beside price; while unset it still renders as the short form followed
     * by a space.
     */
    private String old_price = "";
    private String animal_category = "";
    private String created_datetime = "";
    private String product_unit = "";
    private String animal_product = "";
    private String currency = "";
    private String currency_short_form = "";

    /**
     * Only the first entry's path is loaded by the products adapter, and an empty list makes it
     * show the placeholder drawable instead.
     */
    private List<StorePictures> pictures = new ArrayList<>();

    /**
     * Starts null, unlike the other fields; the order button sends the store from the preview
     * activity in its own extra, not this field.
     */
    private Store mkt_store;

    public final String getAnimal_category() {
        return this.animal_category;
    }

    public final String getAnimal_category_id() {
        return this.animal_category_id;
    }

    public final String getAnimal_product() {
        return this.animal_product;
    }

    public final String getAnimal_product_id() {
        return this.animal_product_id;
    }

    public final String getCreated_datetime() {
        return this.created_datetime;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getCurrency_id() {
        return this.currency_id;
    }

    public final String getCurrency_short_form() {
        return this.currency_short_form;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    public final Store getMkt_store() {
        return this.mkt_store;
    }

    public final String getMkt_store_id() {
        return this.mkt_store_id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOld_price() {
        return this.old_price;
    }

    /**
     * Returns the held list itself, so adding to it changes this product.
     */
    public final List<StorePictures> getPictures() {
        return this.pictures;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getProduct_unit() {
        return this.product_unit;
    }

    public final String getProduct_unit_id() {
        return this.product_unit_id;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final void setAnimal_category(String animal_category) {
        this.animal_category = animal_category;
    }

    public final void setAnimal_category_id(String animal_category_id) {
        this.animal_category_id = animal_category_id;
    }

    public final void setAnimal_product(String animal_product) {
        this.animal_product = animal_product;
    }

    public final void setAnimal_product_id(String animal_product_id) {
        this.animal_product_id = animal_product_id;
    }

    public final void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public final void setCurrency_short_form(String currency_short_form) {
        this.currency_short_form = currency_short_form;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMkt_store(Store mkt_store) {
        this.mkt_store = mkt_store;
    }

    public final void setMkt_store_id(String mkt_store_id) {
        this.mkt_store_id = mkt_store_id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    /**
     * bindViews calls isEmpty on whatever this holds, so binding requires a non-null list.
     */
    public final void setPictures(List<StorePictures> pictures) {
        this.pictures = pictures;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    public final void setProduct_unit_id(String product_unit_id) {
        this.product_unit_id = product_unit_id;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
