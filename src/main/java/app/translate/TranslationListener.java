/*
 * Reports a translation's start, result text, network error or unusable response.
 */
package app.translate;

public interface TranslationListener {

    void onStarted();

    void onSuccess(String translatedText);

    void onError(Error error);

    void onFailed();
}
