/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: the view that draws bars and lines together (draw order ignored). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    public enum DrawOrder { BAR, LINE }

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored; MPAndroidChart layers in this order.
     */
    public void setDrawOrder(DrawOrder[] order) {
    }
}
