/*
 * Keeps one market store record as a JSON string in a private SharedPreferences file and turns it
 * back into a MarketStore with Gson on read.
 */
package com.cytelix.jaguza.market.marketstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class MarketStorePreferences {
    private final String storePrefs = "jaguza_market_store";
    private final SharedPreferences preferences;

    private final String storeDetails = "mrkt_store_details";

    public MarketStorePreferences(Context context) {
        preferences = context.getSharedPreferences(storePrefs, Context.MODE_PRIVATE);
    }

    public final StoreDataModel.MarketStore getStoreDetails() {
        // A missing key reads as "", so both "never saved" and "removed" return a fresh, empty
        // MarketStore instead of null.
        String saved = preferences.getString(this.storeDetails, "");
        if (saved == null || saved.length() == 0)
            return new StoreDataModel.MarketStore();

        Gson gson = new Gson();

        return gson.fromJson(preferences.getString(this.storeDetails, ""),
                StoreDataModel.MarketStore.class);
    }

    public final void removeStoreDetails() {
        preferences.edit().remove(this.storeDetails).apply();
    }

    public final void saveStoreDetails(String store) {
        // Stores the string unchecked, so invalid JSON only fails later in getStoreDetails.
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        preferences.edit().putString(this.storeDetails, store).apply();
    }
}
