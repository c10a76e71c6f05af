// Stand-in for the chart library's x axis (obfuscated name); keeps its position.
package com.github.mikephil.charting.c;

public class h extends com.github.mikephil.charting.components.AxisBase {
    private a_2 position;

    public enum a_2 { BOTTOM }

    public void a(a_2 position) {
        this.position = position;
    }

    public a_2 getPosition() {
        return position;
    }
}
