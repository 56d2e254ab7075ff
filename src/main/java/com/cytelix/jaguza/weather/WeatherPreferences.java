/*
 * Wraps the app's default SharedPreferences, holding location values written through the save
 * methods and the last raw weather replies. GlobalWeatherFragment writes those replies after each
 * successful request and reads them back when a request fails. Every write uses apply, which
 * returns at once and writes to disk in the background, while reads in the same process already
 * see the new value.
 */
package com.cytelix.jaguza.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the user's location and the last raw weather replies in the default SharedPreferences.
 * Getters return "" for a key that was never saved; the city "kampala", as Preferences does, and the address its name.
 */
public class WeatherPreferences {
    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * These endpoints are shared by the fragment and the adapter; WeatherIcon holds the sample
     * code "02d", which callers replace with a real icon code.
     */
    public final static String WeatherApiKey = "YOUR_OPENWEATHERMAP_API_KEY";
    public final static String SingleDayWeatherApi = "http://api.openweathermap.org/data/2.5/weather?q=";
    public final static String SeveralDaysWeatherApi = "http://api.openweathermap.org/data/2.5/forecast/daily";
    public final static String WeatherIcon = "http://openweathermap.org/img/wn/02d@2x.png";
    private static final String COUNTRY = "country";
    private static final String CITY = "city";
    private static final String FULL_ADDRESS = "location address";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String postalCode = "";
    /**
     * Key names under which the raw JSON replies are stored.
     */
    String weatherData = "weather_data";
    String homeWeatherData = "home_weather_data";


    public WeatherPreferences(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return sharedPreferences.getString(CITY, "kampala");
    }

    public String getCountry() {
        return sharedPreferences.getString(COUNTRY, "");
    }

    public String getFullAddress() {
        return sharedPreferences.getString(FULL_ADDRESS, "Kampala, UG");
    }

    public String getLatitude() {
        return sharedPreferences.getString(LATITUDE, "");
    }

    public String getLongitude() {
        return sharedPreferences.getString(LONGITUDE, "");
    }

    public String getWeatherData() {
        return sharedPreferences.getString(weatherData, "");
    }

    public String getHomeWeatherData() {
        return sharedPreferences.getString(homeWeatherData, "");
    }

    /**
     * Both values are stored as strings and written in one edit.
     */
    public void saveCordinates(String latitude, String longitude) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.apply();
    }

    /**
     * The saved city is what getCity puts into both request URLs, so saving a new address changes
     * which city the next fragment view queries.
     */
    public void saveFullAddress(String address, String city, String country) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FULL_ADDRESS, address);
        editor.putString(CITY, city);
        editor.putString(COUNTRY, country);
        editor.apply();
    }

    /**
     * Overwrites the previous forecast reply, so only the latest one is kept.
     */
    public void saveWeatherData(String jsonResponse) {
        sharedPreferences.edit().putString(weatherData, jsonResponse).apply();
    }

    public void saveHomeWeatherData(String jsonResponse) {
        sharedPreferences.edit().putString(homeWeatherData, jsonResponse).apply();
    }
}
