// Stand-in for the chart library's ViewPortHandler; this chart neither zooms nor scrolls, so it
// holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    // Keeps its obfuscated name: which float setter this is cannot be told from its one call.
    public void c(float value) {
    }
}
