/*
 * Horizontal scroll view that snaps back to the leftmost position after every layout. Any scroll
 * the user made is lost whenever the view is laid out again. The three constructors only pass
 * through to the parent.
 */
package com.cytelix.jaguza.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Always reset to the start after a layout pass
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs after the parent has positioned its children, so the layout itself does not
        // undo the reset.
        scrollTo(0, 0);
    }
}
