/* Stand-in for MPAndroidChart 2.x, not on Maven Central; keeps what screens set, draws nothing. Here: the x axis, whose labels are the data's x values (its style is ignored). */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
