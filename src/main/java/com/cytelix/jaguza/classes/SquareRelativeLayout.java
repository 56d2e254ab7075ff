/*
 * A RelativeLayout measured as a square: it passes the width measure spec as both dimensions to
 * RelativeLayout's own measurement, so the height follows the width. The four constructors only
 * forward to the matching super constructors for code and XML inflation, and the four-argument one
 * needs API 21.
 */
package com.cytelix.jaguza.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context)
    {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the width for both dimensions so the layout stays square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The incoming height spec is never used, so a height given in layout XML does not affect
        // the measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
