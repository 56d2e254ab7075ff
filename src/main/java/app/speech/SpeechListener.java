/*
 * Callbacks told when speech begins and when recognition results arrive.
 */
package app.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onBeginningOfSpeech();

    void onResults(Bundle bundle);
}
