// Stand-in for the chart library's BarEntry: an entry (d.j) drawn as a bar.
package com.github.mikephil.charting.data;

public class BarEntry extends com.github.mikephil.charting.d.j {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
