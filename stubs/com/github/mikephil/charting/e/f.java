// Stand-in for the chart library's data value formatter (obfuscated name).
package com.github.mikephil.charting.e;

public interface f {
    String a(float value, com.github.mikephil.charting.d.j entry, int dataSetIndex,
            com.github.mikephil.charting.j.j viewPortHandler);
}
