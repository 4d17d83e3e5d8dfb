// Stand-in for MPAndroidChart (v3.1.0 API): the candle data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

public class CandleData extends ChartData<ICandleDataSet> {

    public CandleData() {
        super();
    }
}
