package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * X-axis labels for the date charts: the points sit at x = 1 up to dates.size(), so x = 1 shows
 * the first date. A position with no date (such as x = 0) shows no label.
 */
public final class ClaimsXAxisValueFormatter extends ValueFormatter {

    private final List<String> dates;

    public ClaimsXAxisValueFormatter(List<String> dates) {
        this.dates = dates;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value) - 1;
        if (index >= 0 && index < dates.size()) {
            return dates.get(index);
        }
        return "";
    }
}
