/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: a y axis: keeps its fixed range and label formatter (lines and labels ignored). */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {

    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    /** NaN until set: the axis then follows the data. */
    public void setAxisMaxValue(float max) { axisMaxValue = max; }

    public float getAxisMaxValue() { return axisMaxValue; }

    public void setAxisMinValue(float min) { axisMinValue = min; }

    public float getAxisMinValue() { return axisMinValue; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
