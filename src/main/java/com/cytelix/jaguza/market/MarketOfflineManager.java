/*
 * Caches market data for offline use by storing each list as a Gson JSON string in one private
 * SharedPreferences store, and rebuilding typed lists from those strings on read. Each dataset
 * follows the same cycle: a save method serializes and stores the list, an emptiness check looks
 * at the raw stored string, a getter returns an immutable empty list or the parsed list, and a
 * FromString method does the parsing with a TypeToken. The two translated name lists share a
 * single language key, and their getters return data only when that key equals the app language
 * captured when this object was built. Writes use apply(), so they go to disk in the background
 * but are seen at once by later reads through the same preferences.
 */
package com.cytelix.jaguza.market;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.cytelix.jaguza.market.ui.MyProduct;
import com.cytelix.jaguza.market.ui.equipment.category.EquipmentCategory;
import com.cytelix.jaguza.market.ui.equipment.product.Equipment;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.cytelix.jaguza.util.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Every key lives in the same store, so the fixed keys below and the caller-supplied category ids
 * share one namespace.
 */
public final class MarketOfflineManager {

    private final SharedPreferences sharedPreferences;

    /**
     * Read once in the constructor, so an instance made before the app language changes keeps
     * comparing translations against the old language.
     */
    private final String language;

    /**
     * Fixed preference keys; the category-product methods use caller ids as keys directly, so an
     * id equal to one of these strings would replace that entry.
     */
    private final String livestockCategory;
    private final String equipmentCategory;
    private final String homeLivestockProducts;
    private final String allLivestockProducts;
    private final String homeEquipmentProducts;
    private final String allEquipmentProducts;
    private final String myProducts;
    private final String marketSearch;
    /**
     * Holds the language passed to whichever translated-list save ran last, whether for livestock
     * or equipment.
     */
    private final String translationLanguage;
    private final String keyTranslatedLivestockAnimals;
    private final String keyTranslatedEquipments;
    public MarketOfflineManager(@NonNull Context context){
        sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        language = Preferences.getInstance(context).getLanguage();

        livestockCategory = "livestock_category";
        equipmentCategory = "equipment_category";
        homeLivestockProducts = "livestock_products_home";
        allLivestockProducts = "all_livestock_products";
        homeEquipmentProducts = "home_equipment_products";
        allEquipmentProducts = "all_equipment_products";
        myProducts = "my_products";
        marketSearch = "market_search";
        translationLanguage = "translation_language";
        keyTranslatedLivestockAnimals = "translated livestock category";
        keyTranslatedEquipments = "translated equipments";
    }
    /**
     * Gives "" when no translated list has been saved yet.
     */
    public String getTranslationLanguage(){
        return sharedPreferences.getString(translationLanguage, "");
    }
    /**
     * Returns the cached equipment names only when the stored translation language equals the
     * construction-time language, for example stored "fr" with app language "en" yields an empty
     * list so the caller translates again.
     */
    public List<String> getTranslatedEquipments(){
        List<String> translatedAnimal;
       // The "" default keeps equals() from running on null when nothing has been saved.
       Boolean isLanguageTranslated =  sharedPreferences.getString(translationLanguage, "")
                .equals(language);
        if(isLanguageTranslated){
            String response = sharedPreferences.getString(keyTranslatedEquipments, "");
            // The language key is shared, so this list may not have been saved yet
            translatedAnimal = response == null || response.isEmpty()
                    ? Collections.<String>emptyList()
                    : getTranslatedEquipmentsFromString(response);
        }else {
            translatedAnimal = Collections.emptyList();
        }
        return translatedAnimal;
    }
    /**
     * Language and list go into one edit, so they are applied together; because
     * saveTranslatedLivestockAnimals writes the same language key, the latest call to either
     * decides the language both getters check.
     */
    public void saveTranslatedEquipmentAnimals(@NonNull String language, @NonNull List<String> translatedList){
        sharedPreferences.edit()
                .putString(translationLanguage, language)
                .putString(keyTranslatedEquipments, new Gson().toJson(translatedList))
                .apply();
    }
    /**
     * The anonymous TypeToken subclass keeps the List<String> generic type for Gson; malformed
     * JSON makes fromJson throw rather than return an empty list.
     */
    private List<String> getTranslatedEquipmentsFromString(String response) {
        Type type = new TypeToken<List<String>>(){}.getType();
        return new Gson().fromJson(response, type);
    }

