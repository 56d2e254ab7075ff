package com.cytelix.jaguza;

/**
 * Intent extras and the picture base URL of the market screens.
 */
public class Keys {
    public static final String PRODUCT = "product";
    public static final String PRODUCT_TYPE = "product_type";
    public static final int PRODUCT_TYPE_LIVESTOCK = 1;
    public static final int PRODUCT_TYPE_EQUIPEMENTS = 2;
    public static final String URL_PICTURES_PRODUCT = "http://images.example/market/api/pictures/products/";
}
