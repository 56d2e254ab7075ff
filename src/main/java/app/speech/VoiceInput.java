/*
 * Turns microphone speech into text shown in a TextView using an Android SpeechRecognizer. The
 * constructor requests the record-audio permission and builds one free-form recognition intent for
 * the chosen language. It also attaches a listener that clears the view when speech starts and
 * writes the first result when recognition ends, forwarding both events to an optional
 * SpeechListener. Callers call startListening and stopListening per utterance and destroy last.
 */
package app.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.Locale;

final public class VoiceInput {

    private SpeechRecognizer recognizer;
    /**
     * Built once and reused by every startListening call, so a different language needs a new
     * VoiceInput.
     */
    private Intent recognizerIntent;
    private final String logTag;
    private final String language;

    /**
     * listener may be null; the callbacks then only update textView.
     */
    public VoiceInput(Context context, TextView textView, SpeechListener listener, String myLanguage) {
        language=myLanguage;
        logTag="CD_SpeechRecognizer";
        // The permission check runs on its own, so the recognizer below is set up whatever the
        // user answers.
        Dexter.withContext(context)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Lets the system permission dialog appear instead of stopping at the
                        // rationale step.
                        token.continuePermissionRequest();
                    }
                }).check();

        Log.d(logTag,language);
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language tag from the constructor, for example "fr-FR", tells the recognizer which
        // language to expect.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
                // Clears the previous result and shows a hint until the new result arrives in
                // onResults.
                textView.setText("");
                textView.setHint("Listening...");

                if (listener != null)
                    listener.onBeginningOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle bundle) {

                // Replaces the view text with the first recognized string before the raw bundle
                // goes to the listener, which can read the full result list from it.
                textView.setText(parser.firstResult(bundle));

                if (listener != null)
                    listener.onResults(bundle);
            }

            @Override
            public void onPartialResults(Bundle bundle) { }

            @Override
            public void onEvent(int i, Bundle bundle) { }
        });
    }

    public VoiceInput(Context context, TextView textView, SpeechListener listener) {
        // Uses the device locale as a language tag, for example "en-US" for English in the
        // United States.
        this(context, textView, listener, Locale.getDefault().toLanguageTag());
    }

    /**
     * Releases the recognizer, so this must be the last call made on this object.
     */
    public void destroy() {
        recognizer.destroy();
    }

    public void startListening() {
        recognizer.startListening(recognizerIntent);
    }

    public void stopListening() {
        recognizer.stopListening();
    }

    public static final ResultParser parser = new ResultParser();

    public static final class ResultParser {
        public String firstResult(Bundle bundle) {
            ArrayList data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Takes index 0 of the result list, so the bundle must hold a non-empty list under
            // RESULTS_RECOGNITION; for a list ["hello world", "hello word"] it returns "hello
            // world".
            return (String) data.get(0);
        }
    }
}
