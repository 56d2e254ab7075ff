/*
 * Shows progress out of max as a grey ring with a green arc over it, plus the percentage as
 * centred text. setProgress clamps into [0, max], and setMax keeps max at least 1, so the
 * divisions in onDraw never divide by zero. Each setter invalidates the view, which redraws it
 * from the current values.
 */
package com.cytelix.jaguza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a ring that fills clockwise from the top, with the percentage in the
 * middle. setProgress may be called from the UI thread only (the callers post through a Handler).
 */
public class RateTextCircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults give a 0% to 100% scale until setMax is called.
     */
    private int max = 100;
    private int progress = 0;

    public RateTextCircularProgressBar(Context context) {
        this(context, null);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setMax(int max) {
        // Zero or a negative value becomes 1, which keeps the divisions in onDraw defined.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into range, e.g. with max 100, 130 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The square is inset by half the stroke width so the stroke stays inside the view. For a
        // 100×80 view with a 6 px stroke, size is 80, left is 13 and top is 3, so the oval spans
        // 13..87 by 3..77.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // −90° starts the arc at the top, and a positive sweep runs clockwise, e.g. progress 25 of
        // 100 sweeps 90°.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        // Integer division truncates, e.g. 1 of 3 shows 33%.
        String text = (progress * 100 / max) + "%";
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the text is vertically centred.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
