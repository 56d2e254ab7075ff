/*
 * Returns a view to its untransformed state: full opacity, unit scale, no translation or rotation,
 * a centred pivot, and no interpolator or start delay on its property animator.
 */
package com.cytelix.jaguza.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class ViewHelper {

    /**
     * resets all transformations
     *
     * @param view view to reset
     */
    public static void clear(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division: a view measured 101 px tall gets pivot 50, and a view not yet measured
        // gets 0, its top-left corner.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        animator.setInterpolator(null);
        animator.setStartDelay(0L);
    }
}
