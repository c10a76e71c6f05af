// Stand-in for the chart library's limit line (obfuscated name): a value and label on an axis.
package com.github.mikephil.charting.c;

import android.graphics.DashPathEffect;

public class g {
    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private DashPathEffect dashPathEffect;
    private a_2 labelPosition = a_2.RIGHT_TOP;
    private float textSize = 10f;

    public enum a_2 { RIGHT_TOP, RIGHT_BOTTOM }

    public g(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void a(float width) {
        lineWidth = width;
    }

    public void a(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void a(a_2 position) {
        labelPosition = position;
    }

    public void e(float size) {
        textSize = size;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public a_2 getLabelPosition() {
        return labelPosition;
    }

    public float getTextSize() {
        return textSize;
    }
}
