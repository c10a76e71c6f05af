// Stand-in for the chart library's chart description (obfuscated name): a text and an on/off.
package com.github.mikephil.charting.c;

public class c {
    private String text = "";
    private boolean enabled = true;

    public void a(String text) {
        this.text = text;
    }

    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
