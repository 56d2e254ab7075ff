package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Y-axis labels for the count charts; each value is printed as its plain float text.
 */
public final class ClaimsYAxisValueFormatter extends ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
