// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart 3.1, not served): holds its data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData {

    private final IBarDataSet[] dataSets;

    public BarData(IBarDataSet... dataSets) {
        this.dataSets = dataSets;
    }
}
