/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: a chart's legend (its style is ignored). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition { BELOW_CHART_CENTER }

    public enum LegendForm { CIRCLE }

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }
}
