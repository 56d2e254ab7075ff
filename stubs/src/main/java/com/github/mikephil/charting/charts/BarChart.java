// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart 3.1, not served). The app never
// gives this chart data, so its data type is left open.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class BarChart extends BarLineChartBase<Object> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
