// Stand-in for the chart library's shared chart view base: keeps the axes, the data and the
// no-data text; draws that text when there is no data, otherwise the subclass draws the data
// scaled to the view, then the left axis's limit lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public abstract class BarLineChartBase<T> extends View {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private final RectF plot = new RectF();
    private T data;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground;
    private float yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Kept only: onDraw draws neither this axis nor its limit lines, where the library draws both.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    // This stand-in has no touch handling or zoom.
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float pad = 8 * density;
        plot.set(pad, pad, getWidth() - pad, getHeight() - pad - paint.getTextSize());
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        scaleY(0, 0);
        drawData(canvas, plot, data);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), plot.bottom);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = toY(line.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            // Always this red, the library's default limit line colour, which the library lets
            // callers change.
            paint.setColor(Color.rgb(237, 91, 91));
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setTextSize(line.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            canvas.drawText(line.getLabel(), plot.right, top ? y - 2 * density : y + paint.getTextSize(), paint);
        }
        canvas.restore();
    }

    /** Draws the data into plot, calling scaleY first so toY maps values into it. */
    protected abstract void drawData(Canvas canvas, RectF plot, T data);

    /** Sets the y range to the data's, widened by the left axis's minimum and maximum. */
    protected void scaleY(float dataMin, float dataMax) {
        // Both bounds default to 0 and can only widen the data's range, so 0 is always in it; in
        // the library a set minimum or maximum replaces the computed bound.
        yMin = Math.min(dataMin, axisLeft.getAxisMinimum());
        yMax = Math.max(dataMax, axisLeft.getAxisMaximum());
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
    }

    protected float toY(float value) {
        return plot.bottom - (value - yMin) / (yMax - yMin) * plot.height();
    }
}
