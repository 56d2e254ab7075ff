// Stand-in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
