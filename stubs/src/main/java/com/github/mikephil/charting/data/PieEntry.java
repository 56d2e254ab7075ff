// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }
}
