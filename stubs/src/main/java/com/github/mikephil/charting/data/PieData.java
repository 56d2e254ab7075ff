// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 3.1, not served): holds its data set;
// style settings are accepted and not kept.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }
}
