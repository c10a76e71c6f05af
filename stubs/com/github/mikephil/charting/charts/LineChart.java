// Stand-in for the chart library's LineChart: keeps its line data, legend and description, and
// draws each data set as a polyline scaled to the view, with its circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    private final Legend legend = new Legend();
    /**
     * The text starts empty, so nothing is drawn until it is set; the library's default text is
     * "Description Label".
     */
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    // No touch handling, and no animation: the chart is drawn whole at once.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }

    /** The data changed in place: draw it again. */
    public void notifyDataSetChanged() {
        // Redraws at once, unlike the library, which only recomputes ranges and leaves the redraw
        // to invalidate().
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, LineData data) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (Entry entry : ((LineDataSet) data.getDataSetByIndex(s)).getValues()) {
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
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(s);
            List<Entry> values = set.getValues();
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
                for (Entry entry : values) {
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
