/*
 * Shows one market index: its name, value, change and percent change coloured by the sign of the
 * change, and a small non-interactive two-line chart. setIndexKey picks the index, loads its
 * latest snapshot from MarketInfoManager and, if one exists, subscribes to EventBus.
 * drawCombineChart plots a whole history, and each matching IndexInfo event refreshes the labels
 * and appends one point. summaryIndexInfoList, lineEntries and refPriceLineEntries are shared by
 * these paths. Most view and chart work goes through post(), so it runs on the UI thread in queue
 * order. updateChartEntries compares sequence numbers and can rebuild the whole chart from Realm.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OverviewIndexInfo extends RelativeLayout {
    String TAG = OverviewIndexInfo.class.getSimpleName();

    private TextView tvIndexName, tvIndexValue, tvIndexChangeValue, tvIndexChangePercentValue;
    private CombinedChart indexInfoCombineChart;
    /**
     * Compared with U8 of every incoming event; subscription happens only after it has been set.
     */
    String currentIndexKey;
    /**
     * Latest known snapshot; null until setIndexKey finds one or a matching event arrives.
     */
    IndexInfo currentIndexInfo;
    boolean isDrawChartDone;

    /**
     * Every IndexInfo plotted, in plot order; its last element is the newest plotted point that
     * updateChartEntries compares against.
     */
    ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>();

    public OverviewIndexInfo(Context context) {
        super(context);
        init();
    }

    public OverviewIndexInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverviewIndexInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.index_overview, this);

        tvIndexName = (TextView) findViewById(R.id.tvIndexName);
        tvIndexValue = (TextView) findViewById(R.id.tvIndexValue);
        tvIndexChangeValue = (TextView) findViewById(R.id.tvIndexChangeValue);
        tvIndexChangePercentValue = (TextView) findViewById(R.id.tvIndexChangePercentValue);
        indexInfoCombineChart = (CombinedChart) findViewById(R.id.indexInfoCombineChart);

        tvIndexName.setPaintFlags(tvIndexName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        initCombineChart();
    }

    /**
     * Only the three listed keys get a short label; any other key keeps the previous text. Without
     * a stored snapshot the key is still kept, but no values are shown and no subscription is
     * made.
     */
    public void setIndexKey(String indexKey) {
        this.currentIndexKey = indexKey;

        if (indexKey.equals("HSX|I|HSXIndex")) {
            tvIndexName.setText("VNI");
        } else if (indexKey.equals("HNX|I|HNXIndex")) {
            tvIndexName.setText("HNX");
        } else if (indexKey.equals("HNX|I|HNXUpcomIndex")) {
            tvIndexName.setText("UPC");
        }

        currentIndexInfo = MarketInfoManager.getInstance().getLatestIndexInfo(currentIndexKey);
        if (currentIndexInfo != null) {
            setInfo(currentIndexInfo);

            registerRealtime();
        }
    }

    /**
     * The name is derived again from T2, so events also set the label. Colours follow the sign of
     * T5: for example 0 gives the reference colour, 3.2 the higher colour and -1.5 the lower
     * colour.
     */
    private void setInfo(IndexInfo indexInfo) {
        if (indexInfo.getT2().equals("HSXIndex")) {
            tvIndexName.setText("VNI");
        } else if (indexInfo.getT2().equals("HNXIndex")) {
            tvIndexName.setText("HNX");
        } else if (indexInfo.getT2().equals("HNXUpcomIndex")) {
            tvIndexName.setText("UPC");
        }

        tvIndexValue.setText(StringUtils.formatTwoDecimal(indexInfo.getT3()));
        tvIndexChangeValue.setText(StringUtils.formatTwoDecimal(indexInfo.getT5()));
        tvIndexChangePercentValue.setText(StringUtils.formatTwoDecimal(indexInfo.getT6()) + " %");

        if (indexInfo.getT5() == 0f) {
            tvIndexValue.setTextColor(ColorUtils.getRefColor(getContext()));
            tvIndexChangeValue.setTextColor(ColorUtils.getRefColor(getContext()));
            tvIndexChangePercentValue.setTextColor(ColorUtils.getRefColor(getContext()));
        } else if (indexInfo.getT5() > 0) {
            tvIndexValue.setTextColor(ColorUtils.getHigherColor(getContext()));
            tvIndexChangeValue.setTextColor(ColorUtils.getHigherColor(getContext()));
            tvIndexChangePercentValue.setTextColor(ColorUtils.getHigherColor(getContext()));
        } else if (indexInfo.getT5() < 0) {
            tvIndexValue.setTextColor(ColorUtils.getLowerColor(getContext()));
            tvIndexChangeValue.setTextColor(ColorUtils.getLowerColor(getContext()));
            tvIndexChangePercentValue.setTextColor(ColorUtils.getLowerColor(getContext()));
        }
    }

    /**
     * Turns off touch, zoom, labels, legend, description and grid, so only the lines are drawn;
     * the axis objects are kept in fields for modifyIndexPointAxis.
     */
    void initCombineChart() {
        indexInfoCombineChart.setNoDataText("");
        indexInfoCombineChart.getDescription().setEnabled(false);
        indexInfoCombineChart.setDrawGridBackground(false);
        indexInfoCombineChart.setDrawBarShadow(false);
        indexInfoCombineChart.setHighlightFullBarEnabled(false);
        indexInfoCombineChart.setFocusable(false);
        indexInfoCombineChart.setDoubleTapToZoomEnabled(false);
        indexInfoCombineChart.setSelected(false);
        indexInfoCombineChart.setContentDescription("");
        indexInfoCombineChart.getAxisLeft().setDrawLabels(false);
        indexInfoCombineChart.getAxisRight().setDrawLabels(false);
        indexInfoCombineChart.getXAxis().setDrawLabels(false);
        indexInfoCombineChart.getLegend().setEnabled(false);
        indexInfoCombineChart.setTouchEnabled(false);
        indexInfoCombineChart.setScaleEnabled(false);

        rightAxis = indexInfoCombineChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.WHITE);

        leftAxis = indexInfoCombineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);

        xAxis = indexInfoCombineChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
    }

    /**
     * The lists are emptied at once on the caller's thread, while the chart itself is cleared
     * later from the UI queue, ahead of any draw posted after it.
     */
    void clearChart() {
        summaryIndexInfoList.clear();
        lineEntries.clear();
        refPriceLineEntries.clear();

        post(new Runnable() {
            @Override
            public void run() {
                indexInfoCombineChart.clear();
            }
        });
    }

    /**
     * An empty list only clears the chart. Otherwise the list is copied into the field and one
     * posted runnable sets the axis range from the argument and builds entries from the field
     * copy.
     */
    public void drawCombineChart(ArrayList<IndexInfo> summaryIndexInfoList) {
        clearChart();

        if (summaryIndexInfoList.size() == 0) {
            return;
        }

        // With no snapshot yet, the labels are filled from the last element of the history.
        if (currentIndexInfo == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setInfo(summaryIndexInfoList.get(summaryIndexInfoList.size() - 1));
                }
            });
        }

        this.summaryIndexInfoList.addAll(summaryIndexInfoList);

        post(new Runnable() {
            @Override
            public void run() {
                modifyIndexPointAxis(summaryIndexInfoList);
                CombinedData data = new CombinedData();
                data.setData(generateLineData());
                indexInfoCombineChart.setData(data);
                indexInfoCombineChart.notifyDataSetChanged();
                indexInfoCombineChart.invalidate();

                Log.d(TAG, "drawCombineChart DONE");
                isDrawChartDone = true;
            }
        });
    }

    /**
     * Needs both a snapshot and a plotted history. Example: a current seq of 120 with a last
     * plotted seq of 100 gives a missSeqCount of 20 and asks MarketInfoManager for seqs 101 to
     * 119.
     */
    public void updateChartEntries() {
        if (currentIndexInfo == null) {
            return;
        }
        if (summaryIndexInfoList.size() <= 0) {
            return;
        }

        IndexInfo latestChartIndex = summaryIndexInfoList.get(summaryIndexInfoList.size() - 1);
        Log.d(TAG, "currentIndexInfo.getSeq: " + currentIndexInfo.getSeq());
        Log.d(TAG, "latestChartIndex.getSeq: " + latestChartIndex.getSeq());
        int missSeqCount = currentIndexInfo.getSeq() - latestChartIndex.getSeq();

        // 0 means the newest point is already plotted; 1 means the snapshot directly follows it.
        if (missSeqCount == 0 || missSeqCount == 1) {
            return;
        }

        ArrayList<IndexInfo> missIndexList = MarketInfoManager.getInstance().getIndexInfoList(currentIndexInfo.getU8(), (latestChartIndex.getSeq() + 1), (currentIndexInfo.getSeq() - 1));
        Log.d(TAG, "missIndexList size: " + missIndexList.size());

        // too many missed updates: reload the whole chart instead of patching it
        if (missIndexList.size() <= 40) {
            return;
        }

        // Events are paused while the reload runs and resumed after the redraw has been queued.
        unregisterRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                ArrayList<IndexInfo> newIndexInfos = new ArrayList<>();
                // try-with-resources closes the Realm instance; copyFromRealm gives detached
                // objects that stay usable after closing. Stored rows for the key are sorted by
                // ascending seq, then the latest list from MarketInfoManager is appended behind
                // them.
                try (Realm realm = Realm.getDefaultInstance()) {
                    newIndexInfos.addAll(realm.copyFromRealm(realm.where(IndexInfo.class).equalTo("U8", currentIndexKey).findAll()));
                    Collections.sort(newIndexInfos, new Comparator<IndexInfo>() {
                        @Override
                        public int compare(IndexInfo indexInfo1, IndexInfo indexInfo2) {
                            return indexInfo1.getSeq() - indexInfo2.getSeq();
                        }
                    });

                    ArrayList<IndexInfo> latestInfoList = new ArrayList<>(MarketInfoManager.getInstance().getSortedLatestIndex(currentIndexKey));
                    ArrayList<IndexInfo> summaryIndexData = new ArrayList<>();
                    summaryIndexData.addAll(newIndexInfos);
                    summaryIndexData.addAll(latestInfoList);
                    drawCombineChart(summaryIndexData);

                    registerRealtime();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the field list, which clearChart has emptied just before, so x values run 0, 1, 2 and
     * so on. The price set must come first and the reference set second, because
     * addRealtimeChartEntry reads them back by index 0 and 1.
     */
    private LineData generateLineData() {
        LineData d = new LineData();

        for (IndexInfo indexInfo : summaryIndexInfoList) {
            addChartEntry(indexInfo, lineEntries.size());
        }

        LineDataSet indexSet = createPriceLineDataSet();
        LineDataSet refPriceSet = createRefPriceLineDataSet();

        d.addDataSet(indexSet);
        d.addDataSet(refPriceSet);

        return d;
    }

    /**
     * Both sets depend on the right axis, whose minimum and maximum modifyIndexPointAxis sets.
     */
    private LineDataSet createPriceLineDataSet() {
        LineDataSet set = new LineDataSet(lineEntries, "");
        set.setColor((Color.parseColor("#18FFFF")));
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set;
    }

    private LineDataSet createRefPriceLineDataSet() {
        int lineColor = ContextCompat.getColor(getContext(), R.color.refPrice);
        LineDataSet set = new LineDataSet(refPriceLineEntries, "");
        set.setColor(lineColor);
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return set;
    }

    ArrayList<Entry> refPriceLineEntries = new ArrayList<>();
    ArrayList<Entry> lineEntries = new ArrayList<>();

    /**
     * The second line plots T3 minus T5; for example, T3 1200 and T5 15 give 1185.
     */
    void addChartEntry(IndexInfo updateInfo, int entryCount) {
        double refPrice = updateInfo.getT3() - updateInfo.getT5();
        lineEntries.add(new Entry(entryCount, (float) updateInfo.getT3()));
        refPriceLineEntries.add(new Entry(entryCount, (float) refPrice));
    }

    YAxis rightAxis, leftAxis;
    XAxis xAxis;
    float maxRightAxis, minRightAxis;

    /**
     * The list must not be empty, because Collections.max would throw. Only the first element's T3
     * minus T5 widens the range. Example: T3 values from 1000 to 1010 with a first reference of
     * 1015 give an axis from 1000 to 1015.
     */
    private void modifyIndexPointAxis(ArrayList<IndexInfo> indexInfoList) {
        IndexInfo minIndex = getMinIndex(indexInfoList);
        IndexInfo maxIndex = getMaxIndex(indexInfoList);

        maxRightAxis = (float) maxIndex.getT3();
        minRightAxis = (float) minIndex.getT3();

        float refPrice = (float) (indexInfoList.get(0).getT3() - indexInfoList.get(0).getT5());
        if (refPrice > maxRightAxis) {
            maxRightAxis = refPrice;
        } else if (refPrice < minRightAxis) {
            minRightAxis = refPrice;
        }

        rightAxis.setAxisMinimum(minRightAxis);
        rightAxis.setAxisMaximum(maxRightAxis);
    }


    private IndexInfo getMinIndex(ArrayList<IndexInfo> indexInfoArrayList) {
        ArrayList<IndexInfo> indexInfos = new ArrayList<>(indexInfoArrayList);
        // reversed comparator, so max() yields the lowest T3
        return Collections.max(indexInfos, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo o2, IndexInfo o1) {
                return Double.compare(o1.getT3(), o2.getT3());
            }
        });
    }

    private IndexInfo getMaxIndex(ArrayList<IndexInfo> indexInfoArrayList) {
        ArrayList<IndexInfo> indexInfos = new ArrayList<>(indexInfoArrayList);
        return Collections.max(indexInfos, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo o1, IndexInfo o2) {
                return Double.compare(o1.getT3(), o2.getT3());
            }
        });
    }

    /**
     * The check avoids a second register call, which EventBus rejects with an exception.
     */
    private void registerRealtime() {
        Log.d(TAG, "registerRealtime");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterRealtime() {
        Log.d(TAG, "unregisterRealtime");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With the default thread mode, the handler runs on the thread that posted the event, so UI
     * work is posted; currentIndexInfo is updated right away, before those runnables run. Events
     * for other keys are ignored.
     */
    @Subscribe
    public void onIndexInfoUpdate(final IndexInfo newIndexInfo) {
        if (currentIndexKey.equals(newIndexInfo.getU8())) {
            post(new Runnable() {
                @Override
                public void run() {
                    setInfo(newIndexInfo);
                }
            });

            if (currentIndexInfo != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            post(new Runnable() {
                @Override
                public void run() {
                    addRealtimeChartEntry(newIndexInfo);
                }
            });

            currentIndexInfo = newIndexInfo;
        }
    }

    /**
     * Runs from the UI queue. With no chart data it goes through drawCombineChart, which empties
     * summaryIndexInfoList first, so the list ends up holding just this update. Otherwise one
     * point is appended to each set at x equal to its current count: 30 entries give x = 30.
     */
    void addRealtimeChartEntry(IndexInfo updateInfo) {
        summaryIndexInfoList.add(updateInfo);
        modifyIndexPointAxis(summaryIndexInfoList);

        Log.d(TAG, "addRealtimeChartEntry: " + updateInfo.getU8() + " --- Seq: " + updateInfo.getSeq() + " --- t4: " + updateInfo.getT4() + " -- t3: " + updateInfo.getT3());

        if (indexInfoCombineChart.getData() == null) {
            ArrayList<IndexInfo> oneUpdateQueue = new ArrayList<>();
            oneUpdateQueue.add(updateInfo);
            drawCombineChart(oneUpdateQueue);
        } else {
            LineData lineData = indexInfoCombineChart.getLineData();
            if (lineData != null && lineData.getDataSetCount() > 0) {
                ILineDataSet priceSet = lineData.getDataSetByIndex(0);
                if (priceSet != null) {
                    priceSet.addEntry(new Entry(priceSet.getEntryCount(), (float) updateInfo.getT3(), updateInfo));
                }

                ILineDataSet refPriceSet = lineData.getDataSetByIndex(1);
                if (refPriceSet != null) {
                    double refPrice = updateInfo.getT3() - updateInfo.getT5();
                    refPriceSet.addEntry(new Entry(refPriceSet.getEntryCount(), (float) refPrice, updateInfo));
                }
            }

            ((CombinedData) indexInfoCombineChart.getData()).notifyDataChanged();
            indexInfoCombineChart.notifyDataSetChanged();
            indexInfoCombineChart.invalidate();
        }

        Log.d(TAG, "addRealtimeChartEntry ----------------------------------");
    }

    /**
     * Returns the live list, not a copy, so callers see later appends and clears.
     */
    public ArrayList<IndexInfo> getSummaryIndexInfoList() {
        return summaryIndexInfoList;
    }

    public boolean isDrawChartDone() {
        return isDrawChartDone;
    }
}
