/*
 * Shows live top-10 stock rankings (price up, trading volume, price down, trading value) for one
 * of three exchanges, as header-and-rows sections of a RecyclerView. Resuming, swipe-refresh or
 * picking another exchange registers on EventBus and sends a SUB request through the shared market
 * socket; refresh and exchange changes send UNSUB for the old subscription first. Each
 * MarketTopMessage is saved to Realm on a background thread, parsed into topMarketMap and drawn
 * after a 500 ms debounce, while a looping 29 s ring counts down. If no message arrives within one
 * second, cached rows from Realm are drawn instead. The code from getIndexExchangeCode links
 * message keys, cache keys and section tags.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dinuscxj.progressbar.CircleProgressBar;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.models.market.MarketTopMessage;
import vn.elrotor.atradingsystem.models.market.MarketTopMessageData;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.realmmodels.HisStatisticsData;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.customview.StringButtonToggleGroupView;

/**
 * EventBus registration starts in subscribeMarketTopInfo and ends in onPause or
 * unsubscribeMarketTopInfo. The view fields below are only valid between onCreateView and
 * onDestroyView.
 */
public class ShareFragment extends Fragment {

    String TAG = ShareFragment.class.getSimpleName();

    /**
     * Set once per fragment instance from StringUtils.random(). Every SUB and UNSUB emit passes it
     * as the first argument, so both requests share one key.
     */
    String KEY_MKT_TOP_SUBSCRIBE = StringUtils.random();

    RecyclerView recyclerViewStockTopStatistic;

    SwipeRefreshLayout swipeRefreshLayout;

    SectionedRecyclerViewAdapter sectionAdapter;

    View rootView;

    CircleProgressBar circleProgressBar;

    StringButtonToggleGroupView exchangeToggleView;

    /**
     * Holds the last parsed list for each message key, replaced when a later message has the same
     * key. clearTopMarketDatas removes the sections but leaves this map. Entries for other
     * exchanges stay out of view only because setTopMarketData matches keys against the current
     * exchange code.
     */
    LinkedHashMap<String, ArrayList<MarketTopMessageData>> topMarketMap = new
            LinkedHashMap<>();

    // Current exchange
    String currentExchange;

    /**
     * Fallback timer. If it runs out before a message cancels it, cached data is loaded from
     * Realm.
     */
    CountDownTimer timeOutCountDownTimer;
    /**
     * Debounce timer. It is restarted by each message, so the map is drawn once a burst of
     * messages has ended.
     */
    CountDownTimer showTopMarketCountDownTimer;

    /**
     * Drives the countdown ring. It is cancelled and recreated on each message, so the ring starts
     * again from full whenever data arrives.
     */
    ValueAnimator valueAnimator;

    /**
     * The values shown in the toggle, in this order. Index 0 is the exchange selected when the
     * view is created.
     */
    private final ArrayList<String> exchanges = new ArrayList<String>() {{
        add("HSX");
        add("HNX");
        add("UPC");
    }};

    /**
     * When set, its T2 value ("HSXIndex", "HNXIndex" or "HNXUpcomIndex") overrides currentExchange
     * in getIndexExchangeCode and in the no-argument unsubscribe.
     */
    IndexInfo currentIndexInfo;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public ShareFragment() {
    }

