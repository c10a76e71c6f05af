// Stand-in for the chart library's axis base (obfuscated name); keeps the axis minimum.
package com.github.mikephil.charting.c;

public abstract class a_2 {
    private float axisMinimum;

    public void a(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    // Grid, axis line and label styling: this plain renderer draws none of them.
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void a(float lineLength, float spaceLength, float phase) {
    }
}
