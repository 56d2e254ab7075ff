/*
 * Slides a floating action button down out of view while nested content scrolls down, and slides
 * it back when the content scrolls up. CoordinatorLayout calls onStartNestedScroll first, and only
 * vertical scrolls are accepted. After that, onNestedScroll receives the consumed deltas, picks a
 * target translation and animates it linearly.
 */
package com.cytelix.jaguza.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FAB_Float_on_Scroll extends FloatingActionButton.Behavior {

    /**
     * The context and attributes are not used, but this two-argument constructor lets the
     * behaviour be named from layout XML.
     */
    public FAB_Float_on_Scroll(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // This is true only when the axes equal the vertical flag alone, so a scroll that reports
        // both axes is not followed.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @TargetApi(14)
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        ViewPropertyAnimator animator;
        if(dyConsumed > 0) {
            // Slide the button off-screen, past its bottom margin, while scrolling down
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fab_bottomMargin = layoutParams.bottomMargin;
            // On API levels below HONEYCOMB_MR1 the method returns without any animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                return;
            }
            // Example: a button 56 px high with a 16 px bottom margin is moved 72 px down.
            animator = child.animate().translationY(child.getHeight()+fab_bottomMargin);
        } else if (dyConsumed < 0) {
            animator = child.animate().translationY(0);
        } else {
            // When no vertical scroll was consumed, the button stays where it is.
            return;
        }
        animator.setInterpolator(new LinearInterpolator()).start();


}}
