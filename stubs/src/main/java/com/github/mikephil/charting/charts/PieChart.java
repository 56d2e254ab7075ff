// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 3.1, not served): the display
// options the app sets are accepted and not applied.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setCenterText(CharSequence text) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }
}
