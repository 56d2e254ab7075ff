/*
 * Top-level Gson response model; its data field holds the payload.
 */
package app.translate.model;

public final class TranslationResponse {

    private TranslationPayload data;

    public final TranslationPayload getData(){
        return data;
    }
}
