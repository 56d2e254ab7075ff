/*
 * Fetches a daily weather forecast from OpenWeatherMap, either by place name or by coordinates,
 * and parses it into a JSONObject. Both static methods append a query to the shared base URL that
 * asks for 16 days in metric units. Each then calls ConnectionClass.makeOKHttpWeather with an
 * empty map and the app id read from string resources. Each returns null when either the request
 * or the parse fails.
 */
package com.cytelix.jaguza.asynchtasks;

import android.content.Context;
import android.util.Log;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.ConnectionClass;

import java.util.HashMap;

import org.json.JSONObject;

public class RemoteFetch {

    /**
     * The base URL of the daily forecast endpoint; each method appends its own query string to it.
     */
    private static final String OPEN_WEATHER_MAP_API =
            "http://api.openweathermap.org/data/2.5/forecast/daily";

    /**
     * The name is followed by a fixed ",ug" suffix, so a name of Town gives
     * ?q=Town,ug&cnt=16&units=metric. A null context throws inside the first try, so that case
     * also returns null.
     */
    public static JSONObject getJSONDistrict16(Context context, String name) {
        String json = "";
        try {

            HashMap<String, String> datatopost = new HashMap<String, String>();

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            json = sh.makeOKHttpWeather(OPEN_WEATHER_MAP_API + "?q=" + name + ",ug&cnt=16&units=metric", datatopost, context.getString(R.string.open_weather_maps_app_id));

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            // Returning here skips parsing, so both a failed request and an unparseable body give
            // the caller null.
            return null;
        }
        try {
            // An empty or non-JSON body makes this constructor throw, and the catch below turns
            // that into null.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The coordinates are inserted as given: latitude 0.3 and longitude 32.5 give
     * ?lat=0.3&lon=32.5&cnt=16&units=metric. The same null-on-failure handling as the name lookup
     * follows.
     */
    public static JSONObject getJSONLocation(Context context, String country, String latitude, String longitude) {
        String json = "";
        try {

            HashMap<String, String> datatopost = new HashMap<String, String>();

            ConnectionClass sh = new ConnectionClass();

            // Making a request to url and getting response
            json = sh.makeOKHttpWeather(OPEN_WEATHER_MAP_API + "?lat=" + latitude + "&lon=" + longitude + "&cnt=16&units=metric", datatopost, context.getString(R.string.open_weather_maps_app_id));

        } catch (Exception e) {
            Log.d("servicesresult", e.toString());
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
