/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: what axes and legends share (text style only, ignored). */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    public void setTypeface(Typeface typeface) {
    }

    public void setTextSize(float size) {
    }
}
