// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the legend, kept
// as a setting (the stand-in draws none).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
