/*
 * Base screen that draws one stock chart from a list of CandleChartModel, with a close-price line,
 * a reference line, volume bars and candlesticks sharing the x positions 0, 1, 2 and so on. A
 * subclass must assign combinedChart and call initCombineChart, which sets the xAxis, leftAxis and
 * rightAxis fields, before drawCombineChart or clearChart runs. drawCombineChart clears the old
 * data and sets the right axis from low and high prices and the left axis from volume. It then
 * fills the four entry lists together through addChartEntry and hands the combined data to the
 * chart on the UI thread. isLineChartVisible switches between line and candle display, and
 * chartTimeRangeIndex 0 adds the reference line.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarMarketActivity;
import vn.elrotor.atradingsystem.models.market.CandleChartModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class BaseMarketInfoActivity extends BaseToolbarMarketActivity {
    String TAG = BaseMarketInfoActivity.class.getSimpleName();
    CombinedChart combinedChart;
    final int LINE_DATASET_INDEX = 0;
    final int REF_LINE_DATASET_INDEX = 1;
    final int BAR_DATASET_INDEX = 2;
    final int CANDLE_DATASET_INDEX = 3;
    ArrayList<Entry> refPriceLineEntries = new ArrayList<>();
    ArrayList<Entry> lineEntries = new ArrayList<>();
    ArrayList<BarEntry> barEntries = new ArrayList<>();
    ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    /**
     * Models currently drawn; cleared by clearChart and read by getMaxVolMessage to size the
     * volume axis.
     */
    ArrayList<CandleChartModel> summaryCandleChartModels = new ArrayList<>();
    XAxis xAxis;
    YAxis rightAxis, leftAxis;
    ArrayList<String> chartTimeRangValues = new ArrayList<>();
    /**
     * Index into chartTimeRangValues; only 0, the localized "today" entry, shows the reference
     * line.
     */
    int chartTimeRangeIndex;
    boolean isLineChartVisible = true;


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, so the labels are added only while the list is empty to
        // avoid duplicates.
        if (chartTimeRangValues.size() == 0) {
            chartTimeRangValues.add(getString(R.string.today));
            chartTimeRangValues.add("1M");
            chartTimeRangValues.add("3M");
            chartTimeRangValues.add("6M");
            chartTimeRangValues.add("1Y");
            chartTimeRangValues.add("3Y");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Must run after combinedChart is set and before any draw, because it assigns the axis fields
     * that drawCombineChart and clearChart use; touch zoom and scaling are switched off.
     */
    void initCombineChart() {

        combinedChart.getDescription().setEnabled(false);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.setFocusable(false);
        combinedChart.setSelected(false);
        combinedChart.setNoDataText("");
        combinedChart.setDoubleTapToZoomEnabled(false);
        combinedChart.setPinchZoom(false);
        combinedChart.setScaleEnabled(false);


        Legend legend = combinedChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setTextColor(Color.WHITE);
        legend.setDrawInside(false);


        combinedChart.getAxisRight().setEnabled(true);


        rightAxis = combinedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTextSize(8f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return StringUtils.formatCurrency(value);
            }
        });


        leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextSize(8f);

        xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(8f);

    }

    void drawCombineChart(ArrayList<CandleChartModel> candleChartModels) {
        Log.d(TAG, "drawCombineChart candleChartModels size: " + candleChartModels.size());
        // Clears first even for an empty list, so empty input leaves a blank chart rather than the
        // previous data.
        clearChart();
        if (candleChartModels.size() == 0) {
            return;
        }
        // X values are list positions; a position outside 0..size-1 gets an empty label, otherwise
        // the yyyyMMdd trading date is reformatted with slashes.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value < 0 || value >= candleChartModels.size()) return "";
                String tradingDate = candleChartModels.get((int) value).getTradingDate();
                return DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(tradingDate, "yyyyMMdd");
            }
        });
        // Must be copied before modifyLeftVolAxis, which finds the largest volume in this list.
        summaryCandleChartModels.addAll(candleChartModels);

        modifyRightAxis(candleChartModels);
        modifyLeftVolAxis();


        for (CandleChartModel data : summaryCandleChartModels) {
            // Taking the index from barEntries.size() before each add numbers the entries 0, 1, 2,
            // matching the positions the x-axis formatter looks up.
            int i = barEntries.size();
            addChartEntry(data, i);
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.vol_exchange_total));
        barDataSet.setColor(Color.parseColor("#76FF03"));
        // Bars are plotted against the left axis, whose maximum modifyLeftVolAxis sets; the right
        // axis carries prices.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);


        BarData barData = new BarData(barDataSet);

        CandleData candleData = createCandleData(candleEntries);


        LineDataSet lineDataSet = createPriceLineDataSet();
        LineDataSet refLineDataSet = createRefPriceLineDataSet();
        // The price line and the candles are shown one at a time: the line follows
        // isLineChartVisible and the candle set follows its negation in createCandleData.
        refLineDataSet.setVisible(chartTimeRangeIndex == 0);
        lineDataSet.setVisible(isLineChartVisible);


        LineData lineData = new LineData();

        lineData.addDataSet(lineDataSet);
        lineData.addDataSet(refLineDataSet);

        final CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        combinedData.setData(lineData);
        combinedData.setData(candleData);
        // Forces exactly 6 evenly spaced x labels whatever the number of points.
        xAxis.setLabelCount(6, true);

        // The data and the redraw are posted to the UI thread after the clear, so this method can be
        // called from a data callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.setData(combinedData);
                combinedChart.animateXY(500, 500);
                combinedChart.invalidate();
                Log.d(TAG, "drawCombineChart label count: " + combinedChart.getXAxis().getLabelCount());
            }
        });

    }

    /**
     * builds the candlestick data with a single DataSet from the given entries
     *
     * @return
     */
    public CandleData createCandleData(ArrayList<CandleEntry> candleEntries) {

        CandleDataSet set1 = new CandleDataSet(candleEntries, getString(R.string.stock_graph_candlestick_label));
        set1.setNeutralColor(Color.GRAY);
        set1.setValueTextSize(8);
        set1.setValueTextColor(Color.WHITE);
        set1.setDrawValues(false);
        // Alpha 1 out of 255 makes this base color almost fully transparent; the increasing and
        // decreasing colors set below are used for the candle bodies.
        set1.setColor(Color.argb(1, 80, 80, 80));
        set1.setDecreasingColor(Color.RED);
        set1.setIncreasingColor(Color.GREEN);
        set1.setShowCandleBar(true);
        set1.setBarSpace(1f);
        set1.setShadowColor(Color.GRAY);
        set1.setShadowWidth(1f);
        set1.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set1.setIncreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setVisible(!isLineChartVisible);


        CandleData d = new CandleData();
        d.addDataSet(set1);

        return d;
    }

    /**
     * The lower bound is the low price of the model with the smallest close, minus 30 %, and the
     * upper bound adds 5 % of the range above the highest high; e.g. low 20 and high 30 give an
     * axis from 14 to 30.5.
     */
    private void modifyRightAxis(ArrayList<CandleChartModel> candleChartModels) {
        CandleChartModel minRightMsgModel = getRightMinObj(candleChartModels);
        CandleChartModel maxRightMsgModel = getRightMaxObj(candleChartModels);
        double maxRightBound = maxRightMsgModel.getHighPrice();
        double minRightBound = minRightMsgModel.getLowPrice();
        double mathMinRightBound = minRightBound - minRightBound * 0.3;
        double mathMaxRightBound = maxRightBound + (maxRightBound - minRightBound) * 0.05;
        rightAxis.setAxisMinimum((float) mathMinRightBound);
        rightAxis.setAxisMaximum((float) mathMaxRightBound);
    }

    private CandleChartModel getRightMinObj(ArrayList<CandleChartModel> candleChartModels) {
        //Getting the object with the lowest close price
        CandleChartModel maxTm = Collections.max(new ArrayList<>(candleChartModels), new Comparator<CandleChartModel>() {
            @Override
            public int compare(CandleChartModel o1, CandleChartModel o2) {

                int compareBid = Double.compare(o2.getClosePrice(), o1.getClosePrice());
                return compareBid;
            }
        });
        return maxTm;
    }

    private CandleChartModel getRightMaxObj(ArrayList<CandleChartModel> candleChartModels) {
        //Getting the max object
        CandleChartModel maxTm = Collections.max(new ArrayList<>(candleChartModels), new Comparator<CandleChartModel>() {
            @Override
            public int compare(CandleChartModel o1, CandleChartModel o2) {

                int compareBid = Double.compare(o1.getHighPrice(), o2.getHighPrice());
                return compareBid;
            }
        });
        return maxTm;
    }

    void modifyLeftVolAxis() {
        CandleChartModel maxVolMsgModel = getMaxVolMessage();
        // Bars hold volume / 1000, so a peak volume of 200000 gives an axis maximum of 600 and the
        // tallest bar reaches a third of the axis height.
        float leftVolBound = (float) (maxVolMsgModel.getTotalTradingVolume()) / 1000 * 3;

        leftAxis.setAxisMaximum(leftVolBound);

    }

    private CandleChartModel getMaxVolMessage() {
        // drawCombineChart returns before reaching here for an empty list, and Collections.max
        // would throw NoSuchElementException on one.
        if (summaryCandleChartModels.size() == 1) {
            return summaryCandleChartModels.get(0);
        } else {
            //Getting the max object
            CandleChartModel maxTm = Collections.max(summaryCandleChartModels, new Comparator<CandleChartModel>() {
                @Override
                public int compare(CandleChartModel o1, CandleChartModel o2) {

                    int compareBid = Double.compare(o1.getTotalTradingVolume(), o2.getTotalTradingVolume());
                    return compareBid;
                }
            });
            return maxTm;
        }
    }

    LineDataSet createPriceLineDataSet() {
        LineDataSet set = new LineDataSet(lineEntries, "");
        set.setColor(Color.parseColor("#18FFFF"));
        set.setLineWidth(1);

        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);

        set.setValueTextSize(10);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set;
    }

    LineDataSet createRefPriceLineDataSet() {
        LineDataSet set = new LineDataSet(refPriceLineEntries, "");
        set.setColor(Color.parseColor("#18FFFF"));
        // This second call replaces the color set on the line above, so the line is drawn in
        // R.color.refPrice.
        set.setColor(ContextCompat.getColor(this, R.color.refPrice));
        set.setLineWidth(1);

        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);

        set.setValueTextSize(10);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set;
    }

    void addChartEntry(CandleChartModel candleChartModel, int index) {
        lineEntries.add(new Entry(index, (float) candleChartModel.getClosePrice()));
        // The reference line gets the same close price as the price line at each position.
        refPriceLineEntries.add(new Entry(index, (float) candleChartModel.getClosePrice()));
        // Volume is divided by 1000, the same scale used for the left-axis maximum.
        barEntries.add(new BarEntry(index, (float) (float) candleChartModel.getTotalTradingVolume() / 1000));
        // CandleEntry takes x, high, low, open and close in that order.
        candleEntries.add(new CandleEntry(index, (float) candleChartModel.getHighPrice(), (float) candleChartModel.getLowPrice(), (float) candleChartModel.getOpenPrice(), (float) candleChartModel.getClosePrice()));
    }

    void clearChartEntries() {
        lineEntries.clear();
        refPriceLineEntries.clear();
        barEntries.clear();
        candleEntries.clear();
    }

    void clearChart() {
        clearChartEntries();
        summaryCandleChartModels.clear();
        // Drops the formatter that still refers to the previous model list.
        xAxis.setValueFormatter(null);

        // Posted to the UI thread like the redraw in drawCombineChart, so the clear runs before
        // the new data is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.clear();
            }
        });
    }

}
