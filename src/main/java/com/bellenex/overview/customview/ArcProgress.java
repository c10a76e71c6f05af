/*
 * Draws a grey 270 degree track with a colored arc over it, the progress number and suffix
 * centered as one run, and the bottom text below. Every setter stores its value and calls
 * invalidate, so onDraw recomputes all sizes from the current bounds, reusing only the Paint and
 * RectF.
 */
package com.bellenex.overview.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc, open at the bottom, filled in the proportion progress/max. The progress number
 * and its suffix text (e.g. "MB/5GB") sit in the middle, the bottom text (e.g. "12 days left")
 * in the opening.
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;
    private String suffixText = "";
    private String bottomText = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public String getSuffixText() {
        return suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 8 * density;
        // The radius keeps the whole stroke inside the shorter side: 300 by 400 px at density 2
        // gives stroke 16 and radius 142.
        float radius = (Math.min(getWidth(), getHeight()) - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.LTGRAY);
        // Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves the 90
        // degree gap centered at the bottom.
        canvas.drawArc(arcRect, 135, 270, false, paint);
        // The guard skips non-positive progress and a zero max, and progress is capped at max: max
        // 100 and progress 40 sweep 108 degrees.
        if (max > 0 && progress > 0) {
            paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
            canvas.drawArc(arcRect, 135, 270f * Math.min(progress, max) / max, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        String number = String.valueOf(progress);
        float numberSize = radius * 0.45f;
        float smallSize = radius * 0.18f;
        paint.setTextSize(smallSize);
        float suffixWidth = paint.measureText(suffixText);
        paint.setTextSize(numberSize);
        float numberWidth = paint.measureText(number);
        // A long text is shrunk to fit inside the arc.
        float scale = Math.min(1f, radius * 1.6f / (numberWidth + suffixWidth));
        // With radius 100 the text may span 160 px; if number and suffix measure 200 px, scale is
        // 0.8 and both sizes shrink alike.
        numberSize *= scale;
        smallSize *= scale;
        numberWidth *= scale;
        suffixWidth *= scale;
        paint.setTextSize(numberSize);
        float x = cx - (numberWidth + suffixWidth) / 2;
        float baseline = cy + numberSize / 3;
        canvas.drawText(number, x, baseline, paint);
        paint.setTextSize(smallSize);
        canvas.drawText(suffixText, x + numberWidth, baseline, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // The bottom text keeps the unscaled small size, 0.85 of the radius below center, inside
        // the arc's opening.
        paint.setTextSize(radius * 0.18f);
        canvas.drawText(bottomText, cx, cy + radius * 0.85f, paint);
    }
}
