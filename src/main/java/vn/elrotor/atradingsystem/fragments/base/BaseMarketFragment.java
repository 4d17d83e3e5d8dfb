/*
 * Draws a market price chart as one CombinedChart holding volume bars, a close-price line, a
 * reference line and candlesticks built from a list of CandleChartModel. A subclass assigns
 * combinedChart, calls initCombineChart once to style it and fetch the axes, then calls
 * drawCombineChart for each new data set. drawCombineChart clears the shared entry lists and fills
 * them from the models at x values 0, 1, 2 and so on. It then scales both Y axes and posts the
 * assembled data to the UI thread. isLineChartVisible switches between the line and the
 * candlesticks, and chartTimeRangeIndex decides whether the reference line shows.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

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
import vn.elrotor.atradingsystem.models.market.CandleChartModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;

public class BaseMarketFragment extends BaseFragment {
    String TAG = BaseMarketFragment.class.getSimpleName();

    public final int LINE_DATASET_INDEX = 0;
    public final int REF_LINE_DATASET_INDEX = 1;
    public final int BAR_DATASET_INDEX = 2;
    public final int CANDLE_DATASET_INDEX = 3;

    /**
     * Filled together by addChartEntry, so all four lists hold the same count with matching x
     * values; clearChartEntries empties them together.
     */
    public ArrayList<Entry> refPriceLineEntries = new ArrayList<>();
    public ArrayList<Entry> lineEntries = new ArrayList<>();
    public ArrayList<BarEntry> barEntries = new ArrayList<>();
    public ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    /**
     * Models behind the current chart; the x-axis formatter looks up trading dates here by entry
     * index.
     */
    ArrayList<CandleChartModel> summaryCandleChartModels = new ArrayList<>();

    public CombinedChart combinedChart;
    public XAxis xAxis;
    public YAxis leftAxis;
    public YAxis rightAxis;

    /**
     * Labels for the time range selector; chartTimeRangeIndex indexes into this list, where 0 is
     * the today entry.
     */
    public ArrayList<String> chartTimeRangValues = new ArrayList<>();
    public int chartTimeRangeIndex = 0;
    public boolean isLineChartVisible = true;

    @Override
    public void onStart() {
        super.onStart();

        // Filled only when empty, so the labels are not added again when onStart runs a second
        // time after the fragment returns to view.
        if (chartTimeRangValues.size() == 0) {
            //today 1M 3M 6M 1Y 3Y
            chartTimeRangValues.add(getString(R.string.today));
            chartTimeRangValues.add("1M");
            chartTimeRangValues.add("3M");
            chartTimeRangValues.add("6M");
            chartTimeRangValues.add("1Y");
            chartTimeRangValues.add("3Y");
        }
    }

    /**
     * Must run after combinedChart is assigned and before drawCombineChart, which relies on xAxis,
     * leftAxis and rightAxis being set here.
     */
    public void initCombineChart() {
        combinedChart.getDescription().setEnabled(false);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.setFocusable(false);
        combinedChart.setDoubleTapToZoomEnabled(false);
        combinedChart.setSelected(false);
        combinedChart.setNoDataText("");

        Legend l = combinedChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextColor(Color.WHITE);
        l.setDrawInside(false);

        combinedChart.getAxisRight().setEnabled(true);
        rightAxis = combinedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);

        leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);

        xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGranularity(1f); // one label per entry
    }

    public void drawCombineChart(final ArrayList<CandleChartModel> candleStickContentModels) {
        clearChart();

        // An empty list leaves the chart cleared and skips axis scaling, where Collections.max
        // would throw on an empty list.
        if (candleStickContentModels.size() == 0)
            return;

        summaryCandleChartModels.addAll(candleStickContentModels);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // The value is an x position: position 2 returns the third model's trading date,
                // read as yyyyMMdd by the date helper, while negative or out-of-range positions
                // return empty text.
                if (value < 0)
                    return "";
                else {
                    if ((int) value < summaryCandleChartModels.size())
                        return DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(summaryCandleChartModels.get((int) value).getTradingDate(), "yyyyMMdd");
                    else
                        return "";
                }
            }
        });

        // The right axis is scaled from the argument and the left from summaryCandleChartModels;
        // both hold the same models at this point.
        modifyRightAxis(candleStickContentModels);
        modifyLeftVolAxis();

        for (CandleChartModel candleStickContentModel : summaryCandleChartModels) {
            // barEntries.size() grows by one per call, so the models get x values 0, 1, 2 in list
            // order, matching the formatter's index lookup.
            addChartEntry(candleStickContentModel, barEntries.size());
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.vol_exchange_total));
        barDataSet.setColor(Color.parseColor("#76FF03"));
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);
        final BarData barData = new BarData(barDataSet);
        // Width is in x units, so with one x step per entry each bar covers 0.45 of its slot.
        float barWidth = 0.45f;
        barData.setBarWidth(barWidth);

        final CandleData candleData = createCandleData(candleEntries);

        //LINE DATA
        LineDataSet lineDataSet = createPriceLineDataSet();
        LineDataSet refLineDataSet = createRefPriceLineDataSet();

        // The reference line shows only for range index 0, the today label.
        if (chartTimeRangeIndex == 0)
            refLineDataSet.setVisible(true);
        else
            refLineDataSet.setVisible(false);

        // The line and the candlesticks are opposites: createCandleData shows the candles only
        // when this flag is false.
        lineDataSet.setVisible(isLineChartVisible);

        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        lineData.addDataSet(refLineDataSet);

        final CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        combinedData.setData(lineData);
        combinedData.setData(candleData);

        // The data and the redraw are posted to the UI thread after the clear, so this method can be
        // called from a data callback thread.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.setData(combinedData);
                combinedChart.animateXY(500, 500);
                combinedChart.invalidate();
            }
        });
    }

    public CandleData createCandleData(ArrayList<CandleEntry> candleEntries) {
        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, getString(R.string.stock_graph_candlestick_label));
        candleDataSet.setNeutralColor(Color.GRAY);
        candleDataSet.setValueTextSize(8f);
        candleDataSet.setValueTextColor(Color.WHITE);
        candleDataSet.setDrawValues(false);
        candleDataSet.setColor(Color.argb(1, 80, 80, 80));
        candleDataSet.setDecreasingColor(Color.RED);
        candleDataSet.setIncreasingColor(Color.GREEN);
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setBarSpace(1f);
        candleDataSet.setShadowColor(Color.GRAY);
        candleDataSet.setShadowWidth(1f);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        candleDataSet.setVisible(!isLineChartVisible);

        CandleData candleData = new CandleData();
        candleData.addDataSet(candleDataSet);

        return candleData;
    }

    /**
     * Example: lowest low among the chosen model 90 and highest high 110 give diff 20, axis
     * minimum 80 and maximum 111, so the prices occupy the upper part of the chart.
     */
    private void modifyRightAxis(ArrayList<CandleChartModel> candleStickContentModels) {
        CandleChartModel minCandleChartModel = getRightMinObj(candleStickContentModels);
        CandleChartModel maxCandleChartModel = getRightMaxObj(candleStickContentModels);

        double maxPrice = maxCandleChartModel.getHighPrice();
        double minPrice = minCandleChartModel.getLowPrice();
        double diff = maxPrice - minPrice;

        rightAxis.setAxisMinimum(
                (float) (minPrice - 0.5 * diff)
        );

        rightAxis.setAxisMaximum(
                (float) (maxPrice + diff * 0.05)
        );
    }

    /**
     * The reversed comparator makes Collections.max return the model with the smallest close
     * price; modifyRightAxis then uses that model's low price.
     */
    private CandleChartModel getRightMinObj(ArrayList<CandleChartModel> candleStickContentModels) {
        return Collections.max(new ArrayList<>(candleStickContentModels), new Comparator<CandleChartModel>() {
            @Override
            public int compare(CandleChartModel o1, CandleChartModel o2) {
                return Double.compare(o2.getClosePrice(), o1.getClosePrice());
            }
        });
    }

    private CandleChartModel getRightMaxObj(ArrayList<CandleChartModel> candleStickContentModels) {
        return Collections.max(new ArrayList<>(candleStickContentModels), new Comparator<CandleChartModel>() {
            @Override
            public int compare(CandleChartModel o1, CandleChartModel o2) {
                return Double.compare(o1.getHighPrice(), o2.getHighPrice());
            }
        });
    }

    /**
     * Example: a top volume of 1,200,000 becomes a bar value of 1200 and an axis maximum of 3600,
     * so the tallest bar reaches a third of the axis maximum.
     */
    void modifyLeftVolAxis() { //trading volume
        CandleChartModel candleStickContentModel = getMaxVolMessage();

        Log.d(TAG, "modifyVolumeAxis Max Left Y: " + candleStickContentModel.getTotalTradingVolume());

        leftAxis.setAxisMaximum(
                (float) candleStickContentModel.getTotalTradingVolume() / 1000 * 3
        );
    }

    private CandleChartModel getMaxVolMessage() {
        // A single model is returned directly without a comparison.
        if (summaryCandleChartModels.size() == 1)
            return summaryCandleChartModels.get(0);
        else {
            return Collections.max(summaryCandleChartModels, new Comparator<CandleChartModel>() {
                @Override
                public int compare(CandleChartModel o1, CandleChartModel o2) {
                    return Double.compare(o1.getTotalTradingVolume(), o2.getTotalTradingVolume());
                }
            });
        }
    }

    public LineDataSet createPriceLineDataSet() {
        LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
        lineDataSet.setColor(Color.parseColor("#18FFFF"));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return lineDataSet;
    }

    public LineDataSet createRefPriceLineDataSet() {
        LineDataSet lineDataSet = new LineDataSet(refPriceLineEntries, "");
        lineDataSet.setColor(Color.parseColor("#ffad44"));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return lineDataSet;
    }

    void addChartEntry(CandleChartModel candleChartModel, int index) {

        // Both lines take the close price, so the reference line carries the same points as the
        // price line.
        lineEntries.add(new Entry(index, (float) candleChartModel.getClosePrice()));
        refPriceLineEntries.add(new Entry(index, (float) candleChartModel.getClosePrice()));
        // Volume is divided by 1000, the same scale modifyLeftVolAxis uses for the left axis
        // maximum.
        barEntries.add(new BarEntry(index, ((float) candleChartModel.getTotalTradingVolume() / 1000)));
        // CandleEntry takes x, high, low, open, close in that order.
        candleEntries.add(new CandleEntry(
                index, (float) candleChartModel.getHighPrice(), (float) candleChartModel.getLowPrice(), (float) candleChartModel.getOpenPrice(), (float) candleChartModel.getClosePrice()));
    }

    void clearChartEntries() {
        lineEntries.clear();
        refPriceLineEntries.clear();
        barEntries.clear();
        candleEntries.clear();
    }

    public void clearChart() {
        clearChartEntries();
        summaryCandleChartModels.clear();

        // Queued on the UI thread ahead of the data post that drawCombineChart adds later, so the
        // chart is emptied before it is refilled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.invalidate();
                combinedChart.clear();
            }
        });
    }
}
