// Stand-in for the chart library's entry (obfuscated name): one x, y point, with an optional icon.
package com.github.mikephil.charting.d;

import android.graphics.drawable.Drawable;

public class j {
    private final float x;
    private final float y;
    private Drawable icon;

    public j(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public j(float x, float y, Drawable icon) {
        this(x, y);
        this.icon = icon;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Drawable getIcon() {
        return icon;
    }
}
