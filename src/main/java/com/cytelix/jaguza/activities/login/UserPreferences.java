package com.cytelix.jaguza.activities.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.util.Preferences;
import com.google.gson.Gson;

/**
 * The signed-in user, the chosen farm and its active animal category, kept as JSON in a private
 * preferences file, plus the login flag and the active market currency.
 */
public final class UserPreferences {
    private final String userPrefs = "jaguza_user";

    private final String userDetails = "user_details";
    private final String userLoggedIn = "user_logged_in";
    private final String farmDetails = "farm_details";
    private final String farmAnimalActiveCategory = "farm_animal_active_category";
    private final String activeMktCurrency = "active_mkt_currency";

    private final SharedPreferences preferences;
    private final Context context;

    public UserPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(userPrefs, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null: with no stored user an empty User (every field null) is returned.
     */
    public final User getUserDetails() {
        String saved = preferences.getString(this.userDetails, "");
        if (saved == null || saved.length() == 0)
            return new User();

        User user = new Gson().fromJson(saved, User.class);
        return user == null ? new User() : user;
    }

    /**
     * The "user" object of a sign-in or sign-up reply, as JSON text.
     */
    public final void saveUserDetails(String user) {
        preferences.edit().putString(this.userDetails, user).apply();
        // Most screens read the signed-in user from Preferences: keep it the same user.
        User saved = getUserDetails();
        Preferences prefs = Preferences.getInstance(context);
        prefs.setUserId(saved.getId() == null ? "" : String.valueOf(saved.getId()));
        prefs.setUserName(saved.getFirst_name() == null ? "" : saved.getFirst_name() + (saved.getSurname() == null ? "" : " " + saved.getSurname()));
        prefs.setUserEmail(saved.getEmail() == null ? "" : saved.getEmail());
        prefs.setPhone(saved.getTelephone() == null ? "" : saved.getTelephone());
        if (saved.getRole() != null) prefs.setAccRole(saved.getRole());
        if (saved.getAcctype() != null) prefs.setAccType(saved.getAcctype());
    }

    public final void saveUserLoginStatus(boolean loggedIn) {
        preferences.edit().putBoolean(this.userLoggedIn, loggedIn).apply();
    }

    public final boolean userLoggedIn() {
        return preferences.getBoolean(this.userLoggedIn, false);
    }

    /**
     * Forgets the user, the farm, its active category and the currency.
     */
    public final void logoutUser() {
        preferences.edit().clear().apply();
    }

    /**
     * Null until a farm has been saved.
     */
    public final Farm getFarmDetails() {
        String saved = preferences.getString(this.farmDetails, "");
        if (saved == null || saved.length() == 0)
            return null;

        return new Gson().fromJson(saved, Farm.class);
    }

    public final void saveFarmDetails(String farm) {
        preferences.edit().putString(this.farmDetails, farm).apply();
    }

    /**
     * Null until a category has been set.
     */
    public final AnimalCategory getFarmAnimalActiveCategory() {
        String saved = preferences.getString(this.farmAnimalActiveCategory, "");
        if (saved == null || saved.length() == 0)
            return null;

        return new Gson().fromJson(saved, AnimalCategory.class);
    }

    public final void setFarmAnimalActiveCategory(AnimalCategory category) {
        preferences.edit().putString(this.farmAnimalActiveCategory, new Gson().toJson(category)).apply();
    }

    /**
     * UGX until a market country has been picked.
     */
    public final String getActiveMktCurrency() {
        return preferences.getString(this.activeMktCurrency, "UGX");
    }

    public final void saveActiveMktCurrency(String currency) {
        preferences.edit().putString(this.activeMktCurrency, currency).apply();
    }
}
