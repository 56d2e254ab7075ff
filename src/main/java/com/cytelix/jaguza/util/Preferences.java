/*
 * Wraps the app's default SharedPreferences as a typed store for account details, settings, cached
 * content and favorites. Scalar values are read with a fixed default when their key is missing and
 * are written one key per call with apply(), which updates the in-memory values at once and saves
 * to disk in the background. List values are stored as Gson JSON strings under their own keys, and
 * each list getter returns null when its key was never written and a fresh ArrayList otherwise.
 * The favorite add/remove and removeAll methods run read-modify-write cycles through those getters
 * and store methods. clearUserData wipes everything except the device registration id.
 */
package com.cytelix.jaguza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ExpandableDiseaseClass;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.classes.VoucherClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {

    /**
     * These strings are the on-disk key names. Changing one leaves any data saved under the old
     * name unread.
     */
    private static String TAG_FAV_LIST = "fav_list";
    private static String TAG_USER_INFO = "user_info";
    private static String TAG_USER_NAME = "user_name";
    private static String TAG_USER_TYPE = "user_type";
    private static String TAG_USER_ID = "user_id";
    private static String SHOPPING_BUS_ID = "shopping_bus_id";

    private static String TAG_LAT = "lat";
    private static String TAG_LNG = "lng";

    /**
     * FAVORITES and FAVORITES_MARKET hold Gson JSON arrays, while the other keys hold single
     * values.
     */
    private static final String FAVORITES = "favorites";
    private static final String FAVORITES_MARKET = "fav_market";
    private static final String NOTIFIC_COUNT = "notific_count";
    private static final String USER_REGISTERED = "user_registered";
    private static final String PHONE_APPROVED = "phone_approved";
    private static final String SHOWAS = "showas";
    private static final String SORTBY = "sortby";
    private static final String ACCTYPE = "acctype";
    private static final String ACCTROLE = "accrole";
    private static final String SHOPPING = "shopping";
    /**
     * Set by getInstance. Objects built with the public constructor are separate instances but
     * read and write the same default preferences.
     */
    private static Preferences mInstance;
    private SharedPreferences sharedPreferences;

    /**
     * Each construction fetches the app's default preferences through the given context.
     */
    public Preferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Creates the shared instance lazily from the first caller's context and ignores contexts
     * passed later. synchronized stops two threads from both seeing null and creating two
     * instances.
     */
    public static synchronized Preferences getInstance(Context mCtx) {
        if (mInstance == null) {
            mInstance = new Preferences(mCtx);
        }
        return mInstance;
    }

    /**
     * A default applies only while its key is missing: "4" here, "user" for the account type,
     * until a setter runs again after clearUserData.
     */
    public String getAccRole() {
        return sharedPreferences.getString(ACCTROLE, "4");
    }

    public String getAccType() {
        return sharedPreferences.getString(ACCTYPE, "user");
    }

    /**
     * Returns null if categories were never stored, but an empty list after removeAllAnimCats,
     * because that method writes "[]" rather than deleting the key.
     */
    public ArrayList<CategoryClass> getAnimCategories() {
        if (sharedPreferences.contains("animcategories")) {
            String listString = sharedPreferences.getString("animcategories",
                    null);
            List<CategoryClass> animcats = new Gson().fromJson(listString,
                    new TypeToken<List<CategoryClass>>() {
                    }.getType());
            // Copying into a new ArrayList lets the caller change the list freely. Changes reach
            // storage only through storeAnimCategories.
            return new ArrayList<>(animcats);
        } else {
            return null;
        }
    }

    public ArrayList<SliderClass> getAttractionAds() {
        if (sharedPreferences.contains("attractionads")) {
            String listString = sharedPreferences.getString("attractionads",
                    null);
            List<SliderClass> attracts = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(attracts);
        } else {
            return null;
        }
    }

    public ArrayList<SliderClass> getAttractions() {
        if (sharedPreferences.contains("attractions")) {
            String listString = sharedPreferences.getString("attractions",
                    null);
            List<SliderClass> attracts = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(attracts);
        } else {
            return null;
        }
    }

    public String getBannerImage() {
        return sharedPreferences.getString("banner_image", "");
    }

    public String getCity() {
        return sharedPreferences.getString("city", "kampala");
    }

    /**
     * Builds a new map on each call with keys "lat" and "lng". Values stay strings, and until
     * saveCordinates runs they are the fixed default pair below.
     */
    public HashMap<String, String> getCordinates() {
        HashMap<String, String> cordinates = new HashMap<>();
        cordinates.put(TAG_LAT, sharedPreferences.getString(TAG_LAT, "0.327555"));
        cordinates.put(TAG_LNG, sharedPreferences.getString(TAG_LNG, "32.57554"));
        return cordinates;
    }

    /**
     * This is the one value clearUserData carries over. It returns an empty string if no id was
     * ever saved.
     */
    public String getDeviceRegIdGCM() {
        return sharedPreferences.getString("GCMregId", "");
    }

    public ArrayList<ExpandableDiseaseClass> getDiseases() {
        if (sharedPreferences.contains("diseases")) {
            String listString = sharedPreferences.getString("diseases", null);
            List<ExpandableDiseaseClass> diseases = new Gson().fromJson(listString,
                    new TypeToken<List<ExpandableDiseaseClass>>() {
                    }.getType());
            return new ArrayList<>(diseases);
        }
        return null;
    }

    public ArrayList<SliderClass> getDoctors() {
        if (sharedPreferences.contains("doctors_list")) {
            String listString = sharedPreferences.getString("doctors_list",
                    null);
            List<SliderClass> doctors = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(doctors);
        } else {
            return null;
        }
    }

    public ArrayList<SliderClass> getExtWorkers() {
        if (sharedPreferences.contains("extworkers_list")) {
            String listString = sharedPreferences.getString("extworkers_list",
                    null);
            List<SliderClass> extworkers = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(extworkers);
        } else {
            return null;
        }
    }

    public String getFBid() {
        return sharedPreferences.getString("fb_id", "");
    }

    public String getFarmId() {
        return sharedPreferences.getString("farm_id", "");
    }

    /**
     * Returns the raw JSON text written by setFavList, or null when unset, which preGetFavList
     * checks before parsing. This key is separate from the Gson-backed FAVORITES list used by
     * addFavortite.
     */
    public String getFavList() {
        return sharedPreferences.getString(TAG_FAV_LIST, null);
    }

    /**
     * Backs addFavortite, removeFavorite and removeAllFavorites. Null means the key was never
     * written, while an empty list means it was cleared.
     */
    public ArrayList<SliderClass> getFavoritesList() {
        ArrayList<SliderClass> favorites;
        if (sharedPreferences.contains(FAVORITES)) {
            String listString = sharedPreferences.getString(FAVORITES, null);
            List<SliderClass> recentsFav = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            favorites = new ArrayList<>(recentsFav);
        } else {
            favorites = null;
        }
        return favorites;
    }

    /**
     * Market favorites hold MarketPostClass entries under their own key, independent of the
     * SliderClass favorites.
     */
    public ArrayList<MarketPostClass> getFavoritesListMarket() {
        ArrayList<MarketPostClass> favorites;
        if (sharedPreferences.contains(FAVORITES_MARKET)) {
            String listString = sharedPreferences.getString(FAVORITES_MARKET, null);
            List<MarketPostClass> recentsFav = new Gson().fromJson(listString,
                    new TypeToken<List<MarketPostClass>>() {
                    }.getType());
            favorites = new ArrayList<>(recentsFav);
        } else {
            favorites = null;
        }
        return favorites;
    }

    public String getGender() {
        return sharedPreferences.getString("user_gender", "");
    }

    /**
     * Convenience method to retrieve the language name from the shared
     * preferences.
     */
    public String getLanguage() {
        return sharedPreferences.getString("applanguage", "en");
    }

    public String getLastWeather() {
        return sharedPreferences.getString("weatherdata", "");
    }

    /**
     * 0 means no time was ever stored; otherwise the value is the epoch milliseconds written by
     * setLastWeatherTime.
     */
    public long getLastWeatherTime() {
        return sharedPreferences.getLong("weathertime", 0L);
    }

    public int getNewNotifications() {
        return sharedPreferences.getInt(NOTIFIC_COUNT, 0);
    }

    public boolean getOnBoardComplete() {
        return sharedPreferences.getBoolean("onboard", false);
    }

    /**
     * Returns "unknown" whenever the key is missing, including right after clearUserData.
     */
    public String getPhone() {
        return sharedPreferences.getString("user_phone", "unknown");
    }

    public boolean getPhoneApproved() {
        return sharedPreferences.getBoolean(PHONE_APPROVED, false);
    }

    public String getProfilePic() {
        return sharedPreferences.getString("user_profilepic", "");
    }

    public String getQR() {
        return sharedPreferences.getString("user_qr", "");
    }

    public ArrayList<SliderClass> getSliders() {
        if (sharedPreferences.contains("sliders")) {
            String listString = sharedPreferences.getString("sliders", null);
            List<SliderClass> sliders = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(sliders);
        } else {
            return null;
        }
    }

    public String getSplashImage() {
        return sharedPreferences.getString("splash_image", "");
    }

    public ArrayList<SliderClass> getSponsorsList() {
        if (sharedPreferences.contains("sponsorslist")) {
            String listString = sharedPreferences.getString("sponsorslist",
                    null);
            List<SliderClass> sponslist = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(sponslist);
        } else {
            return null;
        }
    }

    public String getUserEmail() {
        return sharedPreferences.getString("email", "");
    }

    public ArrayList<CategoryClass> getUserFarms() {
        if (sharedPreferences.contains("userfarms")) {
            String listString = sharedPreferences.getString("userfarms", null);
            List<CategoryClass> farms = new Gson().fromJson(listString,
                    new TypeToken<List<CategoryClass>>() {
                    }.getType());
            return new ArrayList<>(farms);
        } else {
            return null;
        }
    }

    public String getUserId() {
        return sharedPreferences.getString("id", "");
    }

    /**
     * Returns "Guest account" when no name is stored, for example after clearUserData.
     */
    public String getUserName() {
        return sharedPreferences.getString("user_name", "Guest account");
    }

    public ArrayList<SliderClass> getUserPosts() {
        if (sharedPreferences.contains("userposts")) {
            String listString = sharedPreferences.getString("userposts", null);
            List<SliderClass> posts = new Gson().fromJson(listString,
                    new TypeToken<List<SliderClass>>() {
                    }.getType());
            return new ArrayList<>(posts);
        } else {
            return null;
        }
    }

    public boolean getUserRegistered() {
        return sharedPreferences.getBoolean(USER_REGISTERED, false);
    }

    /**
     * Parses the setFavList text by hand with org.json instead of Gson. It always returns a list
     * and never null; the list is empty when the key is unset.
     */
    public ArrayList<VoucherClass> preGetFavList() {
        ArrayList<VoucherClass> arrCart = new ArrayList<>();
        if (getFavList() != null) {
            try {
                JSONArray jsonArrayObject = new JSONArray(getFavList());
                for (int i = 0; i < jsonArrayObject.length(); i++) {
                    // Each array element must be an object with itemid, itemname, itemdesc and
                    // itemimage fields; a missing field throws JSONException.
                    JSONObject jsonObject = jsonArrayObject.getJSONObject(i);
                    arrCart.add(new VoucherClass(jsonObject.getString("itemid"),
                            jsonObject.getString("itemname"), jsonObject.getString("itemdesc"),
                            jsonObject.getString("itemimage")));
                }
            } catch (JSONException e) {
                // On a parse error the loop stops and entries added before the bad element are
                // still returned. For example, three elements where the second lacks itemdesc give
                // a one-item list.
                e.printStackTrace();
            }
        }
        return arrCart;
    }

    /**
     * Adds or replaces a favorite. An entry matches when both item_id and item_name are equal
     * ignoring case; the match is removed and the new item appended. For example, stored [A("7",
     * "Maize"), B] plus ("7", "MAIZE") becomes [B, new], so re-adding moves the item to the end
     * with its new fields.
     */
    public void addFavortite(SliderClass dc) {
        ArrayList<SliderClass> favs = getFavoritesList();
        if (favs == null) {
            favs = new ArrayList<>();
        }
        // The break means only the first match is removed. dc.item_id and dc.item_name must be
        // non-null, or equalsIgnoreCase throws.
        for (int i = 0; i < favs.size(); i++) {
            if (dc.item_id.equalsIgnoreCase(favs.get(i).item_id) && dc.item_name.equalsIgnoreCase(favs.get(i).item_name)) {
                favs.remove(i);
                break;
            }
        }
        // The whole list is serialized and rewritten on every add, so the cost grows with the
        // number of favorites.
        favs.add(dc);
        storeFavorites(favs);
    }

    /**
     * Uses the same case-insensitive id-and-name match as addFavortite. If nothing is stored,
     * nothing is written; if no entry matches, the unchanged list is written back.
     */
    public void removeFavorite(SliderClass sc) {
        ArrayList<SliderClass> faving = getFavoritesList();
        if (faving != null) {
            for (int i = 0; i < faving.size(); i++) {
                if (sc.item_id.equalsIgnoreCase(faving.get(i).item_id) && sc.item_name.equalsIgnoreCase(faving.get(i).item_name)) {
                    faving.remove(i);
                    break;
                }
            }
            storeFavorites(faving);
        }
    }

    /**
     * Writes an empty JSON array instead of removing the key, so getAnimCategories then returns an
     * empty list rather than null. If the key was absent, nothing is written and the getter keeps
     * returning null. The other removeAll methods behave the same way for their keys.
     */
    public void removeAllAnimCats() {
        ArrayList<CategoryClass> favs = getAnimCategories();
        if (favs != null) {
            favs.clear();
            storeAnimCategories(favs);
        }
    }

    public void removeAllFavorites() {
        ArrayList<SliderClass> favs = getFavoritesList();
        if (favs != null) {
            favs.clear();
            storeFavorites(favs);
        }
    }

    public void removeAllSliders() {
        ArrayList<SliderClass> favs = getSliders();
        if (favs != null) {
            favs.clear();
            storeSliders(favs);
        }
    }

    public void removeAllsponsorslist() {
        ArrayList<SliderClass> favs = getSponsorsList();
        if (favs != null) {
            favs.clear();
            storesponsorslist(favs);
        }
    }

    /**
     * Market counterpart of addFavortite: it matches on id and title ignoring case, removes the
     * first match and appends the new post at the end.
     */
    public void addFavortiteMarket(MarketPostClass fa) {
        ArrayList<MarketPostClass> favs = getFavoritesListMarket();
        if (favs == null) {
            favs = new ArrayList<>();
        }
        for (int i = 0; i < favs.size(); i++) {
            if (fa.id.equalsIgnoreCase(favs.get(i).id) && fa.title.equalsIgnoreCase(favs.get(i).title)) {
                favs.remove(i);
                break;
            }
        }
        favs.add(fa);
        storeFavoritesMarket(favs);
    }

    public void clearUserData() {
        // Must be read before clearing, because afterwards the getter would return its empty
        // default.
        String RegId = getDeviceRegIdGCM();
        sharedPreferences.edit().clear().apply();
        // Both edits apply in call order, so the result holds only GCMregId. If no id was stored,
        // an empty string is written under that key.
        setDeviceRegIdGCM(RegId);
    }

    /**
     * Convenience method to save user coordinates on shared preferences.
     */
    public void saveCordinates(String lat, String lng) {
        // Both coordinates go through one editor and one apply, so readers never see a new
        // latitude paired with an old longitude.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_LAT, lat);
        editor.putString(TAG_LNG, lng);
        editor.apply();
    }

    public void setAccRole(String Urole) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCTROLE, Urole);
        editor.apply();
    }

    public void setAccType(String UType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCTYPE, UType);
        editor.apply();
    }

    public void setAppLanguage(String lang) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("applanguage", lang);
        editor.apply();
    }

    public void setBannerImage(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("banner_image", phone);
        editor.apply();
    }

    public void setCity(String city) {
        sharedPreferences.edit().putString("city", city).apply();
    }

    public void setDeviceRegIdGCM(String regId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GCMregId", regId);
        editor.apply();
    }

    public void setFBid(String fbid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fb_id", fbid);
        editor.apply();
    }

    public void setFarmId(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("farm_id", phone);
        editor.apply();
    }

    /**
     * String.valueOf stores the array's compact JSON text. A null array is stored as the text
     * "null", which new JSONArray rejects, so preGetFavList returns an empty list.
     */
    public void setFavList(JSONArray phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_FAV_LIST, String.valueOf(phone));
        editor.apply();
    }

    public void setGender(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_gender", phone);
        editor.apply();
    }

    public void setLastWeather(String weather) {
        sharedPreferences.edit().putString("weatherdata", weather).apply();
    }

    /**
     * Takes no argument and stores the current wall-clock time in epoch milliseconds on its own.
     * The time and the saved weather data stay in step only if setLastWeather is also called.
     */
    public void setLastWeatherTime() {
        long currenttime = Calendar.getInstance().getTimeInMillis();
        sharedPreferences.edit().putLong("weathertime", currenttime).apply();
    }

    public void setNewNotifications(int not) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NOTIFIC_COUNT, not);
        editor.apply();
    }

    public void setOnBoardComplete(boolean phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("onboard", phone);
        editor.apply();
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_phone", phone);
        editor.apply();
    }

    public void setPhoneApproved(boolean approved) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PHONE_APPROVED, approved);
        editor.apply();
    }

    public void setProfilePic(String mails) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_profilepic", mails);
        editor.apply();
    }

    public void setShoppingBusinessId(String BusId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHOPPING_BUS_ID, BusId);
        editor.apply();
    }

    public void setShowas(String showas) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHOWAS, showas);
        editor.apply();
    }

    public void setSortby(int Sort) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SORTBY, Sort);
        editor.apply();
    }

    public void setSplashImage(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("splash_image", phone);
        editor.apply();
    }

    public void setUserEmail(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", phone);
        editor.apply();
    }

    public void setUserId(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", phone);
        editor.apply();
    }

    public void setUserName(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_name", phone);
        editor.apply();
    }

    public void setUserRegistered(boolean registered) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(USER_REGISTERED, registered);
        editor.apply();
    }

    /**
     * Gson writes the list as a JSON array string, which the matching getter reads back with a
     * TypeToken for the same element type; an empty list is stored as "[]".
     */
    public void storeAnimCategories(List<CategoryClass> animlist) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("animcategories", new Gson().toJson(animlist));
        editor.apply();
    }

    public void storeDiseases(List<ExpandableDiseaseClass> animlist) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("diseases", new Gson().toJson(animlist));
        editor.apply();
    }

    public void storeDoctors(List<SliderClass> doclist) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("doctors_list", new Gson().toJson(doclist));
        editor.apply();
    }

    public void storeExtWorkers(List<SliderClass> doclist) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("extworkers_list", new Gson().toJson(doclist));
        editor.apply();
    }

    /**
     * Overwrites the whole favorites list; addFavortite, removeFavorite and removeAllFavorites all
     * finish here.
     */
    public void storeFavorites(List<SliderClass> users) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FAVORITES, new Gson().toJson(users));
        editor.apply();
    }

    public void storeFavoritesMarket(List<MarketPostClass> users) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FAVORITES_MARKET, new Gson().toJson(users));
        editor.apply();
    }

    /**
     * Sliders, user posts, doctors, extension workers and sponsors all use this SliderClass JSON
     * format, each under its own key, so storing one list never overwrites another.
     */
    public void storeSliders(List<SliderClass> users) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sliders", new Gson().toJson(users));
        editor.apply();
    }

    public void storeUserFarms(List<CategoryClass> users) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userfarms", new Gson().toJson(users));
        editor.apply();
    }

    public void storeUserPosts(List<SliderClass> users) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userposts", new Gson().toJson(users));
        editor.apply();
    }

    public void storesponsorslist(List<SliderClass> sponlist) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sponsorslist", new Gson().toJson(sponlist));
        editor.apply();
    }
}
