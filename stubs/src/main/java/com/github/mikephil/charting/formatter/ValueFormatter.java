// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart 3.1, not served): the app
// subclasses it and overrides either method; an axis label falls back to the formatted value.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
