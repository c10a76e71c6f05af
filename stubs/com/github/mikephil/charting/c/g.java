// Stand-in for the chart library's LimitLine under its obfuscated name, only for the constructor
// calls whose lines also use support-library names that are renamed apart from this; it goes once
// those lines say LimitLine.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.LimitLine;

public class g extends LimitLine {
    public g(float limit, String label) {
        super(limit, label);
    }
}
