/*
 * Contract for a touch-event detector that reports gestures to a registered listener.
 */
package com.cytelix.jaguza.customphoto.customcropper.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(final MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(final OnGestureListener listener);
}
