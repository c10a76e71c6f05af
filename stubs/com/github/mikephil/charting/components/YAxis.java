// Stand-in for the chart library's YAxis, the real-named c.i.
package com.github.mikephil.charting.components;

public class YAxis extends com.github.mikephil.charting.c.i {
    public enum AxisDependency { LEFT }
}
