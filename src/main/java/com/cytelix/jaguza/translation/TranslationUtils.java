package com.cytelix.jaguza.translation;

import app.translate.model.ApiConfig;

/**
 * Endpoint and key of the translation service (Google Translate v2), as held by ApiConfig.
 */
public class TranslationUtils {
    public static final String TRANSLATION_API_URL = ApiConfig.INSTANCE.getBaseUrl();
    public static final String TRANSLATION_API_KEY = ApiConfig.INSTANCE.getApiKey();
}
