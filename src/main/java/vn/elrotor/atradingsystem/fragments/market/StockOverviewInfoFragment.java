/*
 * Shows one stock's overview screen: price and volume figures, warrant details, a live order-book
 * list, a statistics list and a combined price/volume chart. StockDetailActivity pushes data in
 * through setStockInfo, setTopPrice or updateTopPrice, setLatestMatchPrice and
 * setStatisticsDetailDatas. The chart has two sources chosen by chartTimeRangeIndex. Range 0
 * replays today's matches over the market socket, receives them through EventBus and draws them
 * here. Any other range asks the presenter for candle history and hands the collected candles to
 * the base class's drawCombineChart. Each request carries its own random key so that replies for
 * this fragment, and for the current range, can be told apart.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.activities.market.TradingViewActivity;
import vn.elrotor.atradingsystem.adapters.market.IndexStatisticsDetailRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.market.TopPriceRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.base.BaseMarketFragment;
import vn.elrotor.atradingsystem.models.market.CandleChartModel;
import vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceItem;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceMessage;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.DatabaseUtils;
import vn.elrotor.atradingsystem.widgets.customview.TimeRangeToggleGroupView;

public class StockOverviewInfoFragment extends BaseMarketFragment implements ALTView, ALTPresenter.OnALTPresenterResponse {

    /**
     * Log tag for every message this fragment writes.
     */
    String TAG = StockOverviewInfoFragment.class.getSimpleName();
    View rootView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled in showSIInfo on every stock update and blanked in reset.
     */
    TextView tvTotalQty, tvTotalValue, tvForeignRoom, tvTotalForeignBuyQtty, tvTotalForeignSellQtty, tvTotalForeignBuyValue, tvTotalForeignSellValue;
    TextView tvHighestPrice, tvOpenPrice, tvLowestPrice;
    LinearLayout llGroupCWInfo;

    RecyclerView topPriceRecyclerView;
    TopPriceRecyclerAdapter topPriceRecyclerAdapter;

    /**
     * Set only by the one-argument constructor; it is used to build the TradingView address.
     */
    String stockSymbol;
    /**
     * Latest stock snapshot from setStockInfo. Chart drawing, warrant details, price clicks and
     * history requests all read it, so it must be set before they run.
     */
    StockInfo currentStockInfo;
    /**
     * Sends history-chart requests; replies come back through onResponse or
     * onResponseAfterTimeout.
     */
    ALTPresenter altPresenter;

    /**
     * Random request keys tell this fragment's replies apart from other replies on the same
     * channels. The resend key is made once when the class loads; the history key is made anew on
     * each range change, so a reply for an earlier range is ignored.
     */
    private static final String KEY_EP_RESEND = StringUtils.random();
    private String GET_STOCK_HIS_DATA = StringUtils.random();
    RecyclerView statisticsRecyclerView;
    IndexStatisticsDetailRecyclerAdapter indexStatisticsDetailRecyclerAdapter;
    Handler handler;
    RelativeLayout rlViewChart;
    ImageView ivViewChart;
    RelativeLayout rlViewTradingView;
    TimeRangeToggleGroupView timeRangeToggleView;

    /**
     * Collects candles across the reply packets of one history request. getHisStatictisData
     * empties it before each new request.
     */
    ArrayList<CandleChartModel> stockHisChartDatas = new ArrayList<>();

    /**
     * Used by the system when it re-creates the fragment from saved state. StockDetailActivity
     * then finishes and relaunches itself, so this instance never shows a stock.
     */
    public StockOverviewInfoFragment() {
    }

    /**
     * The symbol is kept for the TradingView link. Everything else shown on screen comes from
     * later setter calls.
     */
    public StockOverviewInfoFragment(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment serves as both the view and the response listener, so replies land in
        // processResponseData.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        // Created in onCreate on the main thread, so its delayed runnables also run on the main
        // thread. onDestroy drops anything still queued.
        handler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Stops today's match replies from arriving while paused. Only resendTodayData registers
        // again; onResume does not.
        unregisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed chart draw so it cannot run on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock_overview_info, container, false);
        initUI();
        return rootView;
    }

    /**
     * Looks up every view once and keeps a reference to each. Listeners and data are attached
     * later, in onViewCreated and showSIInfo.
     */
    void initUI() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        combinedChart = rootView.findViewById(R.id.stockInfoCombineChart);
        timeRangeToggleView = rootView.findViewById(R.id.timeRangeToggleView);
        rlViewChart = rootView.findViewById(R.id.rlViewChart);
        ivViewChart = rootView.findViewById(R.id.ivViewChart);
        rlViewTradingView = rootView.findViewById(R.id.rlViewTradingView);

        llGroupCWInfo = rootView.findViewById(R.id.llGroupCWInfo);
        // Stays hidden until showSIInfo sees a stock whose T167 is "CW".
        llGroupCWInfo.setVisibility(View.GONE);

        tvHighestPrice = rootView.findViewById(R.id.tvHighestPrice);
        tvOpenPrice = rootView.findViewById(R.id.tvOpenPrice);
        tvLowestPrice = rootView.findViewById(R.id.tvLowestPrice);

        topPriceRecyclerView = rootView.findViewById(R.id.topPriceRecyclerView);
        topPriceRecyclerView.setHasFixedSize(true);
        LinearLayoutManager topPriceLayoutManager = new LinearLayoutManager(getActivity());
        topPriceRecyclerView.setLayoutManager(topPriceLayoutManager);

        statisticsRecyclerView = rootView.findViewById(R.id.statisticsRecyclerView);
        statisticsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager statisticLayoutManager = new LinearLayoutManager(getActivity());
        statisticsRecyclerView.setLayoutManager(statisticLayoutManager);
        // Turned off so the statistics list scrolls with the outer layout rather than on its own.
        statisticsRecyclerView.setNestedScrollingEnabled(false);

        tvTotalQty = rootView.findViewById(R.id.tvTotalQtty);
        tvTotalValue = rootView.findViewById(R.id.tvTotalValue);
        tvForeignRoom = rootView.findViewById(R.id.tvForeignRoom);
        tvTotalForeignBuyQtty = rootView.findViewById(R.id.tvTotalForeignBuyQtty);
        tvTotalForeignSellQtty = rootView.findViewById(R.id.tvTotalForeignSellQtty);
        tvTotalForeignBuyValue = rootView.findViewById(R.id.tvTotalForeignBuyValue);
        tvTotalForeignSellValue = rootView.findViewById(R.id.tvTotalForeignSellValue);
    }


    /**
     * Sets up the chart and the statistics adapter, then wires the range toggle and both chart
     * buttons. Last of all it calls StockDetailActivity.onViewCreated, so the activity only pushes
     * data once the adapter and listeners exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCombineChart();

        // The adapter gets the same list object that setStatisticsDetailDatas and
        // clearIndexStatisticsDatas later refill.
        indexStatisticsDetailRecyclerAdapter = new IndexStatisticsDetailRecyclerAdapter(getActivity(), indexStatisticsDetailList);
        statisticsRecyclerView.setAdapter(indexStatisticsDetailRecyclerAdapter);


        // Range 0 is today's match chart built from the socket replay. Every other index picks a
        // history span from chartTimeRangValues.
        timeRangeToggleView.setOnTimeRangeCallback((chartTimeRangeIndex, value) -> {
            Log.d(TAG, "timeRangeToggleView onResult index: " + chartTimeRangeIndex + " --- value: " + value);
            // Picking the range that is already active does nothing, so no duplicate request is
            // sent.
            if (this.chartTimeRangeIndex == chartTimeRangeIndex) return;
            this.chartTimeRangeIndex = chartTimeRangeIndex;
            GET_STOCK_HIS_DATA = StringUtils.random();
            // Range 0 needs no new request. It clears the chart and redraws from the matches
            // already collected in summaryAutionMatchMessages.
            if (this.chartTimeRangeIndex == 0) {
                super.clearChart();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawMatchPriceChartData(summaryAutionMatchMessages);
                    }
                }, 10);

            } else {
                // Needs setStockInfo to have run first, because getHisStatictisData reads T55 from
                // currentStockInfo.
                getHisStatictisData(currentStockInfo, chartTimeRangValues.get(this.chartTimeRangeIndex));
            }
        });


        // Switches the history chart between two of its data sets, index 0 and index 3.
        rlViewChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early if there is nothing drawn yet, since there are no data sets to
                // switch.
                if (combinedChart.getCombinedData() == null || combinedChart.getCombinedData().getDataSetCount() == 0)
                    return;
                // Range 0 is drawn by createChartData, which builds only three data sets, so index
                // 3 exists only on history ranges.
                if (chartTimeRangeIndex == 0) return;
                Log.d(TAG, "combinedChart entry count: " + combinedChart.getCombinedData().getDataSetCount());
                // When the flag is true, data set 0 is shown and data set 3 is hidden; when false,
                // the reverse. The icon is set to show the other chart type, the one a tap will
                // switch to.
                if (isLineChartVisible) {
                    isLineChartVisible = false;
                    ivViewChart.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_line_chart));
                } else {
                    isLineChartVisible = true;
                    ivViewChart.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_candlestick_chart));
                }

                ((IBarLineScatterCandleBubbleDataSet) combinedChart.getCombinedData().getDataSetByIndex(0)).setVisible(isLineChartVisible);

                ((IBarLineScatterCandleBubbleDataSet) combinedChart.getCombinedData().getDataSetByIndex(3)).setVisible(!isLineChartVisible);
                combinedChart.invalidate();
            }
        });

        // Opens the market server's TradingView page for this stock, passing the app language and
        // the symbol as query parameters.
        rlViewTradingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two Chinese locales are mapped to the server's codes, then every code is
                // upper-cased. For example, "zh_CN" becomes "CN", "zh_TW" becomes "ZH" and "en"
                // becomes "EN".
                String languageCode = MainBaseApplication.getInstance().getLanguage();
                if (languageCode.equals("zh_CN")) {
                    languageCode = "cn";
                } else if (languageCode.equals("zh_TW")) {
                    languageCode = "zh";
                }

                String marketAddress = SocketAdapterSingleton.getInstance().getCurrentMarketAddress();
                String tradingViewUrl = marketAddress + "/tradingview?lang=" + languageCode.toUpperCase() + "&stk=" + stockSymbol;
                // An address that already ends in "/" gets the path without a leading slash, so
                // the URL never has a double slash.
                if (marketAddress.endsWith("/")) tradingViewUrl = marketAddress + "tradingview?lang=" + languageCode.toUpperCase() + "&stk=" + stockSymbol;
                Intent intent = new Intent(getActivity(), TradingViewActivity.class);
                intent.putExtra("URL", tradingViewUrl);
                startActivity(intent);
            }
        });

        ((StockDetailActivity) requireActivity()).onViewCreated();
        Log.d(TAG, "onViewCreated");
    }

    /**
     * Updates the stored snapshot and all the figures on screen. Pass isInitChart as true only
     * when the chart should go back to the toggle's default range.
     */
    public void setStockInfo(StockInfo stockInfo, boolean isInitChart) {
        this.currentStockInfo = stockInfo;
        showSIInfo(stockInfo);
        if (isInitChart) timeRangeToggleView.setDefaultActive();
    }

    /**
     * Requires currentStockInfo to already hold this same stock, because setCWInfo reads it
     * instead of the parameter.
     */
    private void showSIInfo(StockInfo stockInfo) {

        if (stockInfo.getT167().equals("CW")) {
            llGroupCWInfo.setVisibility(View.VISIBLE);
            setCWInfo();
        } else {
            llGroupCWInfo.setVisibility(View.GONE);
        }

        // A value of zero is shown as "-" rather than as a formatted 0. The lowest price below
        // follows the same rule.
        if (stockInfo.getT266() == 0.0) {
            tvHighestPrice.setText("-");
        } else {
            tvHighestPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT266()));
        }
        tvHighestPrice.setTextColor(ContextCompat.getColor(requireActivity(), ColorUtils.getPriceColor(stockInfo.getT266(), stockInfo)));

        // The open price falls back to U17 with an "E " prefix when T137 is zero; it is "-" only
        // when both are zero.
        if (stockInfo.getT137() == 0.0) {
            if (stockInfo.getU17() == 0.0) {
                tvOpenPrice.setText("-");
            } else {
                tvOpenPrice.setText("E " + StringUtils.formatSeparatorGroup(stockInfo.getU17()));
            }
        } else {
            tvOpenPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT137()));
        }
        // The colour always comes from T137, even when the U17 fallback value is the one on
        // screen.
        tvOpenPrice.setTextColor(ContextCompat.getColor(requireActivity(), ColorUtils.getPriceColor(stockInfo.getT137(), stockInfo)));

        if (stockInfo.getT2661() == 0.0) {
            tvLowestPrice.setText("-");
        } else {
            tvLowestPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT2661()));
        }
        tvLowestPrice.setTextColor(ContextCompat.getColor(requireActivity(), ColorUtils.getPriceColor(stockInfo.getT2661(), stockInfo)));

        // Volume and foreign-trading figures are always formatted, so a zero shows as a number,
        // not "-".
        tvTotalQty.setText(StringUtils.formatSeparatorGroup(stockInfo.getT391()));
        tvTotalValue.setText(StringUtils.formatSeparatorGroup(stockInfo.getT392()));
        tvForeignRoom.setText(StringUtils.formatSeparatorGroup(stockInfo.getT3301()));

        tvTotalForeignBuyQtty.setText(StringUtils.formatSeparatorGroup(stockInfo.getT397()));
        tvTotalForeignSellQtty.setText(StringUtils.formatSeparatorGroup(stockInfo.getT398()));
        tvTotalForeignBuyValue.setText(StringUtils.formatSeparatorGroup(stockInfo.getT3971()));
        tvTotalForeignSellValue.setText(StringUtils.formatSeparatorGroup(stockInfo.getT3981()));

        // Runs on every stock update and replaces the earlier listeners, so the click handlers
        // always read the current snapshot.
        setListeners();

    }

    /**
     * Fills the warrant rows from currentStockInfo. Expiry and last-trading values are parsed with
     * the "yyyyMMdd" pattern.
     */
    private void setCWInfo() {
        ((TextView) rootView.findViewById(R.id.tvBaseStock)).setText(currentStockInfo.getU24());

        // A trimmed U19 of "C" shows the buy type in green; any other value shows the sell type in
        // red.
        if (currentStockInfo.getU19().trim().equals("C")) {
            ((TextView) rootView.findViewById(R.id.tvCWType)).setText(getString(R.string.cw_buy_type));
            ((TextView) rootView.findViewById(R.id.tvCWType)).setTextColor(Color.GREEN);
        } else {
            ((TextView) rootView.findViewById(R.id.tvCWType)).setText(getString(R.string.cw_sell_type));
            ((TextView) rootView.findViewById(R.id.tvCWType)).setTextColor(Color.RED);
        }

        ((TextView) rootView.findViewById(R.id.tvApplyPrice)).setText(StringUtils.formatCurrency(currentStockInfo.getU22()));
        ((TextView) rootView.findViewById(R.id.tvPostedQty)).setText(StringUtils.formatCurrency(currentStockInfo.getT109()));
        ((TextView) rootView.findViewById(R.id.tvTransferRatio)).setText(currentStockInfo.getU23().trim());
        ((TextView) rootView.findViewById(R.id.tvCWIssuer)).setText(currentStockInfo.getT106().trim());
        ((TextView) rootView.findViewById(R.id.tvExpireDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(currentStockInfo.getU20(), "yyyyMMdd"));
        ((TextView) rootView.findViewById(R.id.tvLatestTrading)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(currentStockInfo.getU21(), "yyyyMMdd"));
    }

    /**
     * Only one timer is kept. Each refresh cancels the one before it.
     */
    CountDownTimer refreshTimeOutTimer;

    void setListeners() {
        // Pull-to-refresh asks the activity to reload the stock and resets the chart to its
        // default range.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((StockDetailActivity) getActivity()).reGetStockInfo();
                if (refreshTimeOutTimer != null) {
                    refreshTimeOutTimer.cancel();
                }
                // Backstop for the spinner: if setStatisticsDetailDatas has not stopped it within
                // 5 seconds, onFinish does.
                refreshTimeOutTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };
                refreshTimeOutTimer.start();
                timeRangeToggleView.setDefaultActive();
            }
        });
        // Tapping a price row passes that raw value to the activity's order form, even when it is
        // zero and shown as "-".
        rootView.findViewById(R.id.llHighestPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StockDetailActivity) getActivity()).setOrderParsingObject(currentStockInfo.getT266());
            }
        });
        rootView.findViewById(R.id.llOpenPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StockDetailActivity) getActivity()).setOrderParsingObject(currentStockInfo.getT137());
            }
        });
        rootView.findViewById(R.id.llLowestPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StockDetailActivity) getActivity()).setOrderParsingObject(currentStockInfo.getT2661());
            }
        });
    }

    /**
     * Reference copy of the order book. updateTopPrice compares incoming rows with it and then
     * overwrites its entries.
     */
    TopPriceMessage latestTopPrice;

    /**
     * Rebuilds the list from scratch and sets this message as the new baseline. Tapping a row
     * passes the order type and price to the order form; the quantity is ignored.
     */
    public void setTopPrice(TopPriceMessage topPriceMessage) {
        this.latestTopPrice = topPriceMessage;
        topPriceRecyclerAdapter = new TopPriceRecyclerAdapter(getActivity(), currentStockInfo, topPriceMessage.getTopPriceItems()) {
            @Override
            public void OnItemClicked(int orderType, double price, int qtty) {
                ((StockDetailActivity) requireActivity()).setOrderParsingObject(orderType, price);
            }
        };
        topPriceRecyclerView.setAdapter(topPriceRecyclerAdapter);
    }

    /**
     * Patches rows in place so that only the changed cells flash. It needs setTopPrice to have run
     * at least once, since it reads the adapter's view holders.
     */
    public void updateTopPrice(TopPriceMessage topPriceMessage) {
        // With no baseline, or a different number of rows, positions cannot be paired up, so the
        // whole list is rebuilt.
        if (latestTopPrice == null || latestTopPrice.getTopPriceItems().size() != topPriceMessage.getTopPriceItems().size()) {
            setTopPrice(topPriceMessage);
            return;
        }
        for (int i = 0; i < topPriceMessage.getTopPriceItems().size(); i++) {
            TopPriceItem oldItem = latestTopPrice.getTopPriceItems().get(i);
            TopPriceItem newItem = topPriceMessage.getTopPriceItems().get(i);
            TopPriceRecyclerAdapter.TopPriceViewHolder topPriceViewHolder = (TopPriceRecyclerAdapter.TopPriceViewHolder) topPriceRecyclerView.findViewHolderForAdapterPosition(i);
            // Row not laid out (off-screen); it is bound from the updated list later
            if (topPriceViewHolder == null) {
                latestTopPrice.getTopPriceItems().set(i, newItem);
                continue;
            }
            int color;
            // On the buy side, a price change flashes both price and quantity; a change in
            // quantity alone flashes only quantity. For example, a move from 100 to 101 flashes
            // both with getPriceColor(101, 100).
            if (oldItem.getT132() == newItem.getT132()) {
                if (oldItem.getT1321() != newItem.getT1321()) {
                    color = ColorUtils.getPriceColor(getActivity(), newItem.getT1321(), oldItem.getT1321());
                    ViewUtils.highLightView(topPriceViewHolder.tvBuyQty, color);
                }
            } else {
                color = ColorUtils.getPriceColor(getActivity(), newItem.getT132(), oldItem.getT132());
                ViewUtils.highLightView(topPriceViewHolder.tvBuyPrice, color);
                ViewUtils.highLightView(topPriceViewHolder.tvBuyQty, color);
            }

            // The sell side follows the same rule, using T133 for price and T1331 for quantity.
            if (oldItem.getT133() == newItem.getT133()) {
                if (oldItem.getT1331() != newItem.getT1331()) {
                    color = ColorUtils.getPriceColor(getActivity(), newItem.getT1331(), oldItem.getT1331());
                    ViewUtils.highLightView(topPriceViewHolder.tvSellQty, color);
                }
            } else {
                color = ColorUtils.getPriceColor(getActivity(), newItem.getT133(), oldItem.getT133());
                ViewUtils.highLightView(topPriceViewHolder.tvSellPrice, color);
                ViewUtils.highLightView(topPriceViewHolder.tvSellQty, color);
            }

            // Rebinds the row with the new values and stores the item so the next update compares
            // against it.
            topPriceViewHolder.setTopPrice(currentStockInfo, newItem);
            latestTopPrice.getTopPriceItems().set(i, newItem);
        }
    }

    /**
     * Latest match passed to setLatestMatchPrice. Its T55 names the database table for replayed
     * data.
     */
    AutionMatchMessage currentAutionMatchMessage;
    /**
     * Today's matches, filled by the resend replies and drawn when range 0 is shown.
     */
    ArrayList<AutionMatchMessage> summaryAutionMatchMessages = new ArrayList<>();

    /**
     * Starts a new intraday chart: switches to range 0, drops earlier matches and asks the server
     * to replay today's matches up to this one.
     */
    public void setLatestMatchPrice(AutionMatchMessage autionMatchMessage) {
        this.chartTimeRangeIndex = 0;
        summaryAutionMatchMessages.clear();
        clearChart();
        currentAutionMatchMessage = autionMatchMessage;
        summaryAutionMatchMessages.add(autionMatchMessage);
        resendTodayData(currentAutionMatchMessage);
    }

    /**
     * Clears the collected matches and the chart, then sends a RESEND request tagged with
     * KEY_EP_RESEND.
     */
    private void resendTodayData(AutionMatchMessage autionMatchMessage) {
        Log.d(TAG, "resendTodayData");
        summaryAutionMatchMessages.clear();
        clearChart();
        // The shared client sequence is increased before use, so this request gets a number no
        // earlier request used.
        Consts.clientSeq++;
        // F2 is one below the message's Seq. For example, a Seq of 120 gives "119".
        String resendRequest = "{\"ClientSeq\":" + Consts.clientSeq + ",\"Command\":\"RESEND\",\"F1\":\"" + autionMatchMessage.getU8() + "\",\"F2\":\"" + (autionMatchMessage.getSeq() - 1) + "\",\"F3\":\"1\",\"F4\":\"9999\"}";
        // Registered before the emit, so that even a fast reply reaches onSocketServiceResponse.
        registerEventBus();
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_EP_RESEND, SocketHeader.MKT_INFO_REQ.toString(), resendRequest, Consts.clientSeq);
    }


    /**
     * Requests daily candles for the stock over the chosen range. Replies come back in packets to
     * processResponseData.
     */
    private void getHisStatictisData(StockInfo stockInfo, String timeRangeValue) {
        // Stops today's match replies, so a late "DONE" cannot redraw over the history chart.
        unregisterEventBus();
        stockHisChartDatas.clear();
        // The request payload is this fixed array; the stock code comes from T55 and the range
        // value from the toggle.
        String[] data = {"CandleStick", "STOCK_CODE", "DAILY", stockInfo.getT55(), timeRangeValue};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), GET_STOCK_HIS_DATA, SocketHeader.REQ_MSG.toString(), "ALTqMktInfo", "ALTqMktInfo_ChartServiceOnline", data);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }


    /**
     * The isRegistered check is needed because EventBus throws if the same subscriber is
     * registered twice.
     */
    void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Loading and timeout callbacks from the presenter are ignored; the refresh spinner is handled
     * by its own timer.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onTimeout() {
    }

    /**
     * Blanks every field, the chart and both lists, and returns the toggle to its default range.
     * It needs the view to exist.
     */
    public void reset() {
        drawCombineChart(new ArrayList<>());
        timeRangeToggleView.setDefaultActive();
        tvHighestPrice.setText("");
        tvOpenPrice.setText("");
        tvLowestPrice.setText("");

        tvTotalQty.setText("");
        tvTotalValue.setText("");
        tvForeignRoom.setText("");
        tvTotalForeignBuyQtty.setText("");
        tvTotalForeignBuyValue.setText("");
        tvTotalForeignSellQtty.setText("");
        tvTotalForeignSellValue.setText("");

        indexStatisticsDetailList.clear();
        indexStatisticsDetailRecyclerAdapter.notifyDataSetChanged();
        // The empty replacement adapter has a click handler that does nothing, so rows cannot send
        // prices to the order form.
        topPriceRecyclerAdapter = new TopPriceRecyclerAdapter(getActivity(), currentStockInfo, new ArrayList<>()) {
            @Override
            public void OnItemClicked(int orderType, double price, int qtty) {

            }
        };
        topPriceRecyclerView.setAdapter(topPriceRecyclerAdapter);
        statisticsRecyclerView.removeAllViews();
    }

    /**
     * Receives today's match replay. With EventBus's default thread mode it runs on whichever
     * thread posts the event.
     */
    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // Handles only replies to this fragment's resend request; other socket traffic is skipped.
        if (socketServiceResponse.getOptionalKey().equals(KEY_EP_RESEND)) {
            Log.d(TAG, "onSocketServiceResponse KEY_EP_RESEND Data: " + socketServiceResponse.getF3Data());
            // An "EP" reply is cached in the database on a background thread and parsed into the
            // collected list. A parse error is printed and the rest of the data is dropped.
            if (socketServiceResponse.getMessageType().equals("EP")) {
                if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                    new Thread() {
                        @Override
                        public void run() {
                            DatabaseUtils.insert("EP_" + currentAutionMatchMessage.getT55(), socketServiceResponse.getF3Data());
                        }
                    }.start();
                }
                try {
                    summaryAutionMatchMessages.addAll(vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage.getHnxAutionMatches(socketServiceResponse.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The chart is drawn only when the server reports "DONE" and the user is still on
            // range 0. The 10 ms delay goes through the handler that onDestroy clears.
            if (socketServiceResponse.getF5Message().equals("DONE") && chartTimeRangeIndex == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onSocketServiceResponse KEY_EP_RESEND DONE");
                        drawMatchPriceChartData(summaryAutionMatchMessages);
                    }
                }, 10);
            }
        }
    }

    /**
     * Presenter replies that arrive on time and late are both handled the same way.
     */
    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Only replies carrying the current history key are used, so a reply for a range the user has
     * already left is ignored.
     */
    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(GET_STOCK_HIS_DATA)) {
            // A result of "1" means success; any other result is only logged and the chart is left
            // as it is.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                        // Each packet's candles are appended to the earlier ones, not put in their
                        // place.
                        stockHisChartDatas.addAll(CandleChartModel.getCandleChartDatas(socketServiceResponse.getF3Data()));
                        String tableKey = stockSymbol + "_" + chartTimeRangValues.get(chartTimeRangeIndex);
                    }

                    // The chart is drawn only when F2Packet parses to zero or less, for example
                    // after the final packet rather than on one marked 3. A non-numeric value
                    // throws, is caught, and nothing is drawn.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        StockOverviewInfoFragment.super.drawCombineChart(stockHisChartDatas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "GET_STOCK_HIS_DATA Message: " + socketServiceResponse.getF5Message());
            }
        }
    }


    /**
     * Draws today's matches as a price line, a reference line and volume bars. It adds to the base
     * class's entry lists, so callers must clear the chart first, as resendTodayData and the range
     * toggle do.
     */
    final void drawMatchPriceChartData(ArrayList<AutionMatchMessage> hnxAutionMatches) {
        // Without a snapshot there are no axis limits or reference price, so nothing is drawn.
        if (currentStockInfo == null) return;

        Log.d(TAG, "drawMatchPriceChart hnxAutionMatches size: " + hnxAutionMatches.size());
        // Also protects getMaxVolMessage, which cannot work on an empty list.
        if (hnxAutionMatches.size() == 0) return;
        modifyPriceAxis();
        modifyVolumeAxis(hnxAutionMatches);

        // Sorts a copy by the T52 time, so the list still being filled by socket replies keeps its
        // order. Each match's x value is its position in this copy.
        ArrayList<AutionMatchMessage> hnxAutionMatchesCloned = new ArrayList<>(hnxAutionMatches);
        Collections.sort(hnxAutionMatchesCloned, new Comparator<AutionMatchMessage>() {
            @Override
            public int compare(AutionMatchMessage o1, AutionMatchMessage o2) {
                return DateTimeUtils.convert_to_date(o1.getT52(), "yyyyMMdd-HH:mm:ss").compareTo(DateTimeUtils.convert_to_date(o2.getT52(), "yyyyMMdd-HH:mm:ss"));
            }
        });

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                // Any x value outside the sorted copy gets an empty label.
                if (value < 0 || index >= hnxAutionMatchesCloned.size()) {
                    return "";
                } else {
                    // Removing the first nine characters drops the "yyyyMMdd-" part of the T52
                    // pattern and leaves "HH:mm:ss".
                    return hnxAutionMatchesCloned.get(index).getT52().substring(9);
                }
            }
        });

        // Only matches whose T33 is "M" or "M1" get entries. Other matches keep their x position
        // but add nothing, which leaves a gap.
        for (int i = 0; i < hnxAutionMatchesCloned.size(); i++) {
            AutionMatchMessage autionMatchMessage = hnxAutionMatchesCloned.get(i);
            if (autionMatchMessage.getT33().equals("M")) {
                addChartEntry(autionMatchMessage, i);
            } else if (autionMatchMessage.getT33().equals("M1")) {
                addChartEntry(autionMatchMessage, i);
            }
        }

        createChartData();
    }

    /**
     * Builds a fresh CombinedData from the entry lists: two line sets and one bar set. It does
     * nothing if no price points were added.
     */
    void createChartData() {
        Log.d(TAG, "createChartData lineEntries size: " + lineEntries.size());
        if (lineEntries.size() == 0) return;

        LineDataSet set1 = createPriceLineDataSet();
        LineDataSet set2 = createRefPriceLineDataSet();

        LineData lineData = new LineData();
        lineData.addDataSet(set1);
        lineData.addDataSet(set2);

        BarDataSet set = new BarDataSet(barEntries, getString(R.string.match_quantity));
        set.setColor(Color.parseColor("#76FF03"));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(false);
        BarData barData = new BarData(set);
        // Bars take 0.45 of one x unit, so neighbouring bars leave a gap between them.
        barData.setBarWidth(0.45f);

        CombinedData combinedData = new CombinedData();
        Log.d(TAG, "createChartData lineEntries size: " + lineEntries.size() + " -------");
        combinedData.setData(lineData);
        combinedData.setData(barData);
        combinedChart.setData(combinedData);

        // Redrawn on the UI thread, since callers may run on other threads.
        requireActivity().runOnUiThread(() -> {
            combinedChart.animateXY(500, 500);
            combinedChart.invalidate();
        });
    }

    /**
     * Adds three entries at the same x: price T31, volume T32 and the stock's T260. The T260 value
     * is the same for every entry, so its line is flat. Each entry also carries its match message.
     */
    void addChartEntry(AutionMatchMessage autionMatchMessage, int index) {
        lineEntries.add(new Entry(index, (float) autionMatchMessage.getT31(), autionMatchMessage));
        barEntries.add(new BarEntry(index, (float) autionMatchMessage.getT32(), autionMatchMessage));
        refPriceLineEntries.add(new Entry(index, (float) currentStockInfo.getT260(), autionMatchMessage));
    }

    /**
     * The lower bound is 2% below T2661. The upper bound is 0.1% above the larger of T266 and
     * T260. For example, T2661 10000, T266 10500 and T260 10200 give a range of 9800 to 10510.5.
     */
    void modifyPriceAxis() {
        rightAxis.setAxisMinimum((float) (currentStockInfo.getT2661() - currentStockInfo.getT2661() * 0.02));
        if (currentStockInfo.getT266() >= currentStockInfo.getT260()) {
            rightAxis.setAxisMaximum((float) (currentStockInfo.getT266() + currentStockInfo.getT266() * 0.001));
        } else {
            rightAxis.setAxisMaximum((float) (currentStockInfo.getT260() + currentStockInfo.getT260() * 0.001));
        }
    }

    /**
     * Returns the match with the largest T32; among equal values, Collections.max decides which
     * one. A one-item list is returned directly.
     */
    private AutionMatchMessage getMaxVolMessage(ArrayList<AutionMatchMessage> autionMatchMessages) {
        if (autionMatchMessages.size() == 1) return autionMatchMessages.get(0);
        return Collections.max(autionMatchMessages, (c1, c2) -> Double.compare(c1.getT32(), c2.getT32()));
    }

    /**
     * Only ever raises the volume axis, to twice the largest volume. For example, a peak of 5000
     * against a maximum of 1000 sets 10000, while a peak of 800 changes nothing.
     */
    void modifyVolumeAxis(ArrayList<vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage> hnxAutionMatches) {
        Log.d(TAG, "modifyVolumeAxis hnxAutionMatches size: " + hnxAutionMatches.size());
        vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage maxVolMessage = getMaxVolMessage(hnxAutionMatches);
        if (maxVolMessage.getT32() > leftAxis.getAxisMaximum()) {
            leftAxis.setAxisMaximum((float) (maxVolMessage.getT32() * 2));
        }
        Log.d(TAG, "Max Vol: " + maxVolMessage.getT32());
        Log.d(TAG, "chartVolLeftAxis Max Vol: " + leftAxis.getAxisMaximum());
    }

    /**
     * Shared with the statistics adapter; it is refilled in place rather than replaced.
     */
    ArrayList<StandardResModel> indexStatisticsDetailList = new ArrayList<>();

    /**
     * Arriving statistics count as the end of a pull-to-refresh, so the spinner is stopped here as
     * well as by the timeout.
     */
    public void setStatisticsDetailDatas(ArrayList<StandardResModel> datas) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        indexStatisticsDetailList.clear();
        indexStatisticsDetailList.addAll(datas);
        // Without a view there is no adapter yet; onViewCreated hands it this list.
        if (indexStatisticsDetailRecyclerAdapter != null) {
            indexStatisticsDetailRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the statistics list. The adapter is notified only if the view has already created
     * it.
     */
    public void clearIndexStatisticsDatas() {
        indexStatisticsDetailList.clear();
        if (indexStatisticsDetailRecyclerAdapter != null) {
            indexStatisticsDetailRecyclerAdapter.notifyDataSetChanged();
        }
    }
}
