// Stand-in for the chart library's line data set interface (obfuscated name).
package com.github.mikephil.charting.g.b;

public interface e {
}
