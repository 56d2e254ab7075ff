/*
 * Holds one store record: identity, contact, location, picture and status strings plus its list of
 * products. Every string starts as "" and the product list as an empty ArrayList, so a freshly
 * built Store never returns null. StoreProductOrderActivity parses it with Gson from the "store"
 * intent extra and shows its name, phone number and address. Field names keep their underscore
 * spelling because Gson matches JSON keys to field names by default, so renaming a field changes
 * which key fills it.
 */
package com.cytelix.jaguza.market.ui.livestock.store;

import java.util.ArrayList;
import java.util.List;

public final class Store {

    private String address = "";
    private String country_id = "";
    private String description = "";
    private String email = "";
    /**
     * Coordinates are kept as raw strings and are never parsed or range-checked here.
     */
    private String gps_latitude = "";
    private String gps_longitude = "";
    private String id = "";
    private String mkt_store_type_id = "";
    private String name = "";
    private String phone_number = "";
    private String picture = "";
    private String picture_cover = "";
    /**
     * Starts empty so callers can iterate or call isEmpty() without a null check.
     */
    private List<StoreProducts> products = new ArrayList();
    private String status = "";
    private String user_id = "";

    public final String getAddress() {
        return this.address;
    }

    public final String getCountry_id() {
        return this.country_id;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getGps_latitude() {
        return this.gps_latitude;
    }

    public final String getGps_longitude() {
        return this.gps_longitude;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMkt_store_type_id() {
        return this.mkt_store_type_id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone_number() {
        return this.phone_number;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPicture_cover() {
        return this.picture_cover;
    }

    /**
     * Returns the held list itself, not a copy, so adding or removing items through it changes
     * this store.
     */
    public final List<StoreProducts> getProducts() {
        return this.products;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public final void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMkt_store_type_id(String mkt_store_type_id) {
        this.mkt_store_type_id = mkt_store_type_id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public final void setPicture(String picture) {
        this.picture = picture;
    }

    public final void setPicture_cover(String picture_cover) {
        this.picture_cover = picture_cover;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default, and getProducts
     * will then return null.
     */
    public final void setProducts(List<StoreProducts> products) {
        this.products = products;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
