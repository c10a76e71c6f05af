// Stand-in for the chart library's LineDataSet under its obfuscated name, only for the
// constructor calls whose lines also use support-library names that are renamed apart from this;
// it goes once those lines say LineDataSet.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class l extends LineDataSet {
    public l(List<j> values, String label) {
        super(values, label);
    }
}
