/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: what the chart views share: their data, axes and legend (style, zoom and animation ignored). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    private T data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The data last set, or null once cleared. */
    public T getData() { return data; }

    public void clear() {
        data = null;
        invalidate();
    }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /**
     * Ignored here; MPAndroidChart draws this text and applies the style, zoom and animation calls
     * below.
     */
    public void setDescription(String description) {
    }

    public void setNoDataText(String text) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void fitScreen() {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }
}
