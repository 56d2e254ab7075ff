/*
 * Gson model for the response's data object holding the translations list.
 */
package app.translate.model;

import java.util.List;

public final class TranslationPayload {

    private List<Translation> translations;

    public  List<Translation> getTranslations(){
        return translations;
    }

}
