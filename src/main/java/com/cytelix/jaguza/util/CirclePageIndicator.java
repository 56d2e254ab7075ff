/*
 * Draws one dot per pager page, centred in a row, and fills the dot at currentPage. The view
 * registers itself as the pager's page-change listener and passes scroll events to an optional
 * outer listener. currentPage moves on page selection or through setCurrentItem. The page count is
 * read at draw time, so an adapter change only needs a redraw.
 */
package com.cytelix.jaguza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, with the current page filled. Nothing is drawn
 * until a pager with an adapter is bound.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; the spacing between dot centres is derived from it in onDraw.
     */
    private float radius;
    private ViewPager viewPager;
    /**
     * Optional outer listener that receives the pager's events after this view has handled them.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, e.g. 6 px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.argb(0x88, 0xFF, 0xFF, 0xFF));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the view is never registered twice on one
        // pager.
        if (viewPager == view) {
            return;
        }
        // Detaches from the previous pager so its page changes stop moving the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // view must be non-null, because the next line registers on it.
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // currentPage is updated even when no pager is bound, so the right dot is filled once a
        // pager is set.
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count comes from the adapter in onDraw, so a redraw is enough to pick up a new
        // number of pages.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the filled dot; scroll offsets are forwarded but not
        // drawn, so the fill jumps from dot to dot.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Centres are 3 radii apart, leaving a gap of one radius. With width 200, radius 6 and 4
        // pages, spacing is 18 and startX is (200 − 54) / 2 = 73, giving centres at 73, 91, 109
        // and 127 around 100.
        float spacing = radius * 3;
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage lies outside 0..count−1, no dot is filled.
            canvas.drawCircle(startX + i * spacing, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
