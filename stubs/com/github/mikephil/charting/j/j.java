// Stand-in for the chart library's view port handler (obfuscated name); this chart neither zooms
// nor scrolls, so it holds nothing.
package com.github.mikephil.charting.j;

public class j {
    public void c(float value) {
    }
}
