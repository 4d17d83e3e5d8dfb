// Stand-in for MPAndroidChart (v3.1.0 API): the chart view that shows line, bar and candle data
// together. Inflated from layouts as com.github.mikephil.charting.charts.CombinedChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    private boolean drawBarShadow;
    private boolean highlightFullBarEnabled;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedData getCombinedData() {
        return data;
    }

    public LineData getLineData() {
        return data == null ? null : data.getLineData();
    }

    public BarData getBarData() {
        return data == null ? null : data.getBarData();
    }

    /**
     * The flag is held but nothing is drawn from it, since this chart renders no bars; the
     * library's chart draws a shadow behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }
}
