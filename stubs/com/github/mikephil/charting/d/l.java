// Stand-in for the chart library's line data set (obfuscated name): entries, label and the
// styling the plain renderer draws (colour, width, dashes, circles).
package com.github.mikephil.charting.d;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

public class l implements com.github.mikephil.charting.g.b.e {
    private List<j> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private DashPathEffect dashPathEffect;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(140, 234, 255);
    private float circleRadius = 4f;
    private com.github.mikephil.charting.e.f valueFormatter;

    public l(List<j> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void a(List<j> values) {
        this.values = values;
    }

    public void b(int color) {
        this.color = color;
    }

    public void f(float width) {
        lineWidth = width;
    }

    public void a(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void c(boolean draw) {
        drawCircles = draw;
    }

    public void f(int color) {
        circleColor = color;
    }

    public void e(float radius) {
        circleRadius = radius;
    }

    public void a(com.github.mikephil.charting.e.f formatter) {
        valueFormatter = formatter;
    }

    // Value labels, icons, highlights, fills, circle holes, legend forms and the axis side are
    // not drawn by this plain renderer: accepted and ignored.
    public void a(boolean drawValues) {
    }

    public void a(com.github.mikephil.charting.c.i.a_2 dependency) {
    }

    public void a(float valueTextSize) {
    }

    public void a(DashPathEffect formLineDash) {
    }

    public void b(boolean drawIcons) {
    }

    public void b(float lineLength, float spaceLength, float phase) {
    }

    public void b(float formSize) {
    }

    public void c(float formLineWidth) {
    }

    public void d(boolean drawCircleHole) {
    }

    public void e(boolean drawFilled) {
    }

    public void g(int circleHoleColor) {
    }

    public List<j> getValues() {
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

    public com.github.mikephil.charting.e.f getValueFormatter() {
        return valueFormatter;
    }
}
