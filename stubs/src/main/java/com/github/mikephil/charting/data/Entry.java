// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
