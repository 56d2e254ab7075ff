// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart 3.1, not served): keeps its entries
// and label. The chart stand-in draws nothing, so style settings are accepted and not kept.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public void setColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
    }

    public void setFormLineWidth(float width) {
    }

    public void setFormSize(float size) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
