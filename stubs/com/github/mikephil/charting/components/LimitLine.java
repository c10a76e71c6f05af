// Stand-in for the chart library's LimitLine: a value and label on an axis.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LimitLine {
    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private DashPathEffect dashPathEffect;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private float textSize = 10f;

    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /**
     * No clamping here; the library keeps the width within 0.2 to 12 dp.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    /**
     * No clamping here; the library keeps the size within 6 to 24 dp.
     */
    public void setTextSize(float size) {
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

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public float getTextSize() {
        return textSize;
    }
}
