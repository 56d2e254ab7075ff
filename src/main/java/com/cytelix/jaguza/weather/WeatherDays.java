/*
 * Holds one forecast day as ready-to-show text. GlobalWeatherFragment formats every value,
 * including temperatures already turned into "°C" strings, and WeatherDaysAdapter only reads them
 * through the getters.
 */
package com.cytelix.jaguza.weather;

public class WeatherDays {
    String dayName;
    String dayDate;
    String dayDescription;
    /**
     * An icon code that is put into WeatherPreferences.WeatherIcon, not an image or a URL.
     */
    String dayIcon;
    String dayTemperature;
    String mornTemperature;
    String eveTemperature;
    String nightTemperature;

    public WeatherDays() {
    }

    /**
     * The parameter order puts the icon before the description, which differs from the field
     * order; callers must follow the parameter order.
     */
    public WeatherDays(String dayName, String dayDate, String dayIcon, String dayDescription, String dayTemperature,
                       String mornTemperature, String eveTemperature, String nightTemperature) {
        this.dayName = dayName;
        this.dayDate = dayDate;
        this.dayIcon = dayIcon;
        this.dayDescription = dayDescription;
        this.dayTemperature = dayTemperature;
        this.mornTemperature = mornTemperature;
        this.eveTemperature = eveTemperature;
        this.nightTemperature = nightTemperature;
    }

    public String getDayDate() {
        return dayDate;
    }

    public String getDayDescription() {
        return dayDescription;
    }

    public String getDayIcon() {
        return dayIcon;
    }

    public String getDayName() {
        return dayName;
    }

    public String getDayTemperature() {
        return dayTemperature;
    }

    public String getEveTemperature() {
        return eveTemperature;
    }

    public String getMornTemperature() {
        return mornTemperature;
    }

    public String getNightTemperature() {
        return nightTemperature;
    }
}
