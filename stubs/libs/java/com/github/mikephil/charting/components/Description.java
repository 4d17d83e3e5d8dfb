// Stand-in for MPAndroidChart (v3.1.0 API): the chart's description label (not drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
