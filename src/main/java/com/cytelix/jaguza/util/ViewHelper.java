package com.cytelix.jaguza.util;

import android.view.View;

import c.h.m.u;
import c.h.m.y;

public class ViewHelper {

    /**
     * resets all transformations
     *
     * @param view view to reset
     */
    public static void clear(View view) {
        // Uses the measured size, so on a view not yet measured both values below are 0.
        u.r0(view, 1);
        u.K0(view, 1);
        u.J0(view, 1);
        u.O0(view, 0);
        u.N0(view, 0);
        u.G0(view, 0);
        u.I0(view, 0);
        u.H0(view, 0);
        u.E0(view, view.getMeasuredHeight() / 2);
        u.D0(view, view.getMeasuredWidth() / 2);
        y animator = u.d(view);
        animator.e(null);
        animator.h(0L);
    }
}
