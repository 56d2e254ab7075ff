// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart also offers BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE positions, and label
 * rotation is ignored here.
 */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float angle) {
    }
}
