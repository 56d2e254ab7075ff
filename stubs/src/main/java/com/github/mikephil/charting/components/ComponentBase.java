// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart 3.1, not served). The
// chart stand-in draws nothing, so layout settings are accepted and not kept.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
    }

    public void setXOffset(float offset) {
    }

    public void setYOffset(float offset) {
    }
}
