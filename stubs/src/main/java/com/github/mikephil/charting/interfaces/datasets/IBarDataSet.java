// Stand-in for com.github.mikephil.charting.interfaces.datasets.IBarDataSet (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
