// Stand-in for the chart library's Legend: kept, not drawn.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    /**
     * Null until set; the library defaults to SQUARE.
     */
    private LegendForm form;

    public enum LegendForm { LINE }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LegendForm getForm() {
        return form;
    }
}
