// Stand-in for the chart library's legend (obfuscated name): kept, not drawn.
package com.github.mikephil.charting.c;

public class e {
    private boolean enabled = true;
    private b form;

    public enum b { LINE }

    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(b form) {
        this.form = form;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public b getForm() {
        return form;
    }
}
