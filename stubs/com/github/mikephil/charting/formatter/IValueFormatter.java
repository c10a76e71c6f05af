// Stand-in for the chart library's IValueFormatter.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value, com.github.mikephil.charting.d.j entry, int dataSetIndex,
            com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler);
}
