/*
 * Wraps a private preferences file named "my_cart_prefs" with typed getters and setters, and names
 * four keys for buyer details. Missing keys read as false, 0 or an empty string. Writes use apply,
 * so they reach memory at once and disk in the background.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.content.SharedPreferences;

public class CartPreferences {
    static String ADDRESS = "address";
    static String PHONE_NUMBER = "phone_number";
    static String EMAIL_ADDRESS = "email_address";
    static String FULL_NAME = "full_name";
    /**
     * Every method goes through this one instance, and getPreferences hands it out for direct use.
     */
    private SharedPreferences preferences;

    CartPreferences(Context context) {
        this.preferences = context.getSharedPreferences("my_cart_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
