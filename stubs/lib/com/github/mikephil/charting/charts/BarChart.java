/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: the bar chart view (its value-label style is ignored). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; MPAndroidChart draws with these flags.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValuesForWholeStack(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }
}
