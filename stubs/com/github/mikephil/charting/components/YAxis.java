// Stand-in for the chart library's YAxis; keeps its maximum, limit lines and whether it is
// enabled.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private float axisMaximum;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean enabled = true;

    public enum AxisDependency { LEFT }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Limit lines are drawn over the data and no zero line is drawn, whatever these say.
    public void setDrawLimitLinesBehindData(boolean behindData) {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
    }
}
