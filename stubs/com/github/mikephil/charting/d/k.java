// Stand-in for the chart library's line data (obfuscated name): the list of line data sets, kept
// as given, so sets added to that list later are drawn too.
package com.github.mikephil.charting.d;

import java.util.List;

public class k {
    private final List<com.github.mikephil.charting.g.b.e> dataSets;

    public k(List<com.github.mikephil.charting.g.b.e> dataSets) {
        this.dataSets = dataSets;
    }

    public int d() {
        return dataSets.size();
    }

    public com.github.mikephil.charting.g.b.e a(int index) {
        return dataSets.get(index);
    }

    // Nothing is cached, so there is nothing to recompute.
    public void b() {
    }
}
