/*
 * Formats Y-axis labels as the plain float string of the value, so a tick at 1500 reads "1500.0".
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public final class ClaimsYAxisValueFormatter2 extends ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
