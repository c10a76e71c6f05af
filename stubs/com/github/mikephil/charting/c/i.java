// Stand-in for the chart library's y axis (obfuscated name); keeps its maximum, label formatter,
// limit lines and whether it is enabled.
package com.github.mikephil.charting.c;

import java.util.ArrayList;
import java.util.List;

public class i extends com.github.mikephil.charting.components.AxisBase {
    private float axisMaximum;
    private com.github.mikephil.charting.e.d valueFormatter;
    private final List<g> limitLines = new ArrayList<>();
    private boolean enabled = true;

    public enum a_2 { LEFT }

    public void b(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void a(com.github.mikephil.charting.e.d formatter) {
        valueFormatter = formatter;
    }

    public com.github.mikephil.charting.e.d getValueFormatter() {
        return valueFormatter;
    }

    public void a(g limitLine) {
        limitLines.add(limitLine);
    }

    public void m() {
        limitLines.clear();
    }

    public List<g> getLimitLines() {
        return limitLines;
    }

    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Limit lines are drawn over the data and no zero line is drawn, whatever these say.
    public void d(boolean behindData) {
    }

    public void f(boolean drawZeroLine) {
    }
}
