/*
 * Shows a chosen stock's best-price list and an intraday chart of its matched trades for the order
 * screen. The host calls setTopPrice to switch stock and fill the list, then setLatestMatchPrice,
 * which sends a RESEND request over the market socket. Replies come back through EventBus to
 * onSocketServiceResponse, which gathers those tagged with the current key until a DONE reply.
 * drawMatchPriceChartData then sorts the gathered matches, sizes both axes and builds the price,
 * reference-price and volume series. currentStockInfo is only set through setTopPrice, and the
 * axes only exist after initCombineChart, so both have to come before any drawing.
 */
package vn.elrotor.atradingsystem.fragments.order;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderActivity;
import vn.elrotor.atradingsystem.adapters.market.TopPriceRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceMessage;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OverviewOrderStockInfoFragment extends Fragment {


    /**
     * This is renewed randomly for each resend request, so onSocketServiceResponse only handles
     * replies to this fragment's latest resend request.
     */
    private String KEY_EP_RESEND = StringUtils.random();
    String TAG = OverviewOrderStockInfoFragment.class.getSimpleName();

    /**
     * rootView and the two views below are assigned in onCreateView, so every public method here
     * needs the view to exist before it is called.
     */
    View rootView;
    CombinedChart combinedChart;
    RecyclerView topPriceRecyclerView;
    TopPriceRecyclerAdapter topPriceRecyclerAdapter;
    /**
     * Set only by setStockInfo; modifyPriceAxis and addChartEntry read its reference, lower and
     * upper prices, so a draw before setTopPrice would dereference null.
     */
    StockInfo currentStockInfo;
    public static OverviewOrderStockInfoFragment newInstance() {
        OverviewOrderStockInfoFragment fragment = new OverviewOrderStockInfoFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_stock_overview, container, false);
        // The chart uses two y axes: the right one holds prices in thousands and the left one
        // holds matched volume.
        combinedChart = (CombinedChart)  rootView.findViewById(R.id.stockInfoCombineChart);
        topPriceRecyclerView = (RecyclerView) rootView.findViewById(R.id.topPriceRecyclerView);
        topPriceRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        topPriceRecyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCombineChart();
    }

    @Override
    public void onDestroyView() {
        // Leaving the bus here stops replies from reaching a fragment whose chart and list no
        // longer exist.
        unregisterEventBus();
        super.onDestroyView();
    }

    /*
    * Set Top Price
    *
    * */
    public void setTopPrice(StockInfo si, TopPriceMessage topPriceMessage) {
        // Switching stock first leaves the bus and empties the match list and chart, so replies
        // and points from the previous stock cannot mix into the new one.
        rootView.findViewById(R.id.llBestPriceGroup).setVisibility(View.VISIBLE);
        setStockInfo(si);
        topPriceRecyclerAdapter = new TopPriceRecyclerAdapter(getActivity(),si,topPriceMessage.getTopPriceItems()) {
            @Override
            public void OnItemClicked(int position, double price, int quality) {
                ((NormalOrderActivity)getActivity()).setOrder(position,price);
            }

        };
        topPriceRecyclerView.setAdapter(topPriceRecyclerAdapter);
    }

    /**
     * Same adapter as setTopPrice, but it keeps the current stock, its collected matches and the
     * chart, so it only refreshes the list.
     */
    public void updateTopPrice(StockInfo si, TopPriceMessage topPriceMessage) {
            topPriceRecyclerAdapter = new TopPriceRecyclerAdapter(getActivity(), si, topPriceMessage.getTopPriceItems()) {
                @Override
                public void OnItemClicked(int position, double price, int quality) {
                    ((NormalOrderActivity) getActivity()).setOrder(position, price);
                }

            };
            topPriceRecyclerView.setAdapter(topPriceRecyclerAdapter);
    }

    /**
     * Switches to a new stock and clears the collected match data and chart
     * @param si stockInfo
     */
    private void setStockInfo(StockInfo si) {
        unregisterEventBus();
        currentStockInfo = si;
        summaryAutionMatchMessages.clear();
        clearChart();
    }


    /*
    *
    *
    * Chart
    *
    * */
    public YAxis rightAxis, leftAxis;

    public XAxis xAxis;
    public ArrayList<Entry> refPriceLineEntries = new ArrayList<>();
    public ArrayList<Entry> lineEntries = new ArrayList<>();
    public ArrayList<BarEntry> barEntries = new ArrayList<>();

    ArrayList<AutionMatchMessage> summaryAutionMatchMessages = new ArrayList<>();


    public void setLatestMatchPrice(AutionMatchMessage autionMatchMessage) {
        // resendTodayData clears summaryAutionMatchMessages straight away, so the chart is rebuilt
        // only from the matches returned by the server.
        summaryAutionMatchMessages.add(autionMatchMessage);
        resendTodayData(autionMatchMessage);
    }

    /**
     * Asks the server for the day's matches again. For a message with seq 120, F2 is "119", F3 is
     * "1" and F4 is "9999".
     */
    private void resendTodayData(AutionMatchMessage autionMatchMessage) {
        Log.d(TAG, "resendTodayData");
        summaryAutionMatchMessages.clear();
        clearChart();

        // The shared request counter is bumped and a new random key is made, so replies to any
        // earlier resend no longer match and are ignored.
        Consts.clientSeq++;
        KEY_EP_RESEND = StringUtils.random();

        String message = "{\"ClientSeq\":" + Consts.clientSeq +
                ",\"Command\":\"RESEND\"" +
                ",\"F1\":\"" + autionMatchMessage.getU8() +
                "\",\"F2\":\"" + (autionMatchMessage.getSeq() - 1) +
                "\",\"F3\":\"1\",\"F4\":\"9999\"}";
        // Registering happens before the emit so that a reply arriving quickly is not lost.
        registerEventBus();
        SocketAdapterSingleton.getInstance().marketSocketEmit(
                KEY_EP_RESEND,
                SocketHeader.MKT_INFO_REQ.toString(),
                message,
                Consts.clientSeq);

    }

    void clearChartEntries() {
        lineEntries.clear();
        refPriceLineEntries.clear();
        barEntries.clear();
    }

    /**
     * The entry lists are emptied at once on the calling thread, while the chart view itself is
     * cleared on the UI thread.
     */
    public void clearChart(){
        clearChartEntries();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.invalidate();
                combinedChart.clear();
            }
        });
    }

    /**
     * Sets up the chart once, after its view exists. The axis fields used by the drawing code are
     * filled in here.
     */
    void initCombineChart() {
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
        rightAxis.setTextColor(Color.WHITE); // right axis labels color
        // Right-axis labels are price values passed through StringUtils.formatCurrency.
        ValueFormatter pf = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return StringUtils.formatCurrency(value);
            }
        };

        rightAxis.setValueFormatter(pf);

        leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);

        xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE); // x axis labels color
        // With a granularity of 1, x labels fall only on whole indexes, which match the positions
        // in the sorted match list.
        xAxis.setGranularity(1f);


    }

    /**
     * Runs on the UI thread once a DONE reply arrives. An empty list leaves the chart blank,
     * because modifyVolumeAxis would need at least one message.
     */
    private void drawMatchPriceChartData(final ArrayList<AutionMatchMessage> hnxAutionMatches) {

        Log.d(TAG, "drawMatchPriceChart hnxAutionMatches size: " + hnxAutionMatches.size());
        if (hnxAutionMatches.isEmpty()) return;

        modifyPriceAxis();
        modifyVolumeAxis(hnxAutionMatches);

        // Sorting a copy leaves the collected list in arrival order, and the x formatter keeps its
        // own reference to this copy.
        final ArrayList<AutionMatchMessage> hnxAutionMatchesCloned = new ArrayList<>();
        hnxAutionMatchesCloned.addAll(hnxAutionMatches);
        // sort the list by match time
        Collections.sort(hnxAutionMatchesCloned, new Comparator<AutionMatchMessage>() {
            public int compare(AutionMatchMessage m1,
                               AutionMatchMessage o2) {
                String s1 = m1.getT52();
                String s2 = o2.getT52();
                return DateTimeUtils.convert_to_date(s1, "yyyyMMdd-HH:mm:ss")
                        .compareTo(DateTimeUtils.convert_to_date(s2, "yyyyMMdd-HH:mm:ss"));
            }
        });

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an x index back to its match. substring(9) skips the eight-digit date and
                // the dash, leaving HH:mm:ss. Out-of-range or negative values get an empty label.
                if (value < 0) return "";
                else {
                    int index = (int) value;
                    if (index < hnxAutionMatchesCloned.size()) {
                        return hnxAutionMatchesCloned.get(index).getT52().substring(9);
                    }
                }
                return "";

            }
        });


        for (int i = 0; i < hnxAutionMatchesCloned.size(); i++) {
            AutionMatchMessage t = hnxAutionMatchesCloned.get(i);
            // Only types "M" and "M1" become points, and i is the position in the full sorted
            // list, so skipped messages leave gaps on the x axis.
            if (t.getT33().equals("M") || t.getT33().equals("M1")) {
                addChartEntry(t, i);
            }

        }


        createChartData();
    }


    void createChartData() {
        Log.d(TAG, "createChartData lineEntries size: " + lineEntries.size());
        // If no match qualified, no data is set and the chart keeps its cleared state.
        if (lineEntries.size() == 0) return;


        LineDataSet priceLineDataSet = createPriceLineDataSet();
        LineDataSet refPriceLineDataSet = createRefPriceLineDataSet();

        LineData lineData = new LineData();

        lineData.addDataSet(priceLineDataSet);
        lineData.addDataSet(refPriceLineDataSet);


        BarDataSet set1 = new BarDataSet(barEntries, getString(R.string.match_quantity));
        set1.setColor(Color.parseColor("#76FF03"));

        // Volume bars are tied to the left axis, while both price lines are tied to the right one.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawValues(false);

        BarData barData = new BarData(set1);

        barData.setBarWidth(barWidth);

        CombinedData data = new CombinedData();

        Log.d(TAG, "createChartData lineEntries size: " + lineEntries.size() + " -------");

        data.setData(lineData);

        data.setData(barData);

        // The data is set on the calling thread; only the animation and redraw are posted to the
        // UI thread.
        combinedChart.setData(data);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.animateXY(500, 500);
                combinedChart.invalidate();
            }
        });


    }

    public LineDataSet createPriceLineDataSet() {
        LineDataSet priceLineDataSet = new LineDataSet(lineEntries, "");
        priceLineDataSet.setColor(Color.parseColor("#18FFFF"));
        priceLineDataSet.setLineWidth(1f);
        priceLineDataSet.setDrawCircles(false);
        priceLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        priceLineDataSet.setDrawValues(false);
        priceLineDataSet.setValueTextSize(10f);
        priceLineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);


        return priceLineDataSet;
    }


    public LineDataSet createRefPriceLineDataSet() {
        LineDataSet refPriceLineDataSet = new LineDataSet(refPriceLineEntries, "");
        refPriceLineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.refPrice));
        refPriceLineDataSet.setLineWidth(1f);
        refPriceLineDataSet.setDrawCircles(false);
        refPriceLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        refPriceLineDataSet.setDrawValues(false);
        refPriceLineDataSet.setValueTextSize(10f);
        refPriceLineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);


        return refPriceLineDataSet;
    }

    final float barWidth = 0.45f;

    void addChartEntry(AutionMatchMessage t, int i) {
        // Prices are stored divided by 1000 to fit the right axis, so a T31 of 25300 plots as
        // 25.3. Each entry keeps its message as data.
        lineEntries.add(new Entry(i, (float) (t.getT31() / 1000.0), t));
        barEntries.add(new BarEntry(i, (float) t.getT32(), t));

        // Every point repeats the stock's T260 divided by 1000, which draws a flat reference line
        // across the matched range.
        refPriceLineEntries.add(new Entry(i, ((float) (currentStockInfo.getT260() / 1000.0)), t));//ref price

    }
    /**
     * Takes the axis minimum from T2661 less 2 percent, and the maximum from the larger of T266
     * and T260 plus 0.1 percent. For example, T2661 = 20000 gives 19.6, and T266 = 25000 with T260
     * = 23000 gives 25.025.
     */
    void modifyPriceAxis(){
        double buff;

        buff =currentStockInfo.getT2661()*0.02;
        rightAxis.setAxisMinimum((float) ((currentStockInfo.getT2661()-buff) / 1000.0));

        if (currentStockInfo.getT266()>=currentStockInfo.getT260()) {
            buff =currentStockInfo.getT266()*0.001;
            rightAxis.setAxisMaximum((float) ((currentStockInfo.getT266() + buff) / 1000.0));
        }else{
            buff =currentStockInfo.getT260()*0.001;
            rightAxis.setAxisMaximum((float) ((currentStockInfo.getT260() + buff) / 1000.0));
        }
    }
    private AutionMatchMessage getMaxVolMessage(ArrayList<AutionMatchMessage> tmpmessages) {
        // The single-item case skips the comparator. An empty list would make Collections.max
        // throw, so drawMatchPriceChartData rejects empty input first.
        if (tmpmessages.size() == 1) return tmpmessages.get(0);
        AutionMatchMessage maxVal = Collections.max(tmpmessages,
                new Comparator<AutionMatchMessage>() {
                    @Override
                    public int compare(AutionMatchMessage p1, AutionMatchMessage p2) {
                        return Double.compare(p1.getT32(), p2.getT32());

                    }
                });
        return maxVal;

    }

    void modifyVolumeAxis(ArrayList<AutionMatchMessage> message) {

        Log.d(TAG, "modifyVolumeAxis hnxAutionMatches size: " + message.size());


        AutionMatchMessage maxVolMessage = getMaxVolMessage(message);

        // The maximum is only ever raised, to twice the largest volume, which leaves headroom
        // above the bars. A peak of 5000 against a maximum of 3000 gives 10000; a peak under the
        // current maximum changes nothing.
        if (maxVolMessage.getT32() > leftAxis.getAxisMaximum()) {
            leftAxis.setAxisMaximum((float) (maxVolMessage.getT32() * 2.0));
        }
        Log.d(TAG, "Max Vol: " + maxVolMessage.getT32());
        Log.d(TAG, "chartVolLeftAxis Max Vol: " + leftAxis.getAxisMaximum());
    }


    public void reset() {
        // Hides the best-price group and empties the chart, but it keeps the EventBus
        // registration, the stock and the collected matches.
        clearChart();
        rootView.findViewById(R.id.llBestPriceGroup).setVisibility(View.GONE);
    }
    /*
    *
    * Event Bus
    *
    * */
    void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * A resend can answer in several replies. Each "EP" reply adds its parsed matches, and a reply
     * marked "DONE" triggers the draw. A reply that fails to parse is logged and skipped, so the
     * draw may show fewer matches.
     */
    @Subscribe
    public void onSocketServiceResponse(final SocketServiceResponse response) {
        // Response from Exchange will be from here

        if (response.getOptionalKey().equals(KEY_EP_RESEND)) {
            Log.d(TAG, "onSocketServiceResponse KEY_EP_RESEND Data: " + response.getF3Data());

            if (response.getMessageType().equals("EP")) {
                try {
                    summaryAutionMatchMessages.addAll(AutionMatchMessage.getHnxAutionMatches(response.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (response.getF5Message().equals("DONE")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawMatchPriceChartData(summaryAutionMatchMessages);
                    }
                });
            }
        }
    }

}