    /**
     * An empty list is stored as "[]", which is not empty text, so isLivestockCategoryEmpty then
     * returns false and the getter parses it back to an empty list.
     */
    public void saveLivestockCategory(@NonNull List<? extends AnimalType> categoryList){
        sharedPreferences.edit()
                .putString(livestockCategory, new Gson().toJson(categoryList))
                .apply();
    }
    /**
     * True only when the key is absent or holds the empty string; it says nothing about how many
     * items are stored.
     */
    public boolean isLivestockCategoryEmpty(){
        CharSequence  response = sharedPreferences.getString(livestockCategory,"");
      return response == null || response.length() == 0;
    }
    /**
     * Reads the preference twice, once in the emptiness check and once here, and parses only when
     * text is present.
     */
    public List<AnimalType> getLivestockCategory(){
        List<AnimalType> animalTypeList;
        if(isLivestockCategoryEmpty()){
            animalTypeList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(livestockCategory, "");

            animalTypeList = getLivestockCategoryFromString(response);
        }
        return animalTypeList;
    }
    /**
     * Elements are rebuilt as the type named in the TypeToken, not as whatever subtype the saved
     * list held.
     */
    public List<AnimalType> getLivestockCategoryFromString(@NonNull String response) {
        Type type = new TypeToken<List<AnimalType>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * Same storage pattern as livestock categories, under its own key.
     */
    public void saveEquipmentCategory(@NonNull List<? extends EquipmentCategory> categoryList){
        sharedPreferences.edit()
                .putString(equipmentCategory, new Gson().toJson(categoryList))
                .apply();
    }
    /**
     * Private, unlike the matching livestock check, so callers test equipment categories only by
     * calling getEquipmentCategory.
     */
    private boolean isEquipmentCategoryEmpty(){
        CharSequence response = sharedPreferences.getString(equipmentCategory,"");
        return response == null || response.length() == 0;
    }
    /**
     * Yields Collections.emptyList() when nothing is stored, which throws on add, so callers
     * needing a mutable list must copy it.
     */
    public List<EquipmentCategory> getEquipmentCategory(){
        List<EquipmentCategory> equipmentCategoryList;
        if(isEquipmentCategoryEmpty()){
            equipmentCategoryList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(equipmentCategory, "");

            equipmentCategoryList = getEquipmentCategoryFromString(response);
        }
        return equipmentCategoryList;
    }
    public List<EquipmentCategory> getEquipmentCategoryFromString(@NonNull String response) {
        Type type = new TypeToken<List<EquipmentCategory>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * The category id itself is the preference key, so each id keeps its own list and saving again
     * with the same id replaces it.
     */
    public void saveLivestockCategoryProducts(@NonNull String id, @NonNull List<? extends Livestock> list){
        sharedPreferences.edit()
                .putString(id, new Gson().toJson(list))
                .apply();
    }
    /**
     * Checks the raw text stored under the given id; an id never saved counts as empty.
     */
    public boolean isLivestockCategoryProductsEmpty(@NonNull String id){
        CharSequence response = sharedPreferences.getString(id, "");
        return response == null || response.length() == 0;
    }
    /**
     * Same check-then-parse flow as the fixed-key getters, keyed by the caller's id.
     */
    public  List<Livestock> getLivestockCategoryProducts(@NonNull String id){
        List<Livestock> livestockList;
        if(isLivestockCategoryProductsEmpty(id)){
            livestockList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(id, "");

            livestockList = getLivestockCategoryProductsFromString(response);
        }
        return livestockList;
    }
    public List<Livestock> getLivestockCategoryProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Livestock>>(){}.getType();
        return new Gson().fromJson(response, type);
    }


    /**
     * Shares the id namespace with saveLivestockCategoryProducts, so a livestock id and an
     * equipment id that are equal overwrite each other's list.
     */
    public void saveEquipmentCategoryProducts(@NonNull String id, @NonNull List<? extends Equipment> list){
        sharedPreferences.edit()
                .putString(id, new Gson().toJson(list))
                .apply();
    }
    public boolean isEquipmentCategoryProductsEmpty(@NonNull String id){
        CharSequence response = sharedPreferences.getString(id, "");
        return response == null || response.length() == 0;
    }
    /**
     * A list saved under this id by the livestock method would be parsed here as Equipment, since
     * nothing records which kind was stored.
     */
    public List<Equipment> getEquipmentCategoryProducts(@NonNull String id){
        List<Equipment> equipmentList;
        if(isEquipmentCategoryProductsEmpty(id)){
            equipmentList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(id, "");

            equipmentList = getEquipmentCategoryProductsFromString(response);
        }
        return equipmentList;
    }
    public List<Equipment> getEquipmentCategoryProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Equipment>>(){}.getType();
        return new Gson().fromJson(response, type);
    }

