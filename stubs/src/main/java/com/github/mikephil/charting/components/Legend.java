// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.components;

/**
 * Orientation and inside placement are ignored here, while MPAndroidChart lays the legend out by
 * them.
 */
public class Legend extends ComponentBase {

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }
}
