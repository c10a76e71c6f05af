// Stand-in for the chart library's BarDataSet: entries, label and bar colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> values, String label) {
        // A null list stays null here; the library substitutes an empty one.
        this.values = values;
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public int[] getColors() {
        return colors;
    }
}
