// Stand-in for MPAndroidChart (v3.1.0 API): line, bar and candle data shown in one chart. Its own
// data set list joins the children's sets in the order line, bar, (scatter), candle, (bubble),
// whatever order the children were set in; the app finds its sets by those indexes. The list is
// rebuilt by setData and notifyDataChanged.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public class CombinedData extends ChartData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        candleData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        if (lineData != null) {
            lineData.notifyDataChanged();
            dataSets.addAll(lineData.dataSets);
        }
        if (barData != null) {
            barData.notifyDataChanged();
            dataSets.addAll(barData.dataSets);
        }
        if (candleData != null) {
            candleData.notifyDataChanged();
            dataSets.addAll(candleData.dataSets);
        }
    }
}
