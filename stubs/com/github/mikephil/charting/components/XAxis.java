// Stand-in for the chart library's XAxis, the real-named c.h; keeps its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends com.github.mikephil.charting.c.h {
    private IAxisValueFormatter valueFormatter;

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
        a(a_2.valueOf(position.name()));
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
