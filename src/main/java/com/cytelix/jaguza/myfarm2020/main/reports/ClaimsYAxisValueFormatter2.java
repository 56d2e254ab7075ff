package com.cytelix.jaguza.myfarm2020.main.reports;

import d.g.c.a.c.a;
import d.g.c.a.d.e_2;

/**
 * Y-axis labels for the expense/income chart; each value is printed as its plain float text.
 */
public final class ClaimsYAxisValueFormatter2 extends e_2 {

    @Override
    public String getAxisLabel(float value, a axis) {
        // For example, 1500f becomes "1500.0", and 12.5f becomes "12.5".
        return String.valueOf(value);
    }
}
