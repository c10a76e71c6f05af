// Stand-in for the chart library's LineChart: keeps its line data, legend and description, and
// draws each data set as a polyline scaled to the view, with its circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineChart extends BarLineChartBase<com.github.mikephil.charting.d.k> {
    private final com.github.mikephil.charting.c.e legend = new com.github.mikephil.charting.c.e();
    private com.github.mikephil.charting.c.c description = new com.github.mikephil.charting.c.c();
    private final com.github.mikephil.charting.j.j viewPortHandler = new com.github.mikephil.charting.j.j();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public com.github.mikephil.charting.c.e getLegend() {
        return legend;
    }

    public com.github.mikephil.charting.c.c getDescription() {
        return description;
    }

    public void setDescription(com.github.mikephil.charting.c.c description) {
        this.description = description;
    }

    public com.github.mikephil.charting.j.j getViewPortHandler() {
        return viewPortHandler;
    }

    // No touch handling, and no animation: the chart is drawn whole at once.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void a(int durationMillis) {
    }

    /** The data changed in place: draw it again. */
    public void h() {
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, com.github.mikephil.charting.d.k data) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.d(); s++) {
            for (com.github.mikephil.charting.d.j entry : ((com.github.mikephil.charting.d.l) data.a(s)).getValues()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        scaleY(yMin, yMax);
        float xRange = xMax > xMin ? xMax - xMin : 1;
        for (int s = 0; s < data.d(); s++) {
            com.github.mikephil.charting.d.l set = (com.github.mikephil.charting.d.l) data.a(s);
            List<com.github.mikephil.charting.d.j> values = set.getValues();
            Path path = new Path();
            for (int n = 0; n < values.size(); n++) {
                float x = plot.left + (values.get(n).getX() - xMin) / xRange * plot.width();
                float y = toY(values.get(n).getY());
                if (n == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (com.github.mikephil.charting.d.j entry : values) {
                    canvas.drawCircle(plot.left + (entry.getX() - xMin) / xRange * plot.width(),
                            toY(entry.getY()), set.getCircleRadius() * density, paint);
                }
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(android.graphics.Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), plot.right, plot.bottom - 2 * density, paint);
        }
    }
}
