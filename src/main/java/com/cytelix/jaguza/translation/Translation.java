package com.cytelix.jaguza.translation;

/**
 * One entry of a Google Translate v2 reply: {"translatedText": ...}.
 */
public class Translation {
    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
