package com.cytelix.jaguza.util;

import android.view.View;

/**
 * View property access used by the voice-note slide-to-cancel gesture in DoctorChatActivity.
 */
public class ViewProxy {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static float getX(View view) {
        return view.getX();
    }
}