    /**
     * Attaches an empty arguments Bundle. The fragment reads no arguments.
     */
    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_stock_top_statistic, container, false);

        recyclerViewStockTopStatistic = rootView.findViewById(R.id.recyclerViewStockTopStatistic);
        recyclerViewStockTopStatistic.setNestedScrollingEnabled(false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        circleProgressBar = rootView.findViewById(R.id.circleProgressBar);

        circleProgressBar.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
            @Override
            public CharSequence format(int progress, int max) {
                // Turns the ring's 0..100 progress into seconds left, using integer division. For
                // example, progress 50 gives 30 - 1500/100 = 15, shown as "15s". Progress 33 gives
                // 30 - 9 = "21s".
                int second = 30 - progress * 30 / 100;
                return second + "s";
            }
        });

        exchangeToggleView = (StringButtonToggleGroupView) rootView
                .findViewById(R.id.exchangeToggleView);
        // The toggle's callback later reports one of these strings as the selected exchange.
        exchangeToggleView.setValuesArray(exchanges);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        recyclerViewStockTopStatistic.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewStockTopStatistic.setAdapter(sectionAdapter);

        // Drops the current subscription and subscribes again to the same exchange.
        // subscribeMarketTopInfo also restarts the one-second fallback, which stops the spinner if
        // no reply comes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                unsubscribeMarketTopInfo();
                subscribeMarketTopInfo(currentExchange);
            }
        });

        exchangeToggleView.setToggleCallBack(new StringButtonToggleGroupView.OnToggleCallBack() {
            @Override
            public void onResult(String callBackValue) {
                // Unsubscribing must happen before currentExchange is reassigned, so that UNSUB
                // names the old exchange. The sections are then cleared so the old exchange's rows
                // are not shown under the new one.
                unsubscribeMarketTopInfo();
                currentExchange = callBackValue;

                clearTopMarketDatas();

                subscribeMarketTopInfo(currentExchange);
            }
        });

        exchangeToggleView.setDefaultActive();
        // Only a field is set here. The first SUB is sent by onResume, which runs after the view
        // is created.
        currentExchange = exchanges.get(0);
    }

    /**
     * Replaces any running fallback timer with a one-second timer; ticks every 500 ms are ignored.
     * onTopMarketListener and onPause cancel it.
     */
    private void restartTimeoutTimer() {
        if (this.timeOutCountDownTimer != null) {
            this.timeOutCountDownTimer.cancel();
        }

        this.timeOutCountDownTimer = new CountDownTimer(1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            // No message arrived in time, so cached rows for the current exchange are drawn and
            // the pull-to-refresh spinner is stopped.
            public void onFinish() {
                loadHisTopMarket();
                swipeRefreshLayout.setRefreshing(false);
            }
        }.start();
    }

    /**
     * The null check covers calls made before onViewCreated has created the adapter.
     */
    void clearTopMarketDatas() {
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        subscribeMarketTopInfo(currentExchange);
    }

    /**
     * Registers first so that replies to this request can reach onTopMarketListener. The
     * isRegistered guard is needed because EventBus throws if the same subscriber registers twice.
     */
    private void subscribeMarketTopInfo(String exchange) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        restartTimeoutTimer();

        // Consts.clientSeq is a shared counter. It is incremented before each request, so every
        // SUB and UNSUB carries a new sequence number.
        Consts.clientSeq++;
        // For example, with HSX and a counter that has reached 7, this builds {"ClientSeq":"7",
        // "Command":"SUB", "F1":"HSX", "F2":["MKT_TOP","HSX"]}.
        String jSonRequest = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", " +
                "\"F1\":\"" + exchange + "\", " +
                "\"F2\":[\"MKT_TOP\",\"" + exchange + "\"]}";

        SocketAdapterSingleton.getInstance()
                .marketSocketEmit(KEY_MKT_TOP_SUBSCRIBE, SocketHeader.MKT_INFO_REQ.toString(), jSonRequest,
                        Consts.clientSeq);
    }

    /**
     * Reads every cached row whose keyValue starts with the current exchange prefix and passes
     * each one to setTopMarketData. The try-with-resources closes the Realm instance even if the
     * query throws.
     */
    private void loadHisTopMarket() {
        // For example, with HSX selected and no currentIndexInfo, the prefix is "01|TOP_". Rows
        // "01|TOP_PRI_UP" and "01|TOP_VAL_UP" match it, and rows starting with "03|" do not.
        String searchPrimaryKey = getIndexExchangeCode() + "|TOP_";
        Log.d(TAG, "loadHisTopMarket primaryKey: " + searchPrimaryKey);

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<HisStatisticsData> dailyStatistics = realm.where(HisStatisticsData.class)
                    .beginsWith("keyValue", searchPrimaryKey)
                    .findAll();

            if (dailyStatistics.size() > 0) {
                for (HisStatisticsData hisStatisticsData : dailyStatistics) {
                    Log.d(TAG, "loadHisTopMarket hisStatisticsData: "
                            + hisStatisticsData.getKeyValue() + " --- "
                            + hisStatisticsData.getJsonData());

                    // Each row is parsed in its own try block, so one malformed JSON row does not
                    // stop the others from being shown.
                    try {
                        ArrayList<MarketTopMessageData> topMarketMessageDatas = MarketTopMessageData
                                .getMarketTopMessageDatas(hisStatisticsData.getJsonData());
                        setTopMarketData(hisStatisticsData.getKeyValue(), topMarketMessageDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses which exchange to unsubscribe from. If currentIndexInfo is set but its T2 matches
     * none of the three names, no UNSUB is sent. EventBus also stays registered in that case.
     */
    private void unsubscribeMarketTopInfo() {
        if (currentIndexInfo == null) {
            unsubscribeMarketTopInfo(currentExchange);
        } else {
            if (currentIndexInfo.getT2().equals("HSXIndex")) {
                unsubscribeMarketTopInfo("HSX");
            } else if (currentIndexInfo.getT2().equals("HNXIndex")) {
                unsubscribeMarketTopInfo("HNX");
            } else if (currentIndexInfo.getT2().equals("HNXUpcomIndex")) {
                unsubscribeMarketTopInfo("UPC");
            }
        }
    }

    /**
     * Restarts the ring from 0. Because the animation repeats forever, the countdown starts over
     * every 29 s even when no new message arrives.
     */
    private void restartProgressBar() {

        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();

                circleProgressBar.setProgress(val);
            }
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 29 s for one sweep from 0 to 100. The formatter maps that sweep onto labels from "30s"
        // down to "0s".
        valueAnimator.setDuration(29000);
        valueAnimator.start();
    }

    /**
     * Maps the selected exchange to the prefix used in message and cache keys: HSX gives "01", HNX
     * gives "03" and UPC gives "05". Any other value, including an unmatched currentIndexInfo T2,
     * gives "09".
     */
    private String getIndexExchangeCode() {
        if (currentIndexInfo != null) {
            if (currentIndexInfo.getT2().equals("HSXIndex")) {
                return "01";
            } else if (currentIndexInfo.getT2().equals("HNXIndex")) {
                return "03";
            } else if (currentIndexInfo.getT2().equals("HNXUpcomIndex")) {
                return "05";
            }
        } else {
            if (currentExchange.equals("HSX")) {
                return "01";
            } else if (currentExchange.equals("HNX")) {
                return "03";
            } else if (currentExchange.equals("UPC")) {
                return "05";
            }
        }

        return "09";
    }

    /**
     * Unregisters from EventBus before sending UNSUB, so messages that arrive between this call
     * and the next subscribe are not handled. The JSON matches the SUB request except that Command
     * is "UNSUB".
     */
    private void unsubscribeMarketTopInfo(String exchange) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Consts.clientSeq++;
        String jSonRequest = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"" + exchange + "\", " +
                "\"F2\":[\"MKT_TOP\",\"" + exchange + "\"]}";

        SocketAdapterSingleton.getInstance()
                .marketSocketEmit(KEY_MKT_TOP_SUBSCRIBE, SocketHeader.MKT_INFO_REQ.toString(), jSonRequest,
                        Consts.clientSeq);
    }

    /**
     * Runs on a worker thread and opens its own Realm instance, because Realm instances are bound
     * to the thread that opened them. The row for the message key is created or updated, so each
     * key keeps only its latest JSON.
     */
    void updateMarketTopData(final MarketTopMessage marketTopMessage) {
        String msgKey = marketTopMessage.getMsgKey();

        Log.d(TAG, "updateMarketTopData primaryKey: " + msgKey);

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            HisStatisticsData hisStatisticsData = realm.where(HisStatisticsData.class)
                    .equalTo("keyValue", msgKey)
                    .findFirst();

            // When no row has this key yet, a new one is created with a random UUID as its primary
            // key and keyValue is then set to the message key.
            if (hisStatisticsData == null) {
                hisStatisticsData = realm.createObject(HisStatisticsData.class,
                        UUID.randomUUID().toString());
                hisStatisticsData.setKeyValue(msgKey);
            }

            hisStatisticsData.setJsonData(marketTopMessage.getData());

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EventBus for each MarketTopMessage while registered. The message cancels the
     * fallback timer, so cached data is not drawn over live data.
     */
    @Subscribe
    public void onTopMarketListener(final MarketTopMessage marketTopMessage) {
        // Stop timeout timer
        if (this.timeOutCountDownTimer != null) {
            this.timeOutCountDownTimer.cancel();
        }

        swipeRefreshLayout.setRefreshing(false);

        restartProgressBar();

        // Thread save to DB
        new Thread() {
            @Override
            public void run() {
                // Saving to Realm runs off the UI thread. It is independent of the UI update
                // below, and either may finish first.
                updateMarketTopData(marketTopMessage);
            }
        }.start();

        // UI Thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<MarketTopMessageData> topMarketMessageDatas = MarketTopMessageData
                            .getMarketTopMessageDatas(marketTopMessage.getData());

                    // Storing to the map and starting the debounce both happen on the UI thread.
                    // The map and the timer are therefore only touched from that thread, and the
                    // timer's onFinish runs there too.
                    topMarketMap.put(marketTopMessage.getMsgKey(), topMarketMessageDatas);

                    startShowTopMarketTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call cancels the pending timer. Messages arriving less than 500 ms apart therefore
     * cause a single redraw, 500 ms after the last one.
     */
    void startShowTopMarketTimer() {
        if (showTopMarketCountDownTimer != null) {
            showTopMarketCountDownTimer.cancel();
        }

        showTopMarketCountDownTimer = new CountDownTimer(500, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showTopMarketMap();
            }
        }.start();
    }

    /**
     * Walks the map in insertion order. Each entry goes through setTopMarketData's exchange
     * filter, so entries for other exchanges are skipped.
     */
    void showTopMarketMap() {
        for (Map.Entry<String, ArrayList<MarketTopMessageData>> entry : topMarketMap
                .entrySet()) {
            setTopMarketData(entry.getKey(), entry.getValue());
        }
    }

    /**
     * For example, with HSX selected the code is "01". A key "01|TOP_QTY_UP" fills the section
     * tagged "01|TOP_QTY_UP" under the volume title, while "03|TOP_QTY_UP" matches no branch and
     * is ignored. The tag is also what getSection looks up on later calls.
     */
    void setTopMarketData(String headerKeyValue, ArrayList<MarketTopMessageData> marketTopMessageData) {
        Log.d(TAG, "setTopMarketData headerKey: " + headerKeyValue);

        // Keys are matched with contains against the current exchange code, and only the four
        // known categories are shown. A new section is added; an existing one is updated in
        // place. Both need a full notify, as the row count may change.
        if (headerKeyValue.contains(getIndexExchangeCode() + "|TOP_PRI_UP")) {
            MarketTopMessageSection section = (MarketTopMessageSection) sectionAdapter.getSection(getIndexExchangeCode() + "|TOP_PRI_UP");

            if (section == null) {
                sectionAdapter.addSection(getIndexExchangeCode() + "|TOP_PRI_UP",
                        new MarketTopMessageSection(getActivity(), getString(R.string.top_10_price_up), marketTopMessageData));
                sectionAdapter.notifyDataSetChanged();
            } else {
                section.update(marketTopMessageData);
                sectionAdapter.notifyDataSetChanged();
            }
        } else if (headerKeyValue.contains(getIndexExchangeCode() + "|TOP_QTY_UP")) {
            MarketTopMessageSection section = (MarketTopMessageSection) sectionAdapter.getSection(getIndexExchangeCode() + "|TOP_QTY_UP");

            if (section == null) {
                sectionAdapter.addSection(getIndexExchangeCode() + "|TOP_QTY_UP",
                        new MarketTopMessageSection(getActivity(), getString(R.string.top_10_trading_vol), marketTopMessageData));
                sectionAdapter.notifyDataSetChanged();
            } else {
                section.update(marketTopMessageData);
                sectionAdapter.notifyDataSetChanged();
            }
        } else if (headerKeyValue.contains(getIndexExchangeCode() + "|TOP_PRI_DWN")) {
            MarketTopMessageSection section = (MarketTopMessageSection) sectionAdapter.getSection(getIndexExchangeCode() + "|TOP_PRI_DWN");

            if (section == null) {
                sectionAdapter.addSection(getIndexExchangeCode() + "|TOP_PRI_DWN",
                        new MarketTopMessageSection(getActivity(), getString(R.string.top_10_price_down), marketTopMessageData));
                sectionAdapter.notifyDataSetChanged();
            } else {
                section.update(marketTopMessageData);
                sectionAdapter.notifyDataSetChanged();
            }
        } else if (headerKeyValue.contains(getIndexExchangeCode() + "|TOP_VAL_UP")) {

            MarketTopMessageSection section = (MarketTopMessageSection) sectionAdapter.getSection(getIndexExchangeCode() + "|TOP_VAL_UP");

            if (section == null) {
                sectionAdapter.addSection(getIndexExchangeCode() + "|TOP_VAL_UP",
                        new MarketTopMessageSection(getActivity(), getString(R.string.top_10_val_up), marketTopMessageData));
                sectionAdapter.notifyDataSetChanged();
            } else {
                section.update(marketTopMessageData);
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unregisters, unsubscribes and stops the fallback timer, so that a paused fragment neither
     * handles messages nor loads the cache. onResume subscribes again.
     */
    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unsubscribeMarketTopInfo();

        if (this.timeOutCountDownTimer != null) {
            this.timeOutCountDownTimer.cancel();
        }

        super.onPause();
    }

    /**
     * The ring animation repeats forever, so it is cancelled here. Otherwise it would keep
     * updating a progress bar whose view has been destroyed.
     */
    @Override
    public void onDestroyView() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        super.onDestroyView();
    }

    /**
     * Holds the section title and the label of the last column. The label is changed only for the
     * trading-value section.
     */
    public class MarketTopHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle, tvVolOrAmount;

        MarketTopHeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvVolOrAmount = (TextView) view.findViewById(R.id.tvVolOrAmount);
        }
    }

    /**
     * Holds the five columns of one ranking row. Clicks are handled on itemView.
     */
    public class MarketTopItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStockSymbol, tvChange, tvOpen, tvCurrent,
                tvVol;

        private View rootView;

        MarketTopItemViewHolder(View view) {
            super(view);
            rootView = view;

            tvStockSymbol = (TextView) view.findViewById(R.id.tvStockSymbol);
            tvChange = (TextView) view.findViewById(R.id.tvChange);
            tvOpen = (TextView) view.findViewById(R.id.tvOpen);
            tvCurrent = (TextView) view.findViewById(R.id.tvCurrent);
            tvVol = (TextView) view.findViewById(R.id.tvVol);
        }
    }

    /**
     * One ranking section made of a header and one row per entry. The header title is also how the
     * binding code tells sections apart, since it is compared with the localized title strings.
     */
    private class MarketTopMessageSection extends StatelessSection {

        private ArrayList<MarketTopMessageData> marketTopMessageData;
        private String headerName;
        private Context context;

        MarketTopMessageSection(Context context, String headerName, ArrayList<MarketTopMessageData> marketTopMessageData) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.market_top_item)
                    .headerResourceId(R.layout.market_top_header)
                    .build());

            this.context = context;
            this.headerName = headerName;
            this.marketTopMessageData = marketTopMessageData;
        }

        /**
         * An empty list gives a section with only its header.
         */
        @Override
        public int getContentItemsTotal() {
            return marketTopMessageData.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new MarketTopItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MarketTopItemViewHolder itemHolder = (MarketTopItemViewHolder) holder;
            itemHolder.tvStockSymbol.setText(marketTopMessageData.get(position).getStkCd());
            itemHolder.tvChange.setText(StringUtils.formatTwoDecimal(marketTopMessageData.get(position).getChgRatio()) + "%");
            // Open and current prices are divided by 1000.0 before formatting; for example, 25300
            // becomes 25.3.
            itemHolder.tvOpen.setText(StringUtils.formatTwoDecimal(marketTopMessageData.get(position).getOpenPri() / 1000.0));
            itemHolder.tvCurrent.setText(StringUtils.formatTwoDecimal(marketTopMessageData.get(position).getCurrPri() / 1000.0));

            // The trading-value section shows the trade value as given. The other sections show
            // trade volume with group separators.
            if (headerName.equals(context.getString(R.string.top_10_val_up))) {
                itemHolder.tvVol.setText(marketTopMessageData.get(position).getTradVal());
            } else {
                itemHolder.tvVol.setText(StringUtils.formatSeparatorGroup(marketTopMessageData.get(position).getTradVol()));
            }

            itemHolder.tvStockSymbol.setTextColor(getTopDataTextColor(marketTopMessageData.get(position).getCurrPri(),
                    marketTopMessageData.get(position)));
            // The change column reuses the symbol's color, and both follow the current price. Open
            // and current each get a color from their own price.
            itemHolder.tvChange.setTextColor(itemHolder.tvStockSymbol.getTextColors());
            itemHolder.tvOpen.setTextColor(getTopDataTextColor(marketTopMessageData
                            .get(position).getOpenPri(),
                    marketTopMessageData.get(position)));
            itemHolder.tvCurrent.setTextColor(getTopDataTextColor(marketTopMessageData
                            .get(position).getCurrPri(),
                    marketTopMessageData.get(position)));

            // The listener reads the section's list when the row is clicked. After update, it
            // therefore opens the symbol at that position in the newer list.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent stockDetailActivity = new Intent(getActivity(),
                            StockDetailActivity.class);
                    stockDetailActivity.putExtra("EXTRA_STOCK_SYMBOL",
                            marketTopMessageData.get(position).getStkCd());
                    startActivity(stockDetailActivity);
                }
            });
        }

        /**
         * Only swaps the list reference. The caller must notify the adapter, as setTopMarketData
         * does.
         */
        void update(ArrayList<MarketTopMessageData> marketTopMessageData) {
            this.marketTopMessageData = marketTopMessageData;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new MarketTopHeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final MarketTopHeaderViewHolder headerHolder = (MarketTopHeaderViewHolder) holder;
            headerHolder.tvTitle.setText(headerName);

            // The title defaults to the buy color, and only the price-down section switches to the
            // sell color.
            headerHolder.tvTitle.setTextColor(ColorUtils.getBuyColor(context));

            if (headerName.equals(getString(R.string.top_10_price_down))) {
                headerHolder.tvTitle.setTextColor(ColorUtils.getSellColor(context));
            }

            if (headerName.equals(getString(R.string.top_10_val_up))) {
                headerHolder.tvVolOrAmount.setText(getString(R.string.value_exchange_total));
            }
        }
    }

    /**
     * The checks run in order: reference price first, then ceiling, then floor, each by exact
     * equality, and after that above or below reference. For example, with REF 20000, CE 21400 and
     * FL 18600, a price of 21400 gets the ceiling color, 20500 the higher color and 19000 the
     * lower color.
     */
    private int getTopDataTextColor(double givenPrice, MarketTopMessageData marketData) {
        if (givenPrice == marketData.getREF()) {
            return ContextCompat.getColor(getActivity(), R.color.refPrice);
        } else if (givenPrice == marketData.getCE()) {
            return ContextCompat.getColor(getActivity(), R.color.ceilingPrice);
        } else if (givenPrice == marketData.getFL()) {
            return ContextCompat.getColor(getActivity(), R.color.floorPrice);
        } else if (givenPrice > marketData.getREF()) {
            return ContextCompat.getColor(getActivity(), R.color.higherRefPrice);
        }

        return ContextCompat.getColor(getActivity(), R.color.lowerRefPrice);
    }
}
