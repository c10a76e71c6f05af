// Stand-in for the chart library's AxisBase; its members live on the obfuscated c.a_2.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends com.github.mikephil.charting.c.a_2 {
}
