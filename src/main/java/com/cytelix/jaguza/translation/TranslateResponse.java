package com.cytelix.jaguza.translation;

import java.util.List;

/**
 * Gson model of a Google Translate v2 reply: {"data": {"translations": [{"translatedText": ...}]}}.
 */
public class TranslateResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Translation> translations;

        public List<Translation> getTranslations() {
            return translations;
        }
    }
}
