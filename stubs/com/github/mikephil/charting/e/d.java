// Stand-in for the chart library's axis value formatter (obfuscated name).
package com.github.mikephil.charting.e;

public interface d {
    String a(float value, com.github.mikephil.charting.c.a_2 axis);
}
