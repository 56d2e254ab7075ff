package data.metrics.analytics.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records that a screen was shown or a task was done, by its name ("Login Screen",
 * "Add new milk task"), as a Firebase Analytics event, the way HomeActivity logs its events.
 */
public class ScreenTracker {

    private final FirebaseAnalytics mFirebaseAnalytics;

    private ScreenTracker(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static ScreenTracker getInstance(Context context) {
        return new ScreenTracker(context);
    }

    public void trackScreen(String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
