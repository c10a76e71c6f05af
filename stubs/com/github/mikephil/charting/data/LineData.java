// Stand-in for the chart library's LineData: the list of line data sets, kept as given, so sets
// added to that list later are drawn too.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    // Nothing is cached, so there is nothing to recompute.
    public void notifyDataChanged() {
    }
}
