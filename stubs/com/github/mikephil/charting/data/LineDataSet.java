// Stand-in for the chart library's LineDataSet: entries, label and the styling the plain
// renderer draws (colour, width, dashes, circles).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    /**
     * Thinner by default than the library, whose line width starts at 2.5.
     */
    private float lineWidth = 1f;
    private DashPathEffect dashPathEffect;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(140, 234, 255);
    private float circleRadius = 4f;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> values, String label) {
        // A null list stays null here; the library substitutes an empty list.
        this.values = values;
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Any radius is kept; the library ignores values below 1 and logs an error.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /**
     * Stored only: no drawing here reads it, while the library uses it for value labels.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    // Value labels, icons, highlights, fills, circle holes, legend forms and the axis side are
    // not drawn by this plain renderer: accepted and ignored.
    public void setDrawValues(boolean drawValues) {
    }

    public void setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency dependency) {
    }

    public void setValueTextSize(float valueTextSize) {
    }

    public void setFormLineDashEffect(DashPathEffect formLineDash) {
    }

    public void setDrawIcons(boolean drawIcons) {
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }

    public void setFormSize(float formSize) {
    }

    public void setFormLineWidth(float formLineWidth) {
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
    }

    public void setDrawFilled(boolean drawFilled) {
    }

    public void setCircleColorHole(int circleHoleColor) {
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
