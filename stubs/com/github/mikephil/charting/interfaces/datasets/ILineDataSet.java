// Stand-in for the chart library's ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
