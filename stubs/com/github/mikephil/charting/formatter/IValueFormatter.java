// Stand-in for the chart library's IValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex,
            com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler);
}
