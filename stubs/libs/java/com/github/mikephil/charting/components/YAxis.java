// Stand-in for MPAndroidChart (v3.1.0 API): a y axis (left or right side of the chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The y axis a data set is plotted against. */
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }
}
