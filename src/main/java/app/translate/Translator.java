/*
 * Translates text through an HTTP GET to the configured translation endpoint. It reports the
 * outcome to a TranslationListener, an optional TextView and an optional progress view. translate
 * signals onStarted first. It then either answers at once without a request, or sends the query
 * and later reports onSuccess, onFailed or onError from the networking callbacks. The response
 * JSON is read through the TranslationResponse, TranslationPayload and Translation model classes.
 */
package app.translate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import app.translate.model.ApiConfig;
import app.translate.model.Translation;
import app.translate.model.TranslationResponse;
import app.translate.model.TranslationPayload;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

public final class Translator {
    private final Context context;
    private final TranslationListener listener;
    private final TextView textView;
    private final View progressView;
    private final String tag;

    /**
     * Hides the progress view at once so it only shows while a request is in flight.
     */
    public Translator(Context context,TranslationListener listener, TextView textView, View progressView) {

        this.context = context;
        this.listener = listener;
        this.textView = textView;
        this.progressView = progressView;

        if (progressView != null)
            progressView.setVisibility(View.GONE);

        tag="translator";
    }

    public void translate(String frmLanguage,String toLanguage,String textToTranslate) {

        if (listener != null)
            listener.onStarted();

        // Same languages or empty text need no request: the input comes back unchanged through
        // onSuccess, and textView is left as it is.
        if (frmLanguage.equals(toLanguage) || textToTranslate.isEmpty()) {
            if (listener != null)
                listener.onSuccess(textToTranslate);
            return;
        }

        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);

        final ANRequest.GetRequestBuilder request = AndroidNetworking.get(ApiConfig.INSTANCE.getBaseUrl());
        request.addQueryParameter("q",textToTranslate);
        request.addQueryParameter("source",frmLanguage);
        request.addQueryParameter("target",toLanguage);
        request.addQueryParameter("key", ApiConfig.INSTANCE.getApiKey());

        // The tag groups these requests in the networking library, and the response body is handed
        // back as a raw string for Gson.
        request.setTag(tag).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                if (progressView != null)
                    progressView.setVisibility(View.GONE);


                // For a body {"data":{"translations":[{"translatedText":"Hola"}]}} this yields a
                // payload whose first translation text is "Hola"; a missing data or translations
                // field leads to onFailed.
                TranslationPayload payload = new Gson().fromJson(response, TranslationResponse.class).getData();

                final List<Translation> translations =
                        payload != null ? payload.getTranslations() : null;

                if (translations != null) {
                    final String translatedText = translations.get(0).getText();

                    if (textView != null)
                        textView.setText(translatedText);

                    if (listener != null)
                        listener.onSuccess(translatedText);
                } else {
                    if (listener != null)
                        listener.onFailed();
                }
            }

            @Override
            public void onError(ANError anError) {
                if (progressView != null)
                    progressView.setVisibility(View.GONE);

                if (listener != null)
                    listener.onError(new Error(anError.getMessage()));


                // The toast shows on every network error, whether or not a listener is set.
                Toast.makeText(context,"Failed To Translate",Toast.LENGTH_SHORT).show();
            }
        });

    }

    public Context getContext() {
        return context;
    }

    public TranslationListener getListener() {
        return listener;
    }

    public View getProgressView() {
        return progressView;
    }

    public TextView getTextView() {
        return textView;
    }

}
