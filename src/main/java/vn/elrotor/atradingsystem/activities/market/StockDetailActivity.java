/*
 * Shows one stock's detail screen: a header with symbol, name, the latest T31 value and its
 * change, plus tabs for an overview, an optional insight tab and news. On resume it fills the
 * header from a Realm cache row keyed "SI_" plus the symbol, registers on EventBus and subscribes
 * to the symbol's market feed; on pause it unsubscribes and unregisters. An SI snapshot response
 * sets currentStockInfo, refreshes the cache and, one second later, requests statistics through
 * ALTPresenter, whose multi-packet replies are cached in Realm and handed to the overview
 * fragment. Later StockInfo events with a matching U8 highlight and update the header, and
 * currentStockInfo being non-null gates the buy, sell and price-tap order actions.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.news.NotificationActivity;
import vn.elrotor.atradingsystem.activities.order.announcement.AnnouncementOrderActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.market.InsightStockInfoFragment;
import vn.elrotor.atradingsystem.fragments.market.StockOverviewInfoFragment;
import vn.elrotor.atradingsystem.fragments.news.NewsFragment;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceMessage;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.realmmodels.HisStatisticsData;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;

public class StockDetailActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    /**
     * Intent extra keys, reused both for incoming extras and for the extras sent to
     * FavGroupSelectionActivity; the search screen's result is also read with EXTRA_STOCK_SYMBOL.
     */
    public static final String EXTRA_STOCK_SYMBOL = "EXTRA_STOCK_SYMBOL";
    public static final String EXTRA_STOCK_NAME = "EXTRA_STOCK_NAME";
    public static final String EXTRA_FAV_GROUP_ID = "EXTRA_FAV_GROUP_ID";

    String TAG = StockDetailActivity.class.getSimpleName();
    /**
     * Comes from the intent in onCreate and is replaced when a stock is picked in search; every
     * cache key, subscription and news request below is built from it.
     */
    String stockSymbol;
    /**
     * Read from the intent on every onStart and forwarded unchanged to the favourite-group picker.
     */
    String sFavGroupID;

    TabLayout marketTabLayout;
    ViewPager marketViewPager;

    TextView tvBadge;
    RelativeLayout rlStockMatchPrice;
    ImageView ivTrend;
    TextView tvStockSymbol;
    TextView tvStockName;
    TextView tvMatchPrice;
    TextView tvMatchChange;
    /**
     * Null until a cached or live snapshot arrives, and reset to null after a search pick; buy,
     * sell and price-tap handlers do nothing while it is null, and onTopPriceUpdate ignores all
     * messages then.
     */
    StockInfo currentStockInfo;
    RelativeLayout rlAddIntoFav;

    Toolbar toolbar;

    /**
     * Tag for this instance's statistics requests; processResponseData only handles responses
     * whose optional key equals it.
     */
    String KEY_GET_INDEX_STATISTICS_DETAIL = StringUtils.random();

    StockOverviewInfoFragment stockOverviewInfoFragment;
    InsightStockInfoFragment insightStockInfoFragment;
    NewsFragment newsFragment;

    /**
     * Page positions used by onPageSelected to trigger lazy loads; onCreate sets the insight index
     * to -1, which no page position matches, and moves news to 1 when the insight tab is hidden.
     */
    private int INSIGHT_INFO_TAB_INDEX = 1;
    private int NEWS_TAB_INDEX = 2;

    /**
     * Parallel lists: the title at each index labels the fragment at the same index, so both must
     * be appended in the same order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragmentTitles = new ArrayList<>();
    /**
     * Accumulates parsed statistics across reply packets and cache rows; it is only pushed to the
     * overview fragment once a final packet arrives or the cache is read.
     */
    ArrayList<StandardResModel> indexStatisticsDetailList = new ArrayList<>();

    /**
     * Request code for the search screen; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int chooseBuyStockRequestCode = NumberUtils.getIntAutoNumber(10000);

    ALTPresenter altPresenter;

    /**
     * Created in onStart and used to delay the statistics request after an SI snapshot, so it must
     * exist before any subscription response can arrive.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state the activity finishes and relaunches itself from its original intent
        // without animation, so the new instance rebuilds everything from the intent extras; the
        // rest of onCreate still runs on this instance.
        if (savedInstanceState != null) {
            finish();
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

        // Applies the app's chosen language before inflating, so getString calls below return
        // titles in that language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        setContentView(R.layout.activity_stock_detail);

        Log.d(TAG, "onCreate stockSymbol: " + stockSymbol);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvBadge = findViewById(R.id.tvBadge);
        rlStockMatchPrice = findViewById(R.id.rlStockMatchPrice);
        ivTrend = findViewById(R.id.ivTrend);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvStockName = findViewById(R.id.tvStockName);
        tvMatchPrice = findViewById(R.id.tvMatchPrice);
        tvMatchChange = findViewById(R.id.tvMatchChange);
        rlAddIntoFav = findViewById(R.id.rlAddIntoFav);
        marketTabLayout = findViewById(R.id.marketTabLayout);
        marketViewPager = findViewById(R.id.marketViewPager);

        stockSymbol = getIntent().getStringExtra(EXTRA_STOCK_SYMBOL);
        tvStockSymbol.setText(stockSymbol);
        tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.refPrice));

        String stockName = getIntent().getStringExtra(EXTRA_STOCK_NAME);
        tvStockName.setText(StringUtils.isNullString(stockName) ? "" : stockName);

        // The insight tab is built only when the active flag equals "_102"; otherwise
        // insightStockInfoFragment stays null and the tab indices shift down.
        final boolean showInsightTab = MainBaseApplication.getInstance().getsActive().equals("_102");
        stockOverviewInfoFragment = new StockOverviewInfoFragment(stockSymbol);
        if (showInsightTab) {
            insightStockInfoFragment = InsightStockInfoFragment.newInstance(stockSymbol);
        } else {
            INSIGHT_INFO_TAB_INDEX = -1;
            NEWS_TAB_INDEX = 1;
        }
        newsFragment = NewsFragment.newInstance(new ArrayList<>());

        fragments.add(stockOverviewInfoFragment);
        if (showInsightTab) fragments.add(insightStockInfoFragment);
        fragments.add(newsFragment);

        fragmentTitles.add(getString(R.string.overview));
        if (showInsightTab)
            fragmentTitles.add(getString(R.string.finance_info));
        fragmentTitles.add(getString(R.string.news));

        StandardViewPagerAdapter standardViewPagerAdapter = new StandardViewPagerAdapter(this, getSupportFragmentManager(), fragments, fragmentTitles);
        // Keeping every page offscreen means no fragment is destroyed when switching tabs, so
        // their loaded data survives.
        marketViewPager.setOffscreenPageLimit(fragmentTitles.size());
        marketViewPager.setAdapter(standardViewPagerAdapter);

        marketTabLayout.setupWithViewPager(marketViewPager);
        for (int i = 0; i < marketTabLayout.getTabCount(); i++) {
            TabLayout.Tab mainTab = marketTabLayout.getTabAt(i);

            if (mainTab != null) {
                TextView tv = new TextView(this);
                // The custom view must be attached before its layout params are read; a freshly
                // created TextView has no layout params until it is placed in a parent.
                mainTab.setCustomView(tv);
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                tv.setText(mainTab.getText());

                // The first tab starts styled as selected (bold, primary colour, 14) and the rest
                // as unselected (12), matching what the tab listener applies later.
                if (i == 0) {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                    tv.setTextSize(14);
                } else {
                    tv.setTextSize(12);
                }
            }
        }
        findViewById(R.id.rlSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // Asks the search screen to return the chosen symbol as a result instead of
                // opening it, which onActivityResult then handles.
                intent.putExtra("IS_PUSH_RESULT", true);
                startActivityForResult(intent, chooseBuyStockRequestCode);
            }
        });

        findViewById(R.id.tvBtnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStockInfo == null) return;
                // Order type 0 is what Buy passes and 1 what Sell passes, both at the current T31
                // value.
                setOrderParsingObject(currentStockInfo, 0, currentStockInfo.getT31());
            }
        });
        findViewById(R.id.tvBtnSell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStockInfo == null) return;
                setOrderParsingObject(currentStockInfo, 1, currentStockInfo.getT31());
            }
        });
        findViewById(R.id.rlNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without user info the unread counter is reset and the announcement screen is
                // shown; a logged-in user gets the notification list.
                if (AccountHelper.getInstance().getUserInfo() == null) {
                    NotificationManager.getInstance().resetNotifyNumber();
                    startActivity(new Intent(StockDetailActivity.this, AnnouncementOrderActivity.class));
                } else {
                    startActivity(new Intent(StockDetailActivity.this, NotificationActivity.class));
                }
            }
        });

        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                // Keeps the pager and the custom tab styling in step when the user taps a tab; the
                // cast assumes every tab got a TextView custom view in onCreate.
                marketViewPager.setCurrentItem(selectedTab.getPosition());
                TextView tv = (TextView) selectedTab.getCustomView();
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(ContextCompat.getColor(StockDetailActivity.this, R.color.primaryColor));
                tv.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab selectedTab) {
                TextView tv = (TextView) selectedTab.getCustomView();
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setTextColor(ContextCompat.getColor(StockDetailActivity.this, R.color.tabUnselectedTextColor));
                tv.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        marketViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = marketTabLayout.getTabAt(position);
                // Selecting the matching tab keeps the tab strip in sync when the user swipes
                // pages.
                tab.select();
                // News is fetched lazily, only the first time its page is shown and only until the
                // fragment reports its load finished; the request list is "03" followed by the
                // symbol.
                if (position == NEWS_TAB_INDEX && !StockDetailActivity.this.newsFragment.isNewsLoadFinish()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> types = new ArrayList<>();
                            types.add("03");
                            types.add(stockSymbol);
                            StockDetailActivity.this.newsFragment.getNews(types);
                        }
                    });
                } else if (position == INSIGHT_INFO_TAB_INDEX) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StockDetailActivity.this.insightStockInfoFragment.getInsightInfo();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rlAddIntoFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to a favourite group requires a logged-in user; others are sent to the
                // login screen instead.
                if (AccountHelper.getInstance().getUserInfo() != null) {
                    Intent intent = new Intent(StockDetailActivity.this, FavGroupSelectionActivity.class);
                    // Before any snapshot arrives the intent symbol is used, afterwards the
                    // snapshot's T55.
                    if (currentStockInfo == null) {
                        intent.putExtra(EXTRA_STOCK_SYMBOL, stockSymbol);
                    } else {
                        intent.putExtra(EXTRA_STOCK_SYMBOL, currentStockInfo.getT55());
                    }
                    intent.putExtra(EXTRA_FAV_GROUP_ID, sFavGroupID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StockDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Tapping the price block behaves like Buy: order type 0 at the current T31.
        rlStockMatchPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentStockInfo == null) return;
                setOrderParsingObject(currentStockInfo, 0, currentStockInfo.getT31());
            }
        });
    }

    /**
     * Shorthand for order type 0 at the given price.
     */
    public void setOrderParsingObject(double price) {
        setOrderParsingObject(0, price);
    }

    /**
     * Does nothing until a snapshot is loaded, since the order needs a StockInfo.
     */
    public void setOrderParsingObject(int orderType, double price) {
        if (currentStockInfo != null) {
            setOrderParsingObject(currentStockInfo, orderType, price);
        }
    }

    /**
     * Delegates building and opening the order to OrderUtils with this activity as context.
     */
    public void setOrderParsingObject(StockInfo stockInfo, int orderType, double price) {
        OrderUtils.setOrderParsingObject(
                this,
                stockInfo,
                orderType, price);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");

        // Both the presenter and the handler are recreated on each start, so they are fresh
        // whenever onResume subscribes.
        sFavGroupID = getIntent().getStringExtra(EXTRA_FAV_GROUP_ID);
        // The activity serves as the context, the ALTView and the response listener, so replies
        // come back through onResponse or onResponseAfterTimeout.
        altPresenter = new ALTPresenterImpl(this, this, this);
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applied on every resume so a language change made on another screen takes effect
        // here.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        Log.d(TAG, "onResume stockSymbol: " + stockSymbol);

        // Notification number
        int unReadNotifyNumber = NotificationManager.getInstance().getUnreadNotify();
        // Badge rule: 0 hides it, above 99 shows "99+", otherwise the exact count; e.g. 150 gives
        // "99+" and 7 gives "7".
        tvBadge.setVisibility(View.VISIBLE);
        if (unReadNotifyNumber == 0) {
            tvBadge.setVisibility(View.GONE);
        } else if (unReadNotifyNumber > 99) {
            tvBadge.setText("99+");
        } else {
            tvBadge.setText(String.valueOf(unReadNotifyNumber));
        }
        // The cached snapshot fills the header immediately, then the bus is registered before
        // subscribing so the live response is not missed.
        loadLatestStockInfoFromDB(stockSymbol);
        registerEventBus();

        ArrayList<String> stockSymbols = new ArrayList<>();
        stockSymbols.add(stockSymbol);
        // Subscribes only this symbol, with an empty first argument.
        MarketSubscriberUtils.sendMarketSubscribe("", stockSymbols);
    }

    /**
     * Fills the overview fragment from cached statistics and subscribes again for a fresh
     * snapshot.
     */
    public void onViewCreated() {
        Log.d(TAG, "onViewCreated");

        // Realm
        loadLatestStatistics(stockSymbol);
        // the snapshot asked for in onResume may have come before this view existed
        reGetStockInfo();
    }

    /**
     * Registering is idempotent thanks to the isRegistered check, so calling this after onResume
     * only repeats the subscription.
     */
    public void reGetStockInfo() {
        registerEventBus();

        ArrayList<String> stockSymbols = new ArrayList<>();
        stockSymbols.add(stockSymbol);
        MarketSubscriberUtils.sendMarketSubscribe("", stockSymbols);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        // Objects are stored as Gson JSON strings because the Bundle only carries them as plain
        // strings here.
        Gson gson = new Gson();
        outState.putString("sFavGroupID", sFavGroupID);
        outState.putString("stockSymbol", stockSymbol);
        outState.putString("currentStockInfo", gson.toJson(currentStockInfo));

        outState.putString("indexStatisticsDetailList", gson.toJson(indexStatisticsDetailList));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
        sFavGroupID = savedInstanceState.getString("sFavGroupID");
        stockSymbol = savedInstanceState.getString("stockSymbol");
        try {
            // Parse failures are swallowed, leaving currentStockInfo as it was.
            currentStockInfo = StockInfo.getStockInfo(savedInstanceState.getString("currentStockInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The saved statistics list is read only for logging and is not put back into
        // indexStatisticsDetailList.
        String sIndexStatisticList = savedInstanceState.getString("indexStatisticsDetailList");
        Log.d(TAG, "onRestoreInstanceState sIndexStatisticList: " + sIndexStatisticList);
    }

    /**
     * Reads the row keyed "SI_" plus the symbol, written by updateStockInfoIntoRealmDB, and shows
     * the first StockInfo in its JSON list; with no row the header keeps its current text.
     */
    private void loadLatestStockInfoFromDB(String stockSymbol) {
        Log.d(TAG, "loadLatestStockInfoFromDB stockSymbol: " + stockSymbol);
        // try-with-resources closes the Realm instance on every path, including the early return
        // on an empty result.
        try (Realm realm = Realm.getDefaultInstance()) {
            String primaryKey = "SI_" + stockSymbol;
            RealmResults<HisStatisticsData> hisRealmResult = realm.where(HisStatisticsData.class).equalTo("keyValue", primaryKey).findAll();
            Log.d(TAG, "getIndexHisData primaryKey: " + primaryKey + " --- hisRealmResult size: " + hisRealmResult.size());

            if (hisRealmResult.size() == 0) return;
            currentStockInfo = StockInfo.getHnxStockInfos(hisRealmResult.get(0).getJsonData()).get(0);
            setStockInfo(currentStockInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Unsubscribes from all market symbols, not just this one, and stops event delivery while
        // the screen is not visible.
        MarketSubscriberUtils.sendAllMarketUnSubscribe();
        unregisterEventBus();
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception.
     */
    void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Statistics may be cached as several rows under the same key, one per reply packet; each
     * row's models are appended in query order and the combined list is handed to the overview
     * fragment once.
     */
    private void loadLatestStatistics(String stockSymbol) {
        try (Realm realm = Realm.getDefaultInstance()) {
            String primaryKey =
                    stockSymbol + "_ALTqMktInfo01_SymbolInfo";
            Log.d(TAG, "loadLatestStatistics primaryKey: " + primaryKey);
            RealmResults<HisStatisticsData> hisRealmResult = realm.where(HisStatisticsData.class).equalTo("keyValue", primaryKey).findAll();

            if (hisRealmResult.size() > 0) {
                try {
                    for (HisStatisticsData row : hisRealmResult) {
                        indexStatisticsDetailList.addAll(StandardResModel.getStandardResModels(row.getJsonData()));
                    }
                    stockOverviewInfoFragment.setStatisticsDetailDatas(indexStatisticsDetailList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-memory and fragment statistics and deletes this symbol's cached rows before
     * requesting fresh ones, so packets of the new reply are not appended to stale rows.
     */
    private void getStatisticsDetail(StockInfo stockInfo) {
        clearIndexStatisticsDatas();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.where(HisStatisticsData.class).equalTo("keyValue", stockInfo.getT55() + "_ALTqMktInfo01_SymbolInfo").findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getStatisticsDetail key: " + stockInfo.getU8());
        // The request parameters are "1" followed by the symbol's T55; the request is marked
        // public and tagged with this instance's key.
        String stockTypeCode = "1";
        String[] params = new String[]{stockTypeCode, stockInfo.getT55()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(
                this,
                KEY_GET_INDEX_STATISTICS_DETAIL,
                SocketHeader.REQ_MSG.toString(),
                "ALTqMktInfo01",
                "ALTqMktInfo01_SymbolInfo",
                params);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void clearIndexStatisticsDatas() {
        indexStatisticsDetailList.clear();
        stockOverviewInfoFragment.clearIndexStatisticsDatas();
    }

    /**
     * Only fills the name when it is empty, so a name passed in the intent is never overwritten.
     */
    public void setStockName(String stockName) {
        if (StringUtils.isNullString(tvStockName.getText().toString())) {
            tvStockName.setText(stockName);
        }
    }

    /**
     * Renders the header from a snapshot; the change percentage divides by currentStockInfo's
     * T260, so every caller has currentStockInfo non-null before calling.
     */
    private void setStockInfo(StockInfo stockInfo) {
        tvStockSymbol.setText(stockInfo.getT55());

        if (StringUtils.isNullString(tvStockName.getText().toString().trim())) {
            tvStockName.setText(stockInfo.getU9());
        }
        // A T31 of 0 shows an empty price rather than "0".
        tvMatchPrice.setText(stockInfo.getT31() == 0d ? "" : StringUtils.formatSeparatorGroup(stockInfo.getT31()));

        // A zero T31 and either of the two fixed values 7.7777771E11 and 7.7777772E11 show "-" for
        // the change instead of computing one.
        if (stockInfo.getT31() == 0d || stockInfo.getT31() == 7.7777771E11 || stockInfo.getT31() == 7.7777772E11)
            tvMatchChange.setText("-");
        else {
            // Example: T31 25000 and T260 24000 give delta 1000 and a percentage of 1000 / 24000 *
            // 100 = 4.1666…, passed to formatTwoDecimal and shown as "1,000-style delta (percent
            // %)"; a delta of exactly 0 shows an empty change.
            double delta = stockInfo.getT31() - stockInfo.getT260();
            if (delta == 0d)
                tvMatchChange.setText("");
            else {
                String deltas = StringUtils.formatSeparatorGroup(delta);
                String percentDelta = StringUtils.formatTwoDecimal(delta / currentStockInfo.getT260() * 100) + " %";
                tvMatchChange.setText(deltas + " (" + percentDelta + ")");
            }
        }

        // Colour checks run in order and the first match wins: the two fixed values give white,
        // then 0 or equal to T260 gives refPrice, then equality with T332 or T333, then above or
        // below T260; if none matches, the previous colours stay.
        if (stockInfo.getT31() == 7.7777772E11 || stockInfo.getT31() == 7.7777771E11) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        } else if (stockInfo.getT31() == 0d || stockInfo.getT31() == stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else if (stockInfo.getT31() == stockInfo.getT332()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
        } else if (stockInfo.getT31() == stockInfo.getT333()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
        } else if (stockInfo.getT31() > stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
        } else if (stockInfo.getT31() < stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
        }

        // The trend icon and change colour follow the sign of T31 minus T260; a zero T31 or zero
        // delta clears the icon.
        if (stockInfo.getT31() == 0d) {
            ivTrend.setImageDrawable(null);
            tvMatchChange.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else {
            double delta = stockInfo.getT31() - stockInfo.getT260();
            if (delta > 0d) {
                ivTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up_trend));
                tvMatchChange.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            } else if (delta < 0d) {
                ivTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.down_trend));
                tvMatchChange.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            } else {
                ivTrend.setImageDrawable(null);
            }
        }
    }

    /* Socket Listening functions */

    @Subscribe
    public void onNetworkConnection(SocketConnectionStatus socketConnectionStatus) {
        // Only connection changes of the PUBLIC server are looked at, and they are only logged.
        if (socketConnectionStatus.getConnectionServer().equals(SocketConnectionStatus.ConnectionServer.PUBLIC)) {
            if (socketConnectionStatus.getConnectionStatus().equals(SocketConnectionStatus.ConnectionStatus.CONNECTED)) {
                Log.d(TAG, "onNetworkConnection CONNECTED");
            } else {
                Log.d(TAG, "onNetworkConnection: " + socketConnectionStatus.getConnectionStatus().toString());
            }
        }
    }

    @Subscribe
    public void onStockInfoUpdate(final StockInfo stockInfo) {
        // Before a snapshot is loaded, updates for this symbol's T55 are cached but not shown;
        // after that, updates are matched by U8 against the current snapshot.
        if (currentStockInfo == null) {
            if (stockSymbol.equals(stockInfo.getT55())) {
                updateStockInfoIntoRealmDB(stockInfo);
            }
        } else {
            if (stockInfo.getU8().equals(currentStockInfo.getU8())) {
                updateStockInfoIntoRealmDB(stockInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /* Highlight */
                        ViewUtils.highLightView(tvMatchPrice, ColorUtils.getPriceColor(stockInfo.getT31(), currentStockInfo.getT31()));
                        ViewUtils.highLightView(tvMatchChange, ColorUtils.getPriceColor(stockInfo.getT31(), currentStockInfo.getT31()));
                        updateStockInfo(stockInfo);
                    }
                });
            }
        }
    }

    /**
     * Header is redrawn first, while currentStockInfo still holds the previous snapshot, then the
     * fragment is told with false and the new snapshot becomes current.
     */
    void updateStockInfo(final StockInfo stockInfo) {
        setStockInfo(stockInfo);
        stockOverviewInfoFragment.setStockInfo(stockInfo, false);
        currentStockInfo = stockInfo;
    }

    /**
     * Wraps the one snapshot in a list so the cached JSON has the same list shape that
     * loadLatestStockInfoFromDB parses with get(0); serialization and the write run on the UI
     * thread.
     */
    private void updateStockInfoIntoRealmDB(final StockInfo stockInfo) {
        final ArrayList<StockInfo> stockInfoArrayList = new ArrayList<>();
        stockInfoArrayList.add(stockInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonData = LoganSquare.serialize(stockInfoArrayList, StockInfo.class);
                    updateStockInfoIntoRealmDB(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Upserts the single "SI_" plus symbol row: it is created with a random UUID primary key only
     * when no row has that key, otherwise its JSON is overwritten.
     */
    private void updateStockInfoIntoRealmDB(String jsonData) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            String primaryKey = "SI_" + stockSymbol;
            HisStatisticsData hisStatisticsData = realm.where(HisStatisticsData.class).equalTo("keyValue", primaryKey).findFirst();
            if (hisStatisticsData == null) {
                hisStatisticsData = realm.createObject(HisStatisticsData.class, UUID.randomUUID().toString());
                hisStatisticsData.setKeyValue(primaryKey);
            }
            hisStatisticsData.setJsonData(jsonData);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onTopPriceUpdate(TopPriceMessage topPriceMessage) {
        Log.d(TAG, "onTopPriceUpdate: " + topPriceMessage.getU8());
        if (currentStockInfo == null) return;
        // The expected top-price key reuses the first and third "|"-separated parts of the current
        // U8 with "TP" in the middle, e.g. "X|Y|Z" becomes "X|TP|Z"; a U8 with fewer than three
        // parts throws here.
        String[] keys = currentStockInfo.getU8().split("\\|");
        String secExchange = "TP";
        if ((keys[0] + "|" + secExchange + "|" + keys[2]).equals(topPriceMessage.getU8())) {
            runOnUiThread(() -> updateTopPrice(topPriceMessage));
        }
    }

    void updateTopPrice(TopPriceMessage topPriceMessage) {
        stockOverviewInfoFragment.updateTopPrice(topPriceMessage);
    }

    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // Only responses to the market subscription are handled, and only when they carry data;
        // message types other than SI, TP and EP are ignored.
        if (socketServiceResponse.getOptionalKey().equals(MarketSubscriberUtils.KEY_STOCK_SUBSCRIBE_REGISTER)) {
            if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                switch (socketServiceResponse.getMessageType()) {
                    case "SI":
                        // The raw SI data is cached as-is, then parsed and shown.
                        updateStockInfoIntoRealmDB(socketServiceResponse.getF3Data());
                        try {
                            currentStockInfo =
                                    StockInfo.getHnxStockInfos(socketServiceResponse.getF3Data()).get(0);
                            setStockInfo(currentStockInfo);
                            // The statistics request is delayed by one second and reads
                            // currentStockInfo when it fires, so a newer snapshot arriving in
                            // between decides the symbol used.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getStatisticsDetail(currentStockInfo);
                                }
                            }, 1000);
                            // The full snapshot goes to the fragment with true, while live updates
                            // in updateStockInfo pass false.
                            stockOverviewInfoFragment.setStockInfo(currentStockInfo, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        break;
                    case "TP":
                        try {
                            TopPriceMessage topPriceMessage =
                                    TopPriceMessage.getTopPriceMessages(socketServiceResponse.getF3Data()).get(0);
                            // The first top-price entry of the response is given to the overview
                            // fragment.
                            stockOverviewInfoFragment.setTopPrice(topPriceMessage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "EP":

                        try {
                            AutionMatchMessage autionMatchMessage =
                                    AutionMatchMessage.getHnxAutionMatches(socketServiceResponse.getF3Data()).get(0);
                            // The first auction-match entry is passed on as the latest match
                            // price.
                            stockOverviewInfoFragment.setLatestMatchPrice(autionMatchMessage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {

    }

    @Subscribe
    public void onGetMarketResult(MarketDataStatus marketDataStatus) {
        Log.d(TAG, "onGetMarketResult Re-get Market data: " + marketDataStatus.isRegetDone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult");

        // Choosing a stock in search clears the current view and switches stockSymbol. Since
        // onResume runs after this callback, it reloads the cache and subscribes to the new
        // symbol. The name is emptied so that the new stock's fills it, and the figures and news
        // are asked for again with the new symbol.
        if (requestCode == chooseBuyStockRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Unsubscribes the old symbol before switching; clearing the views and fragment
                // first keeps the previous stock's figures from showing under the new symbol.
                MarketSubscriberUtils.sendAllMarketUnSubscribe();
                tvMatchPrice.setText("");
                tvMatchChange.setText("");
                tvStockName.setText("");
                stockOverviewInfoFragment.reset();
                clearIndexStatisticsDatas();
                stockSymbol = data.getStringExtra(EXTRA_STOCK_SYMBOL);
                currentStockInfo = null;
                // The insight fragment only exists when its tab is shown, hence the null check.
                if (insightStockInfoFragment != null)
                    insightStockInfoFragment.getInsightInfo(stockSymbol);
                newsFragment.getNews(new ArrayList<>(Arrays.asList("03", stockSymbol)));
            }
        }
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Late replies are handled exactly like timely ones.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Only results equal to "1" with this instance's statistics key are processed; anything
        // else is dropped.
        if (socketServiceResponse.getF6Result().equals("1")) {
            if (socketServiceResponse.getOptionalKey().equals(KEY_GET_INDEX_STATISTICS_DETAIL)) {
                try {
                    // Reads currentStockInfo's T55, so a null snapshot throws here and the packet
                    // is ignored by the outer catch.
                    String primaryKey =
                            currentStockInfo.getT55() + "_ALTqMktInfo01_SymbolInfo";
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.beginTransaction();
                        // Each packet is stored as a new row under the same key, which is why
                        // loadLatestStatistics merges all rows and getStatisticsDetail deletes
                        // them before requesting.
                        HisStatisticsData hisStatisticsData = realm.createObject(HisStatisticsData.class, UUID.randomUUID().toString());
                        hisStatisticsData.setKeyValue(primaryKey);
                        hisStatisticsData.setJsonData(socketServiceResponse.getF3Data());
                        realm.commitTransaction();
                        Log.d(TAG, "KEY_GET_INDEX_STATISTICS_DETAIL insert primaryKey: " + primaryKey + " DONE");
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }

                    indexStatisticsDetailList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    // Only a packet whose F2Packet parses to 0 or less pushes the accumulated
                    // list; e.g. a reply in three packets where only the last has 0 stores three
                    // rows and pushes once. A non-numeric value throws and nothing is pushed.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) > 0) {
                        // the continue packet
                    } else {
                        stockOverviewInfoFragment.setStatisticsDetailDatas(indexStatisticsDetailList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
