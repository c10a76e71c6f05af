// Stand-in for the chart library's BarChart: keeps its bar data and draws one bar per entry,
// scaled to the view, with the x axis formatter's label under each bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the left axis is asked for this way. */
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return axisLeft;
    }

    /** Clears the data; the no-data text shows until new data is set. Keeps its obfuscated name:
     * it is probably clear(), but fitScreen() or resetZoom() cannot be ruled out. */
    public void w() {
        setData(null);
        invalidate();
    }

    // No animation: the chart is drawn whole at once.
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, BarData data) {
        List<BarEntry> values = data.getDataSet().getValues();
        int[] colors = data.getDataSet().getColors();
        float yMin = 0, yMax = 0;
        for (BarEntry entry : values) {
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
        scaleY(yMin, yMax);
        float slot = plot.width() / Math.max(1, values.size());
        for (int n = 0; n < values.size(); n++) {
            BarEntry entry = values.get(n);
            float left = plot.left + n * slot;
            paint.setColor(colors[n % colors.length]);
            canvas.drawRect(left + slot * 0.1f, Math.min(toY(entry.getY()), toY(0)),
                    left + slot * 0.9f, Math.max(toY(entry.getY()), toY(0)), paint);
            if (xAxis.getValueFormatter() != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis),
                        left + slot / 2, plot.bottom + paint.getTextSize(), paint);
            }
        }
    }
}
