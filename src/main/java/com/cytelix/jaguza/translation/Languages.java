package com.cytelix.jaguza.translation;

/**
 * The app's texts are written in English; any other chosen language is fetched from the
 * translation service.
 */
public class Languages {
    public static boolean isTranslatable(String language) {
        return language != null && language.length() > 0 && !language.equalsIgnoreCase("en");
    }
}