    /**
     * Cached products for the livestock home view, kept apart from the full livestock list.
     */
    public void saveHomeLivestockProducts(@NonNull List<? extends Livestock> list){
        sharedPreferences.edit()
                .putString(homeLivestockProducts, new Gson().toJson(list))
                .apply();
    }
    public boolean isHomeLivestockProductsEmpty(){
        CharSequence response = sharedPreferences.getString(homeLivestockProducts, "");
        return response == null || response.length() == 0;
    }
    /**
     * Empty result when nothing is saved, otherwise the stored JSON parsed as Livestock.
     */
    public List<Livestock> getHomeLivestockProducts(){
        List<Livestock> livestockList;
        if(isHomeLivestockProductsEmpty()){
            livestockList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(homeLivestockProducts, "");

            livestockList = getHomeLivestockProductsFromString(response);
        }
        return livestockList;
    }
    public List<Livestock> getHomeLivestockProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Livestock>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * Replaces the whole stored list each time; nothing merges with earlier saves.
     */
    public void saveAllLivestockProducts(@NonNull List<? extends Livestock> list){
        sharedPreferences.edit()
                .putString(allLivestockProducts, new Gson().toJson(list))
                .apply();
    }
    public boolean isAllLivestockProductsEmpty(){
        CharSequence response = sharedPreferences.getString(allLivestockProducts, "");
        return response == null || response.length() == 0;
    }
    /**
     * Follows the same path as the home livestock getter, under the full-list key.
     */
    public List<Livestock> getAllLivestockProducts(){
        List<Livestock> livestockList;
        if(isAllLivestockProductsEmpty()){
            livestockList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(allLivestockProducts, "");

            livestockList = getAllLivestockProductsFromString(response);
        }
        return livestockList;
    }
    public List<Livestock> getAllLivestockProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Livestock>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * Home equipment cache, stored separately from the full equipment list below.
     */
    public void saveHomeEquipmentProducts(@NonNull List<? extends Equipment> list){
        sharedPreferences.edit()
                .putString(homeEquipmentProducts, new Gson().toJson(list))
                .apply();
    }
    public boolean isHomeEquipmentProductsEmpty(){
        CharSequence response = sharedPreferences.getString(homeEquipmentProducts, "");
        return response == null || response.length() == 0;
    }
    /**
     * Returns an empty immutable list until saveHomeEquipmentProducts has stored text.
     */
    public List<Equipment> getHomeEquipmentProducts(){
        List<Equipment> equipmentList;
        if(isHomeEquipmentProductsEmpty()){
            equipmentList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(homeEquipmentProducts, "");

            equipmentList = getHomeEquipmentProductsFromString(response);
        }
        return equipmentList;
    }
    public List<Equipment> getHomeEquipmentProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Equipment>>(){}.getType();
        return new Gson().fromJson(response, type);
    }

    /**
     * Overwrites the previous full equipment list in one apply().
     */
    public void saveAllEquipmentProducts(@NonNull List<? extends Equipment> list){
        sharedPreferences.edit()
                .putString(allEquipmentProducts, new Gson().toJson(list))
                .apply();
    }
    public boolean isAllEquipmentProductsEmpty(){
        CharSequence response = sharedPreferences.getString(allEquipmentProducts, "");
        return response == null || response.length() == 0;
    }
    /**
     * Parses the full equipment list only when text is stored under its key.
     */
    public List<Equipment> getAllEquipmentProducts(){
        List<Equipment> equipmentList;
        if(isAllEquipmentProductsEmpty()){
            equipmentList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(allEquipmentProducts, "");

            equipmentList = getAllEquipmentProductsFromString(response);
        }
        return equipmentList;
    }
    public List<Equipment> getAllEquipmentProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<Equipment>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * Mirrors saveTranslatedEquipmentAnimals under the livestock key, and also resets the shared
     * language key.
     */
    public void saveTranslatedLivestockAnimals(@NonNull String language, @NonNull List<String> translatedList){
        sharedPreferences.edit()
                .putString(translationLanguage, language)
                .putString(keyTranslatedLivestockAnimals, new Gson().toJson(translatedList))
                .apply();
    }

    /**
     * Gated the same way as getTranslatedEquipments: a language mismatch or a missing list both
     * give an empty list.
     */
    public List<String> getTranslatedLivestockAnimals(){
        List<String> translatedAnimal;

        Boolean isLanguageTranslated =  sharedPreferences.getString(translationLanguage, "")
                .equals(language);
        if(isLanguageTranslated){
            String response = sharedPreferences.getString(keyTranslatedLivestockAnimals, "");
            // The language key is shared, so this list may not have been saved yet
            translatedAnimal = response == null || response.isEmpty()
                    ? Collections.<String>emptyList()
                    : getTranslatedLivestockAnimalsFromString(response);
        }else {
            translatedAnimal = Collections.emptyList();
        }
        return translatedAnimal;
    }

    /**
     * Public, unlike the equipment counterpart, so callers can parse a livestock name list from
     * any JSON string.
     */
    public List<String> getTranslatedLivestockAnimalsFromString(@NonNull String response) {
        Type type = new TypeToken<List<String>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * The user's own listings, saved as one JSON array under a fixed key.
     */
    public void saveMyProducts(@NonNull List<? extends MyProduct> list){
        sharedPreferences.edit()
                .putString(myProducts, new Gson().toJson(list))
                .apply();
    }
    /**
     * Empty only when nothing is stored; a saved empty list still counts as present.
     */
    public boolean areMyProductEmpty(){
        CharSequence response = sharedPreferences.getString(myProducts, "");
        return response == null || response.length() == 0;
    }
    /**
     * Returns the stored listings parsed as MyProduct, or an immutable empty list.
     */
    public List<MyProduct> getMyProducts(){
        List<MyProduct> myProductList;
        if(areMyProductEmpty()){
            myProductList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(myProducts, "");

            myProductList = getMyProductsFromString(response);
        }
        return myProductList;
    }
    public List<MyProduct> getMyProductsFromString(@NonNull String response) {
        Type type = new TypeToken<List<MyProduct>>(){}.getType();
        return new Gson().fromJson(response, type);
    }
    /**
     * Search results are cached as Livestock objects only, so they come back through the Livestock
     * type as well.
     */
    public void saveMarketSearch(@NonNull List<? extends Livestock> list){
        sharedPreferences.edit()
                .putString(marketSearch, new Gson().toJson(list))
                .apply();
    }

    public boolean isMarketSearchEmpty(){
        CharSequence response = sharedPreferences.getString(marketSearch, "");
        return response == null || response.length() == 0;
    }
    /**
     * Gives the last saved search results, or an empty list when no search has been stored.
     */
    public List<Livestock> getMarketSearch(){
        List<Livestock> livestockList;
        if(isMarketSearchEmpty()){
            livestockList = Collections.emptyList();
        }else {
            String response = sharedPreferences.getString(marketSearch, "");

            livestockList = getMarketSearchFromString(response);
        }
        return livestockList;
    }
    /**
     * Uses the same List<Livestock> TypeToken as the other livestock parsers.
     */
    public List<Livestock> getMarketSearchFromString(@NonNull String response) {
        Type type = new TypeToken<List<Livestock>>(){}.getType();
        return new Gson().fromJson(response, type);
    }

}
