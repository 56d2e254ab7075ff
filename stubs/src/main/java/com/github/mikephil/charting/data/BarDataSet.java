// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
