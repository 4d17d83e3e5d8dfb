/*
 * Runs the market overview screen, which has three index chart tiles, an assets panel for
 * logged-in customers and a hot news list. onCreate registers with EventBus and opens a Realm that
 * lives as long as the fragment. onViewCreated builds the presenter and news adapter, then fetches
 * news from the server or restores the stored copy. onResume loads the charts in a staggered order
 * and refreshes the assets panel, and onPause unregisters EventBus and the charts' realtime feeds.
 * News replies come back through the presenter callbacks and are routed by a per-instance key,
 * while a MarketDataStatus event with isRegetDone reloads the charts, the assets panel and the
 * news.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.market.IndexDetailActivity;
import vn.elrotor.atradingsystem.activities.news.NewsDetailActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.common.HotNewsRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.fragments.base.HomeMarketFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.news.HotNewsModel;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.customview.AssetsInfoView;
import vn.elrotor.atradingsystem.widgets.customview.OverviewIndexInfo;

/**
 * Implements both ALTView and the presenter's response listener, and is passed as both to
 * ALTPresenterImpl; showLoading and hideLoading do nothing, because the swipe spinner shows
 * progress instead.
 */
public class OverviewFragment extends BaseFragment implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = OverviewFragment.class.getSimpleName();

    View rootView;
    /**
     * Created in onCreate on the main thread, so every post and postDelayed below runs on the main
     * looper; onDestroy drops whatever is still queued.
     */
    Handler handler;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The sub-account shown in the assets panel. It comes from AccountHelper, or from the first
     * entry of a group when none is set, or from the account-selection result.
     */
    SubAccountInfo currentSubAccount;
    AssetsInfoView assetsView;
    RecyclerView recyclerViewHotNews;

    public static OverviewFragment newInstance() {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    OverviewIndexInfo overviewIndexInfo1;

    OverviewIndexInfo overviewIndexInfo2;

    OverviewIndexInfo overviewIndexInfo3;

    private CountDownTimer startLoginCountdownTimer;
    /**
     * Once true, showAssetsInfo stops scheduling the login prompt. It is set when the timer
     * finishes with no user, or when onPause cancels a pending timer, so the prompt is offered at
     * most once per fragment instance.
     */
    private boolean isLoginActivityShown;

    /**
     * Matched in onActivityResult to recognise the reply from OrderAccountSelectionActivity.
     */
    private final int chooseAccountRequestCode = 777;

    /**
     * Random for each instance and sent as the request's optional key; processData handles only
     * responses that carry this same key.
     */
    String KEY_GET_HOT_NEWS = StringUtils.random();
    /**
     * Handed to the adapter in onViewCreated. getHotNewsList clears it, restoreHotNews and
     * processData append to it, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<HotNewsModel> hotNewsList = new ArrayList<>();
    HotNewsRecyclerAdapter hotNewsRecyclerAdapter;

    ALTPresenter altPresenter;

    /**
     * Opened in onCreate on the main thread, closed in onDestroy and used by storeHotNews. The
     * background readers open their own instances, because a Realm instance belongs to the thread
     * that opened it.
     */
    private Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        // registerEventBus checks isRegistered first, so calling it here, in onViewCreated and in
        // onResume registers the fragment only once.
        registerEventBus();
        handler = new Handler();
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_overview, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        overviewIndexInfo1 = rootView.findViewById(R.id.overviewIndexInfo1);
        overviewIndexInfo2 = rootView.findViewById(R.id.overviewIndexInfo2);
        overviewIndexInfo3 = rootView.findViewById(R.id.overviewIndexInfo3);

        assetsView = rootView.findViewById(R.id.assetsView);

        recyclerViewHotNews = rootView.findViewById(R.id.recyclerViewHotNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewHotNews.setLayoutManager(layoutManager);

        // Navigates only when the parent fragment is a HomeMarketFragment; under any other parent
        // the tap does nothing.
        rootView.findViewById(R.id.rlGroupViewIndexList).setOnClickListener(view -> {
            if (getParentFragment() instanceof HomeMarketFragment) {
                ((HomeMarketFragment) getParentFragment()).transactFragment(IndexListFragment.newInstance());
            }
        });

        // Assumes the host activity is a MainTabbarActivity and switches it to tab index 2.
        rootView.findViewById(R.id.rlGroupNews).setOnClickListener(view -> {
            ((MainTabbarActivity) requireActivity()).gotoTab(2);
        });

        // Pull-to-refresh clears and re-requests the news. The spinner is stopped in processData
        // or onTimeout.
        swipeRefreshLayout.setOnRefreshListener(this::getHotNewsList);

        overviewIndexInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keys passed here are the same ones loadMarketData sets on each tile, so the
                // detail screen opens the index the tile shows.
                gotoIndexDetailActivity("HSX|I|HSXIndex");
            }
        });

        overviewIndexInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoIndexDetailActivity("HNX|I|HNXIndex");
            }
        });

        overviewIndexInfo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoIndexDetailActivity("HNX|I|HNXUpcomIndex");
            }
        });

        return rootView;
    }

    /**
     * The key travels to IndexDetailActivity in the "INDEX_KEY" extra.
     */
    void gotoIndexDetailActivity(String key) {
        Intent intent = new Intent(getActivity(), IndexDetailActivity.class);
        intent.putExtra("INDEX_KEY", key);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        // The anonymous subclass supplies the item click, which opens NewsDetailActivity with the
        // tapped model in the "NEWS" extra.
        hotNewsRecyclerAdapter = new HotNewsRecyclerAdapter(getActivity(), hotNewsList) {
            @Override
            public void OnItemClicked(HotNewsModel hotNewsModel) {
                Intent intent = new Intent(OverviewFragment.this.getActivity(), NewsDetailActivity.class);
                intent.putExtra("NEWS", hotNewsModel);
                OverviewFragment.this.startActivity(intent);
            }
        };
        recyclerViewHotNews.setAdapter(hotNewsRecyclerAdapter);

        registerEventBus();

        // When the market server is connected, news is requested 500 ms later; otherwise the list
        // is filled from the copy stored in Realm.
        if (ConnectionStatusUtil.getInstance().isMarketServerConnected()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHotNewsList();
                }
            }, 500);
        } else {
            restoreHotNews();
        }
    }

    void restoreHotNews() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Opens a short-lived Realm in try-with-resources. copyFromRealm detaches the
                // objects, so they stay usable in hotNewsList after this instance closes.
                try (Realm realm = Realm.getDefaultInstance()) {
                    RealmResults<HotNewsModel> result = realm.where(HotNewsModel.class).findAll();
                    hotNewsList.addAll(realm.copyFromRealm(result));
                    hotNewsRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Charts load before the assets panel. Both run again on each resume, after onPause has
        // stopped the realtime feeds.
        loadMarketData();

        registerEventBus();
        showAssetsInfo();
    }

    void registerEventBus() {
        Log.d(TAG, "registerEventBus");
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Posts one runnable for each tile: HSX at once, HNX after 400 ms and UPCOM after 700 ms. Each
     * runnable sets the tile's key and then acts on two conditions. If history is done and the
     * chart exists, only the entries are updated; if the chart does not exist, it is drawn whether
     * or not history is done. If history is not done but the chart already exists, nothing happens
     * until a later call.
     */
    void loadMarketData() {
        Log.d(TAG, "loadMarketData");
        handler.post(new Runnable() {
            @Override
            public void run() {
                //HSX first
                overviewIndexInfo1.setIndexKey("HSX|I|HSXIndex");

                if (MarketInfoManager.getInstance().isGetHisHSXDone()) { //HSX historical data is ok
                    if (overviewIndexInfo1.isDrawChartDone()) { //Only update series data entries
                        overviewIndexInfo1.updateChartEntries();
                    } else { //Create chart and set series data entries
                        drawCombineChart(overviewIndexInfo1, "HSX|I|HSXIndex");
                    }
                } else { //Didn't receive HSX historical data yet
                    if (!overviewIndexInfo1.isDrawChartDone()) { //Didn't create combined HSX chart --> CREATE IT, no data
                        drawCombineChart(overviewIndexInfo1, "HSX|I|HSXIndex");
                    }
                }
            }
        });

        handler.postDelayed(() -> {
            overviewIndexInfo2.setIndexKey("HNX|I|HNXIndex");

            if (MarketInfoManager.getInstance().isGetHisHNXDone()) { //HNX historical data is ok
                if (overviewIndexInfo2.isDrawChartDone()) { //Only update series data entries
                    overviewIndexInfo2.updateChartEntries();
                } else {//Create chart and set series data entries
                    drawCombineChart(overviewIndexInfo2, "HNX|I|HNXIndex");
                }
            } else { //Didn't receive HNX historical data yet
                if (!overviewIndexInfo2.isDrawChartDone()) { //Didn't create combined HNX chart --> CREATE IT, no data
                    drawCombineChart(overviewIndexInfo2, "HNX|I|HNXIndex");
                }
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overviewIndexInfo3.setIndexKey("HNX|I|HNXUpcomIndex");

                if (MarketInfoManager.getInstance().isGetHisUPCDone()) { //UPC historical data is ok
                    if (overviewIndexInfo3.isDrawChartDone()) { //Only update series data entries
                        overviewIndexInfo3.updateChartEntries();
                    } else { //Create chart and set series data entries
                        drawCombineChart(overviewIndexInfo3, "HNX|I|HNXUpcomIndex");
                    }
                } else { //Didn't receive UPC historical data yet
                    if (!overviewIndexInfo3.isDrawChartDone()) { //Didn't create combined UPC chart --> CREATE IT, no data
                        drawCombineChart(overviewIndexInfo3, "HNX|I|HNXUpcomIndex");
                    }
                }
            }
        }, 700);

        // Cleared straight away on the calling thread, before any of the three posted runnables
        // has run.
        MarketInfoManager.getInstance().setMarketDataReload(false);
    }

    /**
     * Loads stored history for the index whose U8 equals indexName, sorts it by ascending seq,
     * then appends the live points from MarketInfoManager after it, so the chart runs from history
     * into the current session. Reading happens on a new thread, drawing on the main thread.
     */
    void drawCombineChart(OverviewIndexInfo overviewIndexInfo, String indexName) {
        // Filled only on the worker thread below; the lambda captures this local, which is never
        // reassigned.
        ArrayList<IndexInfo> indexHisInfo = new ArrayList<>();

        new Thread() {
            @Override
            public void run() {
                try (Realm realm = Realm.getDefaultInstance()) {
                    // Selects the stored rows whose U8 field equals the index key, for example
                    // every row with U8 "HSX|I|HSXIndex".
                    RealmResults<IndexInfo> hisList = realm.where(IndexInfo.class).equalTo("U8", indexName).findAll();
                    indexHisInfo.addAll(realm.copyFromRealm(hisList));
                    Collections.sort(indexHisInfo, new Comparator<IndexInfo>() {
                        @Override
                        public int compare(IndexInfo o1, IndexInfo o2) {
                            // A subtraction comparator that orders rows by ascending seq; for seq
                            // 3 and 7 it returns -4, so the row with seq 3 comes first.
                            return o1.getSeq() - o2.getSeq();
                        }
                    });

                    // Copies the manager's current points into a new list, so later changes to the
                    // manager's data do not affect this chart build.
                    ArrayList<IndexInfo> marketList = new ArrayList<IndexInfo>(MarketInfoManager.getInstance().getSortedLatestIndex(indexName));

                    // History comes first and live points follow, which sets the left-to-right
                    // order the chart receives.
                    ArrayList<IndexInfo> alllist = new ArrayList<>();
                    alllist.addAll(indexHisInfo);
                    alllist.addAll(marketList);

                    // The chart's lists are also changed by realtime updates on the main thread.
                    overviewIndexInfo.post(() -> overviewIndexInfo.drawCombineChart(alllist));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Clears the list and refreshes the adapter before sending, so old items disappear while the
     * reply is pending; processData appends the reply. The request is marked public and tagged
     * with KEY_GET_HOT_NEWS.
     */
    void getHotNewsList() {
        hotNewsList.clear();
        hotNewsRecyclerAdapter.notifyDataSetChanged();

        String[] params = {"01", "5"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_GET_HOT_NEWS, SocketHeader.REQ_MSG.toString(), "ALTqNews", "ALTqNews_NewsInfo", params);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Shows the panel only for a customer. If AccountHelper has no current sub-account, it takes
     * the first entry of whichever list the map's value iterator yields first and stores it back
     * as current. With no user, or a non-customer, the panel is hidden.
     */
    public void loadAssets() {
        UserInfoItem user = AccountHelper.getInstance().getUserInfo();
        Log.d(TAG, "loadAssets userInfo: " + (user == null ? "NULL" : "NOT null"));

        if ((user != null) && (user.isCustomer())) {
            assetsView.setVisibility(View.VISIBLE);
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            if (currentSubAccount == null) {
                ArrayList<SubAccountInfo> accountInfoList = user.getAccountInfoHashMap().values().iterator().next();
                currentSubAccount = accountInfoList.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }

            assetsView.loadAssetsInfo(currentSubAccount);
        } else {
            assetsView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling the previous timer leaves at most one pending prompt. After 2000 ms, ticks being
     * ignored, it checks again that no user is logged in and sets the flag. It opens LoginActivity
     * only if is_login_view_default is on, yet the flag is set either way, so the prompt is not
     * scheduled again.
     */
    void startLoginActivity() {
        if (startLoginCountdownTimer != null)
            startLoginCountdownTimer.cancel();

        startLoginCountdownTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (AccountHelper.getInstance().getUserInfo() == null) {
                    isLoginActivityShown = true;
                    if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_login_view_default)
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        };
        startLoginCountdownTimer.start();
    }

    /**
     * There are four cases. With no user, the panel is hidden and the login prompt is scheduled
     * once. For a non-customer nothing on the panel changes and startEventProcess is not called. A
     * customer with an empty account map gets a hidden panel. A customer with accounts sees the
     * current or a newly chosen sub-account. Every customer, with accounts or not, then triggers
     * startEventProcess on the host activity.
     */
    public void showAssetsInfo() {
        Log.d(TAG, "showAssetsInfo");
        if (AccountHelper.getInstance().getUserInfo() == null) {
            assetsView.setVisibility(View.GONE);
            Log.d(TAG, "showAssetsInfo user is NULL");
            if (!isLoginActivityShown) {
                startLoginActivity();
            }
        } else {
            if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0) {
                    currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
                    if (currentSubAccount == null) {
                        // C0 is upper-cased to form the map key, so "abc" looks up "ABC".
                        // Objects.requireNonNull throws NullPointerException when that key has no
                        // entry.
                        String userGroupName = AccountHelper.getInstance().getUserInfo().getC0().toUpperCase();
                        ArrayList<SubAccountInfo> accountInfoList = new ArrayList<>(Objects.requireNonNull(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(userGroupName)));
                        if (accountInfoList.size() > 0) {
                            currentSubAccount = accountInfoList.get(0);
                            AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                            assetsView.setVisibility(View.VISIBLE);
                            assetsView.loadAssetsInfo(currentSubAccount);
                        } else {
                            assetsView.setVisibility(View.GONE);
                        }
                    } else {
                        assetsView.setVisibility(View.VISIBLE);
                        assetsView.loadAssetsInfo(currentSubAccount);
                    }

                    // This branch is only reached when the map is non-empty, so the check means
                    // two or more groups; only then can the panel open the account picker.
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() != 1) {
                        assetsView.setiAccountSellection(new AssetsInfoView.IAccountSellection() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                                startActivityForResult(intent, chooseAccountRequestCode);
                            }
                        });
                    }

                    assetsView.setiAssetsSellection(new AssetsInfoView.IAssetsSellection() {
                        @Override
                        public void onClick() {
                            ((MainTabbarActivity) requireActivity()).gotoAssetsTab();
                        }
                    });
                } else {
                    assetsView.setVisibility(View.GONE);
                }

                ((MainTabbarActivity) requireActivity()).startEventProcess();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // Unregistering while paused stops market and account events from reaching the hidden
        // fragment; onResume registers it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Stops each tile's live updates; on resume, loadMarketData brings the charts up to date
        // again before new live points arrive.
        overviewIndexInfo1.unregisterRealtime();
        overviewIndexInfo2.unregisterRealtime();
        overviewIndexInfo3.unregisterRealtime();

        // Setting the flag here means a prompt cut short by leaving the screen is not scheduled
        // again on resume.
        if (startLoginCountdownTimer != null) {
            startLoginCountdownTimer.cancel();
            isLoginActivityShown = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Drops the queued chart loads and delayed news and assets runnables, so none of them
        // touch the views after destruction.
        handler.removeCallbacksAndMessages(null);
        realm.close();
    }

    /**
     * Acts only when isRegetDone is true. The charts reload at once through handler posts, and 500
     * ms later the assets panel and the news are refreshed on the main looper.
     */
    @Subscribe
    public void onGetMarketResult(MarketDataStatus marketDataStatus) {
        Log.d(TAG, "onGetMarketResult isRegetDone: " + marketDataStatus.isRegetDone);
        if (marketDataStatus.isRegetDone) {
            loadMarketData();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAssetsInfo();
                    getHotNewsList();
                }
            }, 500);
        }
    }

    /**
     * Only hides the panel when StringUtils.isNullString reports C0 as null; showing it again is
     * left to showAssetsInfo.
     */
    @Subscribe
    public void onAccountUpdate(UserInfoItem userInfo) {
        Log.d(TAG, "onAccountUpdate");
        if (StringUtils.isNullString(userInfo.getC0())) {
            assetsView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list returns before any transaction is opened. Otherwise all items are upserted
     * with insertOrUpdate in a single transaction on the fragment's Realm, so it must be called on
     * the main thread where that Realm was opened.
     */
    public void storeHotNews(List<HotNewsModel> hotNewsList) {
        if (hotNewsList.size() == 0)
            return;

        realm.beginTransaction();
        RealmList<HotNewsModel> newsRealmList = new RealmList<>();
        newsRealmList.addAll(hotNewsList);
        realm.insertOrUpdate(newsRealmList);
        realm.commitTransaction();
    }

    /**
     * Stops only the spinner. A reply that arrives late still comes through onResponseAfterTimeout
     * and is handled like a normal one.
     */
    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processData(response);
    }

    /**
     * The spinner stops for every response, but the list changes only when the optional key
     * matches and F6Result is "1". The parse and adapter update run on the UI thread and are
     * skipped if the fragment has no activity. If getHotNewsList throws, addAll never runs and the
     * list is left as it was.
     */
    void processData(SocketServiceResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_HOT_NEWS)) {
            if (response.getF6Result().equals("1")) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    try {
                        this.hotNewsList.addAll(HotNewsModel.getHotNewsList(response.getF3Data()));
                        hotNewsRecyclerAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Stores the chosen sub-account only in the field and does not reload the panel. The next run
     * of showAssetsInfo reassigns the field from AccountHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                currentSubAccount = data.getParcelableExtra("OrderSubAccount");
            }
        }
    }
}
