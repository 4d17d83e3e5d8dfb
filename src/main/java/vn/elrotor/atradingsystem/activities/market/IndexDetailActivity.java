/*
 * Shows one market index on a single screen: a header with its latest value and change, a combined
 * volume, line and candlestick chart, and three tabbed fragments. The index key comes from the
 * launching intent. In onResume the screen either takes the latest index from MarketInfoManager
 * and draws the intraday chart from Realm, or subscribes to the index and draws from the intraday
 * history that comes back. Replies are routed by random per-instance keys, either through
 * ALTPresenter callbacks (history candles, statistics) or through EventBus subscribers
 * (subscription, intraday history, live updates). Live ticks are only applied once
 * isGetDrawChartComplete is true, so a tick cannot land on a chart that is being rebuilt.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.market.IndexDetailTabFragment;
import vn.elrotor.atradingsystem.fragments.market.IndexStatisticsTabFragment;
import vn.elrotor.atradingsystem.fragments.market.StockListFragment;
import vn.elrotor.atradingsystem.models.market.CandleChartModel;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.realmmodels.HisStatisticsData;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.widgets.customview.TimeRangeToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class IndexDetailActivity extends BaseMarketInfoActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    /**
     * Intent extra holding the index key. The key is compared against values such as
     * "HSX|I|HSXIndex" and against each live IndexInfo's getU8 value.
     */
    public static final String EXTRA_INDEX_KEY = "INDEX_KEY";
    String TAG = IndexDetailActivity.class.getSimpleName();

    IndexInfo currentIndexInfo;
    String indexKeyExtra;

    TextView tvIndexPoint;
    TextView tvIndexChange;
    ImageView ivIndexTrend;
    TimeRangeToggleGroupView timeRangeToggleView;

    RelativeLayout rlViewChart;
    ImageView ivViewChart;
    RelativeLayout rlViewTradingView;

    /**
     * Each of these keys is a fresh random string per activity instance. A response is only
     * handled when its optional key equals one of them, so replies meant for other screens are
     * ignored.
     */
    private String KEY_INDEX_SUBSCRIBER = StringUtils.random();
    private String KEY_INDEX_UNSUBSCRIBER = StringUtils.random();
    private final String KEY_GET_INTRA_DAY_INDEX = StringUtils.random();
    private final String KEY_GET_HIS_INDEX = StringUtils.random();
    private final String KEY_GET_INDEX_STATISTICS_DETAIL = StringUtils.random();

    TabLayout marketTabLayout;
    ViewPager marketViewPager;
    /**
     * False while a chart is being rebuilt and set true on the UI thread after the rebuild.
     * onIndexInfoUpdate drops live ticks while it is false, and does not queue them.
     */
    boolean isGetDrawChartComplete;

    StockListFragment stockListFragment;
    IndexStatisticsTabFragment indexStatisticsTabFragment;
    IndexDetailTabFragment indexDetailTabFragment;

    ALTPresenter altPresenter;
    /**
     * Created on the main thread in onCreate, so posted runnables run on the UI thread. onDestroy
     * removes everything still pending.
     */
    Handler handler;

    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragmentTitles = new ArrayList<>();

    /**
     * Holds the IndexInfo for each x position of the intraday chart. The x-axis formatter looks up
     * labels here by index, and the volume axis scales from it, so it must stay aligned with the
     * chart entries.
     */
    ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>();
    /**
     * Collects history candles across the response packets of one KEY_GET_HIS_INDEX request. It is
     * cleared when each request is sent.
     */
    ArrayList<CandleChartModel> hisIndexChartDatas = new ArrayList<>();
    /**
     * Collects intraday history packets until one arrives with the message "DONE".
     */
    ArrayList<IndexInfo> intraDayIndexList = new ArrayList<>();

    /**
     * Collects statistics rows across packets. clearIndexStatisticsDatas empties it before each
     * new request.
     */
    ArrayList<StandardResModel> indexStatisticsDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate savedInstanceState: " + (savedInstanceState == null ? "NULL": "Not Null"));
        // The locale is applied before setContentView so the inflated layout and the strings use
        // the app's chosen language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        setContentView(R.layout.activity_index_detail);

        AppCompatButton btnClearChartData = (AppCompatButton) findViewById(R.id.btnClearChartData);
        btnClearChartData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearChart();
            }
        });

        ivIndexTrend = (ImageView) findViewById(R.id.ivIndexTrend);
        tvIndexChange = (TextView) findViewById(R.id.tvIndexChange);
        tvIndexPoint = (TextView) findViewById(R.id.tvIndexPoint);
        combinedChart = (CombinedChart) findViewById(R.id.indexInfoCombineChart);

        marketTabLayout = (TabLayout) findViewById(R.id.marketTabLayout);
        marketViewPager = (ViewPager) findViewById(R.id.marketViewPager);

        timeRangeToggleView = (TimeRangeToggleGroupView) findViewById(R.id.timeRangeToggleView);
        // Range 0 redraws the intraday chart from stored index rows and resets the view to the
        // line chart. Any other range loads daily candles from the Realm cache or from the server.
        timeRangeToggleView.setOnTimeRangeCallback((timeRangeIndex, timeRangeValue) -> {
            chartTimeRangeIndex = timeRangeIndex;
            if(chartTimeRangeIndex == 0){ // Intraday
                super.clearChart();
                isLineChartVisible = true;
                // The icon shows the chart type the button will switch to, so while the line chart
                // is visible it shows the candlestick icon.
                ivViewChart.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_candlestick_chart));
                drawCombineChart(indexKeyExtra);
            }else{ // History data
                getIndexHisData();
            }
        });

        rlViewChart = (RelativeLayout) findViewById(R.id.rlViewChart);
        ivViewChart = (ImageView) findViewById(R.id.ivViewChart);
        rlViewTradingView = (RelativeLayout) findViewById(R.id.rlViewTradingView);

        altPresenter = new ALTPresenterImpl(this, this, this);
        handler = new Handler();

        indexKeyExtra = getIntent().getStringExtra(EXTRA_INDEX_KEY);
        // A recreated instance does not rebuild its state. It finishes, then starts a fresh copy
        // from the same intent with no transition animation. The rest of onCreate still runs on
        // the instance that is finishing.
        if(savedInstanceState != null){
            finish();
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
        Log.d(TAG, "onCreate indexKeyExtra: " + indexKeyExtra);
        initViewPagerTab();

        rlViewChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndexInfo == null) {
                    return;
                }

                if(chartTimeRangeIndex == 0){ // Khong phai day
                    return;
                }
                // Toggling flips which data set is visible without rebuilding the chart.
                // CombinedData numbers its sets across all its parts in the order line, bar,
                // scatter, candle, bubble. The code relies on set 0 being the line and set 3 being
                // the candles.
                if(isLineChartVisible){
                    // Change to candlestick
                    isLineChartVisible = false;
                    ivViewChart.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_line_chart));
                }else{
                    isLineChartVisible = true;
                    ivViewChart.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_candlestick_chart));
                }

                IBarLineScatterCandleBubbleDataSet lineDataSet = (IBarLineScatterCandleBubbleDataSet)combinedChart.getCombinedData()
                        .getDataSetByIndex(0);
                lineDataSet.setVisible(isLineChartVisible);

                IBarLineScatterCandleBubbleDataSet candlestixDataSet = (IBarLineScatterCandleBubbleDataSet)combinedChart.getCombinedData()
                        .getDataSetByIndex(3);
                candlestixDataSet.setVisible(!isLineChartVisible);

                // invalidate is needed to redraw, because setVisible alone does not refresh the
                // chart.
                combinedChart.invalidate();
            }
        });

        rlViewTradingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndexInfo == null) {
                    return;
                }
                // Two Chinese locales are mapped to the short codes the page expects, and the
                // result is then upper-cased. So zh_CN becomes "CN", zh_TW becomes "ZH", and a
                // code such as "en" becomes "EN".
                String lang = MainBaseApplication.getInstance().getLanguage();
                if (lang.equals("zh_CN")) {
                    lang = "cn";
                } else if (lang.equals("zh_TW")) {
                    lang = "zh";
                }

                String marketAddress = SocketAdapterSingleton.getInstance().getCurrentMarketAddress();
                String tradingViewUrl = marketAddress + "/tradingview?lang=" + lang.toUpperCase() + "&stk=" + currentIndexInfo.getT2().toUpperCase();

                // If the market address already ends in "/", the URL is rebuilt without the extra
                // slash so the path does not contain "//".
                if (marketAddress.endsWith("/")) {
                    tradingViewUrl = marketAddress + "tradingview?lang=" + lang.toUpperCase() + "&stk=" + currentIndexInfo.getT2().toUpperCase();
                }

                Intent tradingViewIntent = new Intent(IndexDetailActivity.this, TradingViewActivity.class);
                tradingViewIntent.putExtra("URL", tradingViewUrl);
                startActivity(tradingViewIntent);
            }
        });

        initCombineChart();
    }

    private void initViewPagerTab() {
        Log.d(TAG, "onCreate initViewPagerTab");
        indexStatisticsTabFragment = IndexStatisticsTabFragment.newInstance();
        indexDetailTabFragment = IndexDetailTabFragment.newInstance();
        // The stock list is built for the same index key passed to this screen.
        stockListFragment = StockListFragment.newInstance(indexKeyExtra);

        fragments.add(indexStatisticsTabFragment);
        fragments.add(indexDetailTabFragment);
        fragments.add(stockListFragment);

        fragmentTitles.add(getString(R.string.overview));
        fragmentTitles.add(getString(R.string.statistics));
        fragmentTitles.add(getString(R.string.share_full));

        StandardViewPagerAdapter viewPagerAdapter = new StandardViewPagerAdapter(this, getSupportFragmentManager(), fragments, fragmentTitles);
        marketViewPager.setAdapter(viewPagerAdapter);
        // The offscreen limit equals the fragment count, three here, so every fragment stays
        // alive. setIndexInfo and the response handlers can then push data into tabs that are not
        // on screen.
        marketViewPager.setOffscreenPageLimit(fragments.size());
        marketTabLayout.setupWithViewPager(marketViewPager);
        for (int i = 0; i < marketTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = marketTabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(this);
                // Layout params are only set after setCustomView, which attaches the TextView to
                // the tab so that getLayoutParams returns an object rather than null.
                tab.setCustomView(tabTextView);

                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                tabTextView.setText(tab.getText());
                // Tab 0 starts selected, so it gets the selected style (bold, 14, primary colour)
                // by hand. The listener below only restyles tabs when the selection changes.
                if (i == 0) {
                    tabTextView.setTypeface(null, Typeface.BOLD);
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                    tabTextView.setTextSize(14);
                } else {
                    tabTextView.setTextSize(12);
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.tabUnselectedTextColor));
                }
            }
        }

        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                marketViewPager.setCurrentItem(tab.getPosition());
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTypeface(null, Typeface.BOLD);
                tabTextView.setTextColor(ContextCompat.getColor(IndexDetailActivity.this, R.color.primaryColor));
                tabTextView.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTypeface(null, Typeface.NORMAL);
                tabTextView.setTextColor(ContextCompat.getColor(IndexDetailActivity.this, R.color.tabUnselectedTextColor));
                tabTextView.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        marketViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager selects the matching tab, which triggers the tab listener
                // above and keeps the text styles in sync with the page.
                marketTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        // Any earlier event registration is removed first. The branches below then register again
        // only on the paths that want live events, and history mode stays unregistered.
        unregisterEvent();
        // These three main indexes are already kept up to date by MarketInfoManager, so their
        // header and chart come from its cache without a subscription. Every other key subscribes
        // and waits for the KEY_INDEX_SUBSCRIBER reply in onSocketServiceResponse.
        if (indexKeyExtra.equals("HSX|I|HSXIndex") || indexKeyExtra.equals("HNX|I|HNXIndex")
                || indexKeyExtra.equals("HNX|I|HNXUpcomIndex")) {
            IndexInfo resultInfo = MarketInfoManager.getInstance().getLatestIndexInfo(indexKeyExtra);
            if(resultInfo != null){
                currentIndexInfo = resultInfo;
            }

            // If the cache has nothing and no earlier value exists, the screen stays empty and
            // receives no events until the next resume.
            if (currentIndexInfo == null) {
                Log.d(TAG, "currentIndexInfo is NULL");
                return;
            }

            Log.d(TAG, "onResume indexKeyExtra: " + indexKeyExtra + " -- Seq: " + currentIndexInfo.getSeq());
            setIndexInfo(currentIndexInfo);
            if(chartTimeRangeIndex == 0){
                drawCombineChart(indexKeyExtra);
                registerEvent();
            }
        }
        else {
            if (chartTimeRangeIndex == 0) {
                // Blocks live ticks until the intraday history requested after the subscription
                // reply has been drawn.
                isGetDrawChartComplete = false;
            }
            registerEvent();
            MarketInfoManager.getInstance().subscribeIndex(KEY_INDEX_SUBSCRIBER, new ArrayList<String>() {
                {
                    add(indexKeyExtra);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        altPresenter.onDestroy();
        // Drops the delayed fragment update and statistics request posted by setIndexInfo, so they
        // cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void getIndexHisData(){
        // History mode stops listening for live ticks, which only make sense on the intraday
        // chart.
        unregisterEvent();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Lay du lieu tu Database
            String primaryKey = currentIndexInfo.getU8() + "_" + chartTimeRangValues.get(chartTimeRangeIndex);
            RealmResults<HisStatisticsData> hisRealmResult = realm.where(HisStatisticsData.class)
                    .equalTo("keyValue", primaryKey)
                    .findAll();

            Log.d(TAG, "getIndexHisData primaryKey: " + primaryKey + " --- hisRealmResult size: " + hisRealmResult.size());
            // Nothing is cached, so the data is requested from the server. processResponseData
            // later stores it here and draws it.
            if(hisRealmResult.size() == 0){
                // Goi Sever
                getHisStatictisData(chartTimeRangValues.get(chartTimeRangeIndex));
            }else{
                try{
                    ArrayList<CandleChartModel> stockHisChartDatas = new ArrayList<>();
                    // A reply split into several packets was saved as several rows. Their candles
                    // are concatenated into one list before drawing.
                    for(HisStatisticsData data: hisRealmResult){
                        ArrayList<CandleChartModel> realtimeHisChartDatas = CandleChartModel.getCandleChartDatas(data.getJsonData());
                        stockHisChartDatas.addAll(realtimeHisChartDatas);
                    }

                    drawCombineChart(stockHisChartDatas);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getHisStatictisData(String days){
        unregisterEvent();
        // Cleared here because processResponseData keeps appending packets to this list until the
        // final packet.
        hisIndexChartDatas.clear();

        // Fields F1 to F5 of the chart-service request. Only F4 (the getT2 value of the current
        // index) and F5 (the selected day range) vary.
        String[] param = new String[]{
                "CandleStick", // F1
                "INDEX", // F2
                "DAILY", // F3
                currentIndexInfo.getT2(), // F4
                days, // F5
        };
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HIS_INDEX, SocketHeader.REQ_MSG.toString(), "ALTqMktInfo", "ALTqMktInfo_ChartServiceOnline", param);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    void setIndexInfo(IndexInfo indexInfo){
        if(indexInfo == null){
            return;
        }
        // Three main indexes get fixed short titles; any other key uses the getT2 value.
        // "HNXUpcomIndex" does not contain "HNXIndex", so the second and third branches cannot
        // overlap.
        if(indexKeyExtra.contains("HSXIndex")){
            setTitle("VNI");
        } else if(indexKeyExtra.contains("HNXIndex")){
            setTitle("HNX");
        } else if(indexKeyExtra.contains("HNXUpcomIndex")){
            setTitle("UPC");
        } else{
            setTitle(currentIndexInfo.getT2());
        }

        tvIndexPoint.setText(StringUtils.formatTwoDecimal(indexInfo.getT3()));
        tvIndexChange.setText(StringUtils.formatTwoDecimal(indexInfo.getT5()) + " (" + StringUtils.formatTwoDecimal(indexInfo.getT6()) + " %)");

        // The colour and trend icon follow the sign of getT5: zero uses the reference colour and
        // no icon, positive uses the higher colour, negative uses the lower colour.
        if (indexInfo.getT5() == 0) {
            ivIndexTrend.setImageDrawable(null);
            tvIndexPoint.setTextColor(ColorUtils.getRefColor(this));
            tvIndexChange.setTextColor(ColorUtils.getRefColor(this));
        } else if (indexInfo.getT5() > 0) {
            ivIndexTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up_trend));
            tvIndexPoint.setTextColor(ColorUtils.getHigherColor(this));
            tvIndexChange.setTextColor(ColorUtils.getHigherColor(this));
        } else if (indexInfo.getT5() < 0) {
            ivIndexTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.down_trend));
            tvIndexPoint.setTextColor(ColorUtils.getLowerColor(this));
            tvIndexChange.setTextColor(ColorUtils.getLowerColor(this));
        }

        // Deferred by 500 ms and posted through the handler so onDestroy can cancel it. Every call
        // clears the statistics tabs and sends a new statistics request for the given index.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indexStatisticsTabFragment.setIndexInfo(currentIndexInfo);

                getIndexStatisticsDetail(indexInfo);
            }
        }, 500);
    }

    /**
     * Handles a live tick. It repeats the header update without the title, the fragment update or
     * the statistics request, then extends the chart.
     */
    void updateIndexInfo(IndexInfo indexInfo) {
        tvIndexPoint.setText(StringUtils.formatTwoDecimal(indexInfo.getT3()));
        tvIndexChange.setText(StringUtils.formatTwoDecimal(indexInfo.getT5()) + " (" + StringUtils.formatTwoDecimal(indexInfo.getT6()) + " %)");
        if (indexInfo.getT5() == 0) {
            ivIndexTrend.setImageDrawable(null);
            tvIndexPoint.setTextColor(ColorUtils.getRefColor(this));
            tvIndexChange.setTextColor(ColorUtils.getRefColor(this));
        } else if (indexInfo.getT5() > 0) {
            ivIndexTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up_trend));
            tvIndexPoint.setTextColor(ColorUtils.getHigherColor(this));
            tvIndexChange.setTextColor(ColorUtils.getHigherColor(this));
        } else if (indexInfo.getT5() < 0) {
            ivIndexTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.down_trend));
            tvIndexPoint.setTextColor(ColorUtils.getLowerColor(this));
            tvIndexChange.setTextColor(ColorUtils.getLowerColor(this));
        }

        // Assigned before addRealtimeChartEntry, which compares the tick's getU8 value against
        // currentIndexInfo and returns early while it is null.
        currentIndexInfo = indexInfo;
        addRealtimeChartEntry(indexInfo);
    }

    /**
     * Builds the intraday series in two parts: rows stored in Realm, then the latest rows held by
     * MarketInfoManager. For example, stored rows with seq 3, 1, 2 are sorted to 1, 2, 3, and the
     * manager's rows are appended after them. Live ticks stay blocked until drawIndexCombineChart
     * finishes.
     */
    void drawCombineChart(String indexKey) {
        isGetDrawChartComplete = false;
        ArrayList<IndexInfo> indexHisInfos = new ArrayList<>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try (Realm realm = Realm.getDefaultInstance()) {
                    RealmResults<IndexInfo> indexInfoDbList = realm.where(IndexInfo.class).equalTo("U8", indexKey).findAll();

                    // copyFromRealm gives detached objects, which stay usable after the try block
                    // closes the Realm instance.
                    indexHisInfos.addAll(realm.copyFromRealm(indexInfoDbList));

                    // Sort asc
                    Collections.sort(indexHisInfos, new Comparator<IndexInfo>() {
                        @Override
                        public int compare(IndexInfo info, IndexInfo info2) {
                            return (info.getSeq() - info2.getSeq());
                        }
                    });

                    ArrayList<IndexInfo> latestIndexInfos = new ArrayList<>(MarketInfoManager.getInstance().getSortedLatestIndex(indexKey));

                    // Add mang moi vao mang cu
                    ArrayList<IndexInfo> indexInfoAddedList = new ArrayList<>();
                    indexInfoAddedList.addAll(indexHisInfos);
                    indexInfoAddedList.addAll(latestIndexInfos);

                    // With no header value yet, the last element becomes the current index. An
                    // empty combined list throws IndexOutOfBoundsException here; the catch below
                    // prints it and nothing is drawn.
                    if(currentIndexInfo == null){
                        currentIndexInfo = indexInfoAddedList.get(indexInfoAddedList.size() -1);
                        setIndexInfo(currentIndexInfo);
                    }

                    drawIndexCombineChart(indexInfoAddedList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the intraday chart from scratch. The list must be non-empty, because
     * modifyIndexPointRightAxis calls Collections.max, which throws NoSuchElementException on an
     * empty list.
     */
    void drawIndexCombineChart(ArrayList<IndexInfo> indexInfoAddedList) {
        isGetDrawChartComplete = false;

        clearChart();

        // x values are positions in summaryIndexInfoList, so x = 2 is labelled with the first 8
        // characters of element 2's getT4 value.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                IndexInfo info = summaryIndexInfoList.get((int) value);
                return info.getT4().substring(0, 8);
            }
        });

        // Filled after clearChart has emptied the list and before modifyVolumeAxis, which reads
        // it.
        summaryIndexInfoList.addAll(indexInfoAddedList);

        modifyIndexPointRightAxis(indexInfoAddedList);
        modifyVolumeAxis();

        for (IndexInfo info : indexInfoAddedList) {
            // Positions count up from the size of lineEntries, so all four series share one x
            // value per IndexInfo.
            addChartEntry(info, lineEntries.size());
        }

        // Create bar chart
        BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.vol_exchange_total));
        barDataSet.setColor(Color.parseColor("#76FF03"));
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.45f);

        // Create line chart with 2 datasets
        LineDataSet priceLineDataSet = createPriceLineDataSet();
        // The price line is added first and the reference line second. addRealtimeChartEntry
        // relies on this, appending to line set 0 and set 1 respectively.
        LineDataSet refPriceLineDataSet =  createRefPriceLineDataSet();

        LineData lineData = new LineData();
        lineData.addDataSet(priceLineDataSet);
        lineData.addDataSet(refPriceLineDataSet);

        // Create candlestick chart
        CandleData candleData = createCandleData(candleEntries);

        // Create combine chart
        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        combinedData.setData(lineData);
        combinedData.setData(candleData);

        combinedChart.setData(combinedData);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                combinedChart.animateXY(500,500);
                combinedChart.invalidate();
                // Live ticks are accepted only from here on.
                isGetDrawChartComplete = true;
            }
        });
    }

    @Override
    void clearChart(){
        // The x-label lookup list is cleared together with the base chart state so labels stay
        // aligned with the chart entries.
        summaryIndexInfoList.clear();
        super.clearChart();
    }

    void addChartMissIndexData(ArrayList<IndexInfo> indexInfoList){
        CombinedData data = combinedChart.getCombinedData();
        LineData lineData = data.getLineData();
        BarData barData = data.getBarData();
        CandleData candleData = data.getCandleData();

        for (IndexInfo info : indexInfoList) {
            int newPosition = data.getEntryCount();
            addChartEntry(info, newPosition);
        }

        // notifyDataChanged recomputes the data bounds, and notifyDataSetChanged makes the chart
        // pick them up.
        data.notifyDataChanged();
        combinedChart.notifyDataSetChanged();
    }

    /***
     * Using in drawIndexCombineChart and addChartMissIndexData
     */
    void addChartEntry(IndexInfo indexInfo, int newPosition){
        // The reference value is getT3 minus getT5. For example, 1200.5 and 10.5 give 1190.0,
        // which is plotted as a flat comparison line.
        double reference = indexInfo.getT3() - indexInfo.getT5();

        // Volume is divided by 1000 for the bars, so getU12 = 2,500,000 plots as 2500.
        barEntries.add(new BarEntry(newPosition, (float) (indexInfo.getU12() / 1000.0)));

        refPriceLineEntries.add(new Entry(newPosition
                , (float) reference));

        lineEntries.add(new Entry(newPosition
                , (float) indexInfo.getT3()));

        // CandleEntry takes x, shadow high, shadow low, open, close. A zero open or close falls
        // back to getT3, or to the reference value when getT3 is also zero. For example, getU27 =
        // 0 with getT3 = 1200 gives an open of 1200.
        CandleEntry candleEntry = new CandleEntry(newPosition
                ,(float) indexInfo.getT24()
                ,(float) indexInfo.getT23()
                ,(float) (indexInfo.getU27() == 0 ? (indexInfo.getT3() == 0? reference : indexInfo.getT3()) : indexInfo.getU27())
                ,(float) (indexInfo.getT26() == 0 ? (indexInfo.getT3() == 0? reference : indexInfo.getT3()) : indexInfo.getT26()));
        candleEntries.add(candleEntry);
    }

    /***
     * USING IN DRAW CHART
     */
    void modifyVolumeAxis(){
        // Scaling the left axis to 2.5 times the largest volume keeps the bars in the lower part
        // of the chart. For example, a maximum getU12 of 4,000,000 gives 4000 × 2.5 = 10000, so
        // the tallest bar reaches 40% of the height.
        IndexInfo maxVolInfo = getMaxVolMessage();

        // Set chart volume upto 2.5x for scale
        double volTemp =  (maxVolInfo.getU12() / 1000.0 ) * 2.5;

        leftAxis.setAxisMaximum((float) volTemp);
    }

    private IndexInfo getMaxVolMessage() {
        // An empty list yields a placeholder with volume 100, which gives an axis maximum of 0.1 ×
        // 2.5 = 0.25. Building it reads currentIndexInfo, so that must be set.
        if(summaryIndexInfoList.size() == 0){
            IndexInfo tempInfo = new IndexInfo();
            tempInfo.setT4("09:00:00");
            tempInfo.setT3(0);
            tempInfo.setU12(100);
            tempInfo.setU8(currentIndexInfo.getU8());
            return tempInfo;
        }

        if(summaryIndexInfoList.size() == 1){
            return summaryIndexInfoList.get(0);
        }

        // Collections.max with a getU12 comparator returns the element with the largest volume.
        // Ties go to the first one found.
        IndexInfo indexMaxVol =  Collections.max(summaryIndexInfoList, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo info1, IndexInfo info2) {
                return Double.compare(info1.getU12(), info2.getU12());
            }
        });
        return indexMaxVol;
    }

    /***
     * USING IN DRAW CHART
     */
    private void modifyIndexPointRightAxis(ArrayList<IndexInfo> indexInfoAddedList) {
        IndexInfo minIndexInfo = getMinIndex(indexInfoAddedList);
        IndexInfo maxIndexInfo = getMaxIndex(indexInfoAddedList);

        // Padding is uneven: 1.5% of the minimum below and 20% of the range above. With a minimum
        // of 1000 and a maximum of 1050, the axis runs from 985 to 1060. With one point the range
        // is 0, so the top equals the value.
        double step = maxIndexInfo.getT3() - minIndexInfo.getT3();
        double minVal = minIndexInfo.getT3() - (minIndexInfo.getT3() * 0.015); // - giam 1.5%

        double maxVal = maxIndexInfo.getT3() + (step * 0.2);

        rightAxis.setAxisMinimum((float) minVal);
        rightAxis.setAxisMaximum((float) maxVal);
    }

    private IndexInfo getMinIndex(ArrayList<IndexInfo> indexInfoList) {
        ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>(indexInfoList);
        // Collections.max with a reversed comparator returns the element with the smallest getT3
        // value.
        IndexInfo indexMin =  Collections.max(summaryIndexInfoList, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo info1, IndexInfo info2) {
                return Double.compare(info2.getT3(), info1.getT3());
            }
        });
        return indexMin;
    }

    private IndexInfo getMaxIndex(ArrayList<IndexInfo> indexInfoList) {
        ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>(indexInfoList);
        IndexInfo indexMax =  Collections.max(summaryIndexInfoList, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo info1, IndexInfo info2) {
                return Double.compare(info1.getT3(), info2.getT3());
            }
        });
        return indexMax;
    }

    private IndexInfo getLowestIndex(ArrayList<IndexInfo> indexInfoList) {
        ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>(indexInfoList);
        IndexInfo indexMin =  Collections.max(summaryIndexInfoList, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo info1, IndexInfo info2) {
                return Double.compare(info2.getT25(), info1.getT25());
            }
        });
        return indexMin;
    }

    private IndexInfo getHighestIndex(ArrayList<IndexInfo> indexInfoList) {
        ArrayList<IndexInfo> summaryIndexInfoList = new ArrayList<>(indexInfoList);
        IndexInfo indexMax =  Collections.max(summaryIndexInfoList, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo info1, IndexInfo info2) {
                return Double.compare(info1.getT24(), info2.getT24());
            }
        });
        return indexMax;
    }

    /**
     * Appends one live tick without rebuilding the chart, but only for the index on display. The
     * axes are recomputed over every point received so far.
     */
    void addRealtimeChartEntry(IndexInfo indexInfo) {
        if(currentIndexInfo == null){
            return;
        }
        if(!indexInfo.getU8().equals(currentIndexInfo.getU8())){
            return;
        }

        summaryIndexInfoList.add(indexInfo);
        modifyIndexPointRightAxis(summaryIndexInfoList);
        modifyVolumeAxis();

        // With no chart data yet, the tick alone is drawn from scratch. drawIndexCombineChart
        // clears summaryIndexInfoList and then refills it with just this tick.
        if(combinedChart.getData() == null) {
            ArrayList<IndexInfo> indexInfoList1 = new ArrayList<>();
            indexInfoList1.add(indexInfo);
            drawIndexCombineChart(indexInfoList1);
        } else {

            LineData lineData = combinedChart.getLineData();
            if (lineData != null) {
                if (lineData.getDataSetCount() > 0) {
                    ILineDataSet dataSet = lineData.getDataSetByIndex(0);
                    if (dataSet != null) {
                        // x is the current entry count, so it continues the sequence. With 40
                        // points at x 0 to 39, the tick goes to x = 40, and summaryIndexInfoList,
                        // now 41 long, labels it from index 40. Candles are not extended here.
                        dataSet.addEntry(new Entry(dataSet.getEntryCount(), (float) indexInfo.getT3(), indexInfo));
                    }

                    ILineDataSet dataSet1 = lineData.getDataSetByIndex(1);
                    if (dataSet1 != null) {
                        double reference = indexInfo.getT3() - indexInfo.getT5();
                        dataSet1.addEntry(new Entry(dataSet1.getEntryCount(), (float) reference, indexInfo));
                    }
                }

                BarData barData = combinedChart.getBarData();
                if(barData != null && barData.getDataSetCount() > 0){
                    IBarDataSet dataSet = barData.getDataSetByIndex(0);
                    dataSet.addEntry(new BarEntry(dataSet.getEntryCount(), (float) (indexInfo.getU12() / 1000.0), indexInfo));
                }
            }

            // notifyDataChanged recomputes bounds, notifyDataSetChanged updates the chart, and
            // invalidate redraws it.
            CombinedData data = (CombinedData) combinedChart.getData();
            data.notifyDataChanged();
            combinedChart.notifyDataSetChanged();

            combinedChart.invalidate();
        }
    }

    /**
     * Clears the list and both statistics fragments so rows from a previous request are not mixed
     * into the next reply.
     */
    private void clearIndexStatisticsDatas(){
        indexStatisticsDetailList.clear();
        indexStatisticsTabFragment.clearIndexStatisticsDatas();
        indexDetailTabFragment.clearIndexStatisticsDatas();
    }

    private void getIndexStatisticsDetail(IndexInfo indexInfo) {
        clearIndexStatisticsDatas();

        String[] param = new String[]{
                "1",
                indexInfo.getT2(),
        };
        // The reply arrives in processResponseData under KEY_GET_INDEX_STATISTICS_DETAIL.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_INDEX_STATISTICS_DETAIL, SocketHeader.REQ_MSG.toString(), "ALTqMktInfo01", "ALTqMktInfo01_SymbolInfo", param);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout).show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HIS_INDEX)) {
            // A result of "1" marks success. Each successful packet is appended, and if it carries
            // data it is also saved to Realm as a separate row with a random UUID key under the
            // shared keyValue, which is why getIndexHisData may read several rows.
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "GET_STOCK_HIS_DATA Packet: " + socketServiceResponse.getF2Packet());

                try {
                    hisIndexChartDatas.addAll(CandleChartModel.getCandleChartDatas(socketServiceResponse.getF3Data()));
                    String primaryKey = currentIndexInfo.getU8() + "_" + chartTimeRangValues.get(chartTimeRangeIndex);
                    if(!StringUtils.isNullString(socketServiceResponse.getF3Data())){
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.beginTransaction();
                            HisStatisticsData hisStatisticsData = realm.createObject(HisStatisticsData.class, UUID.randomUUID().toString());
                            hisStatisticsData.setKeyValue(primaryKey);
                            hisStatisticsData.setJsonData(socketServiceResponse.getF3Data());
                            realm.commitTransaction();

                            Log.d(TAG, "GET_STOCK_HIS_DATA insert primaryKey: " + primaryKey + " DONE");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A packet value of 0 or less marks the last packet, and only then is the
                    // accumulated list drawn. A packet value that is not a number throws
                    // NumberFormatException and skips the draw.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        super.drawCombineChart(hisIndexChartDatas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed history request is only logged; the chart keeps its previous content.
                Log.d(TAG, "GET_STOCK_HIS_DATA Message: " + socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_INDEX_STATISTICS_DETAIL)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                        indexStatisticsDetailList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    }
                    // Rows accumulate until the last packet. Then the overview tab gets the "1Y"
                    // row (or null if there is none) and the statistics tab gets the whole list.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        indexStatisticsTabFragment.setIndexInfo1Y(get1YIndex(indexStatisticsDetailList));
                        indexDetailTabFragment.setIndexStatisticsList(indexStatisticsDetailList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message()).show();
            }
        }
    }

    private StandardResModel get1YIndex(ArrayList<StandardResModel> indexStatisticsDetailList){
        // Returns the first row whose getC1 value equals "1Y", or null when no row matches.
        for(StandardResModel model: indexStatisticsDetailList){
            if(model.getC1().equals("1Y")){
                return model;
            }
        }
        return null;
    }

    /**
     * May return null until an index value has been loaded or received.
     */
    public IndexInfo getCurrentIndexInfo() {
        return currentIndexInfo;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Subscribe
    public void onIndexInfoUpdate(IndexInfo indexInfo){
        Log.d(TAG, "isGetDrawChartComplete: " + isGetDrawChartComplete + " - updateIndexInfo " + indexInfo.getU8() + " " + indexInfo.getT3());
        if (isGetDrawChartComplete && indexKeyExtra.equals(indexInfo.getU8())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateIndexInfo(indexInfo);
                }
            });
        }
    }

    @Subscribe
    public void onGetMarketResult(MarketDataStatus regetStatus){
        Log.d(TAG, "onGetMarketResult isRegetDone: " + regetStatus.isRegetDone);
        // After market data has been fetched again, the screen returns to the intraday line chart
        // and redraws it from storage, whatever range was selected before.
        if (regetStatus.isRegetDone) {
            currentIndexInfo = MarketInfoManager.getInstance().getLatestIndexInfo(indexKeyExtra);
            setIndexInfo(currentIndexInfo);

            chartTimeRangeIndex = 0;
            timeRangeToggleView.setDefaultActive();
            super.clearChart();
            isLineChartVisible = true;
            ivViewChart.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_candlestick_chart));
            drawCombineChart(indexKeyExtra);
        }
    }

    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_INDEX_SUBSCRIBER)) {
            Log.d(TAG, "onSocketServiceResponse KEY_INDEX_SUBSCRIBER: " + socketServiceResponse.getF3Data());
            if(!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                try {
                    // Only the first IndexInfo in the reply is used. A parse failure or an empty
                    // list throws and is caught below, leaving the state unchanged.
                    currentIndexInfo = IndexInfo.getIndexInfosList(socketServiceResponse.getF3Data()).get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIndexInfo(currentIndexInfo);
                        }
                    });

                    if(chartTimeRangeIndex == 0){
                        // A getSeq value above 1 triggers a request for the intraday history,
                        // which arrives in packets under KEY_GET_INTRA_DAY_INDEX. Otherwise
                        // nothing is requested here and no chart is drawn.
                        if(currentIndexInfo.getSeq() > 1){
                            intraDayIndexList.clear();
                            MarketInfoManager.getInstance().sendIndexHisRequest(KEY_GET_INTRA_DAY_INDEX, currentIndexInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(socketServiceResponse.getOptionalKey().equals(KEY_GET_INTRA_DAY_INDEX)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A packet that fails to parse is skipped, but its message is still
                        // checked for "DONE" below.
                        intraDayIndexList.addAll(IndexInfo.getIndexInfosList(socketServiceResponse.getF3Data()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "onSocketServiceResponse KEY_GET_INTRA_DAY_INDEX Message: " + socketServiceResponse.getF5Message());
                    if(socketServiceResponse.getF5Message().equals("DONE")){
                        Log.d(TAG, "intraDayIndexList intraDayIndexList size: " + intraDayIndexList.size());

                        // The collected packets are reversed before drawing. drawIndexCombineChart
                        // then sets isGetDrawChartComplete, which lets live ticks through.
                        Collections.reverse(intraDayIndexList);
                        drawIndexCombineChart(intraDayIndexList);
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // The key includes the index key, so the restore step reads back only the value saved for
        // the same index. A null current index is stored as JSON null.
        outState.putString("currentIndexInfo_" + indexKeyExtra, gson.toJson(currentIndexInfo));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreDataFromState(savedInstanceState);
    }

    private void restoreDataFromState(Bundle savedInstanceState) {
        try {
            String indexJson = savedInstanceState.getString("currentIndexInfo_" + indexKeyExtra);
            Log.d(TAG, "onRestoreInstanceState indexJson: " + indexJson);
            // A missing or unparsable value is printed and currentIndexInfo keeps whatever value
            // it already had.
            currentIndexInfo = IndexInfo.getIndexInfo(indexJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
