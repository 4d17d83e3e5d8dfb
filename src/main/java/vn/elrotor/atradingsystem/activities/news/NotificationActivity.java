/*
 * Lists notifications page by page from a socket service and lets the user mark one or all of them
 * through the same service. Requests go out through ALTPresenter, each tagged with a key, and
 * every reply comes back into process, which uses that key to tell list replies from update
 * replies. Scrolling to the end starts a short timer that asks for the page after the last item's
 * C3, and pull-to-refresh clears the list and starts over. isLoadingMore and isGetNotifyFinish
 * keep page requests from overlapping or running past the last page.
 */
package vn.elrotor.atradingsystem.activities.news;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.adapters.news.NotificationRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Serves as both the view and the response callback given to ALTPresenterImpl, so every reply
 * lands in onResponse, onResponseAfterTimeout or onTimeout here.
 */
public class NotificationActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    ALTPresenter altPresenter;
    // Declare Variable
    Toolbar toolbar;
    RecyclerView recyclerViewNotification;
    NotificationRecyclerAdapter notificationRecyclerAdapter;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Load more
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * When true, the next onResume clears and reloads the list, then resets the flag.
     */
    boolean isReload;
    CountDownTimer loadMoreCountDownTimer;
    String TAG = NotificationActivity.class.getSimpleName();
    /**
     * Random tags matched against each reply's optional key; the list key is replaced on every
     * reload, so replies to requests sent before it no longer match either branch of process and
     * are dropped.
     */
    String KEY_GET_NOTIFICATION_LIST = StringUtils.random();
    String KEY_UPDATE_NOTIFICATION = StringUtils.random();
    ArrayList<StandardResModel> notificationList = new ArrayList<>();
    /**
     * Position of the item whose single update is in flight; -1 marks a mark-all request, which
     * process answers by reloading instead.
     */
    int updatePosition = -1;
    StandardResModel updateItem;
    /**
     * Set when a page returns fewer than 20 items, which stops further load-more requests until a
     * reload clears it.
     */
    private boolean isGetNotifyFinish;
    /**
     * True from the moment a next-page request is sent until its reply or a timeout arrives, so
     * only one page request runs at a time.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        setContentView(R.layout.activity_notification);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        recyclerViewNotification = findViewById(R.id.recyclerViewNotification);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
        setTitle(getString(R.string.notification));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewNotification.setLayoutManager(mLayoutManager);
        notificationRecyclerAdapter = new NotificationRecyclerAdapter(this, notificationList) {
            @Override
            public void OnItemClicked(int position, StandardResModel newsAPIResponse) {
                // An item whose C2 is N is first sent an update with its position remembered, and
                // opening it waits for that reply; any other item is opened at once.
                if (newsAPIResponse.getC2().equals("N")) {
                    NotificationActivity.this.updatePosition = position;
                    NotificationActivity.this.updateItem = newsAPIResponse;
                    NotificationActivity.this.updateNotifyStatus(newsAPIResponse, false);
                } else {
                    NotificationActivity.this.gotoNotifyDetailActivity(newsAPIResponse);
                }
            }
        };
        recyclerViewNotification.setAdapter(notificationRecyclerAdapter);
        recyclerViewNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. Example: 8 visible children starting at
                // position 12 in a list of 20 gives 8 + 12 >= 20, so the end is reached and the
                // timer starts.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (!isGetNotifyFinish && !isLoadingMore) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            startLoadMoreTimer();
                        }
                    }
                }
            }
        });
        // Pulling down starts a full reload; the spinner is stopped in process when any reply
        // arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadNotification();
            }
        });
        altPresenter = new ALTPresenterImpl(this, this, this);
        // The first page is requested with 999999 as its starting value, the same value
        // reloadNotification uses.
        getNotificationList("999999");
    }

    void gotoNotifyDetailActivity(StandardResModel newsAPIResponse) {
        // No detail screen is opened for any notification type yet
        if (newsAPIResponse.getC4().startsWith("ORD")) {
        } else if (newsAPIResponse.getC4().startsWith("STK")) {
        } else if (newsAPIResponse.getC4().startsWith("CASH")) {
        }
    }

    void updateNotifyStatus(StandardResModel standardResModel, boolean isAll) {
        // Both branches send operation U to ALTxCommon01_NotifyMgt with parameters 1 and the
        // item's C0; the third is the literal ALL for mark-all or the item's own C3 for a single
        // item.
        if (isAll) {
            // Resetting the position to -1 is what makes process take the reset-and-reload branch
            // when this reply arrives.
            updatePosition = -1;
            String[] paras = new String[]{"1", standardResModel.getC0(), "ALL"};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_UPDATE_NOTIFICATION, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_NotifyMgt", paras);
            ioServiceHandle.setOperation("U");
            altPresenter.sendRequest(ioServiceHandle);
        } else {
            String[] paras = new String[]{"1", standardResModel.getC0(), standardResModel.getC3()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_UPDATE_NOTIFICATION, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_NotifyMgt", paras);
            ioServiceHandle.setOperation("U");
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    void startLoadMoreTimer() {
        // Each call cancels the pending timer and starts a fresh 200 ms one, so a burst of scroll
        // events yields a single request 200 ms after the last of them.
        if (loadMoreCountDownTimer != null)
            loadMoreCountDownTimer.cancel();

        loadMoreCountDownTimer = new CountDownTimer(200, 10) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The checks are repeated when the timer fires because a reload or reply may have
                // changed the state during the delay; the next page is asked for after the C3 of
                // the last item held.
                if (notificationList.size() > 0 && !isLoadingMore) {
                    isLoadingMore = true;
                    getNotificationList(notificationList.get(notificationList.size() - 1).getC3());
                }
            }
        };
        loadMoreCountDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        // The flag is cleared before reloading so each setting triggers one reload.
        if (isReload) {
            isReload = false;
            reloadNotification();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Order matters: the list is emptied and the adapter told first, the finished flag cleared so
     * paging can resume, and the key replaced before the new request so late replies to the old
     * key are ignored.
     */
    void reloadNotification() {
        notificationList.clear();
        notificationRecyclerAdapter.notifyDataSetChanged();
        isGetNotifyFinish = false;
        KEY_GET_NOTIFICATION_LIST = StringUtils.random();
        getNotificationList("999999");
    }

    void getNotificationList(String timeStamp) {
        // Query type 2 and the starting value go to ALTqCommon01_NotifyMgt under the current list
        // key.
        String[] paras = new String[]{"2", timeStamp};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_NOTIFICATION_LIST, SocketHeader.REQ_MSG.toString(), "ALTqCommon01", "ALTqCommon01_NotifyMgt", paras);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_all_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the mark-all item is handled here; any other item goes to the default handling.
        if (item.getItemId() != R.id.menuAll) {
            return super.onOptionsItemSelected(item);
        }
        // Mark-all takes its C0 from the first listed item, so with an empty list nothing is sent,
        // yet the selection still counts as handled.
        if (notificationList.size() > 0) {
            updateNotifyStatus(notificationList.get(0), true);
        }

        return true;
    }

    private void startVirtualData() {

        StandardResModel orderNotify_New = new StandardResModel();
        orderNotify_New.setC4("ORD_NEW");
        orderNotify_New.setC1(StringUtils.loadJSONFromAsset(this, orderNotify_New.getC4() + ".json"));

        StandardResModel orderNotify_Reject = new StandardResModel();
        orderNotify_Reject.setC4("ORD_REJ");
        orderNotify_Reject.setC1(StringUtils.loadJSONFromAsset(this, orderNotify_Reject.getC4() + ".json"));

        StandardResModel orderNotify_Reject8 = new StandardResModel();
        orderNotify_Reject8.setC4("ORD_REJ8");
        orderNotify_Reject8.setC1(StringUtils.loadJSONFromAsset(this, orderNotify_Reject8.getC4() + ".json"));

        StandardResModel orderNotify_Match = new StandardResModel();
        orderNotify_Match.setC4("ORD_MTH");
        orderNotify_Match.setC1(StringUtils.loadJSONFromAsset(this, orderNotify_Match.getC4() + ".json"));

        StandardResModel orderNotify_Cancel = new StandardResModel();
        orderNotify_Cancel.setC4("ORD_CNL");
        orderNotify_Cancel.setC1(StringUtils.loadJSONFromAsset(this, orderNotify_Cancel.getC4() + ".json"));

        notificationList.add(orderNotify_New);
        notificationList.add(orderNotify_Reject);
        notificationList.add(orderNotify_Reject8);
        notificationList.add(orderNotify_Match);
        notificationList.add(orderNotify_Cancel);

        StandardResModel stkInc = new StandardResModel() {
            {
                setC4("STK_INC");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel stkDec = new StandardResModel() {
            {
                setC4("STK_DEC");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel stkHld = new StandardResModel() {
            {
                setC4("STK_HLD");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel stkRle = new StandardResModel() {
            {
                setC4("STK_RLE");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };

        notificationList.add(stkInc);
        notificationList.add(stkDec);
        notificationList.add(stkHld);
        notificationList.add(stkRle);

        StandardResModel cashInc = new StandardResModel() {
            {
                setC4("CASH_INC");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel cashDec = new StandardResModel() {
            {
                setC4("CASH_DEC");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel cashHld = new StandardResModel() {
            {
                setC4("CASH_HLD");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };
        StandardResModel cashRle = new StandardResModel() {
            {
                setC4("CASH_RLE");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };

        notificationList.add(cashInc);
        notificationList.add(cashDec);
        notificationList.add(cashHld);
        notificationList.add(cashRle);

        StandardResModel text = new StandardResModel() {
            {
                setC4("TEXT");
                setC1(StringUtils.loadJSONFromAsset(NotificationActivity.this, getC4() + ".json"));
            }
        };

        notificationList.add(text);
        notificationRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        process(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        process(socketServiceResponse);
    }

    @Override
    public void onTimeout() {
        // Clearing the flag after a timeout lets the next scroll to the end ask for the page
        // again; a reply that arrives later still goes through process.
        isLoadingMore = false;
    }

    void process(SocketServiceResponse socketServiceResponse) {
        // The refresh spinner stops on every reply, whichever request it answers.
        pullToRefresh.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_NOTIFICATION_LIST)) {
            // Cleared before the result check so that a failed page also lets scrolling try again.
            isLoadingMore = false;
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> newNotiList = new ArrayList<>(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    Log.d(TAG, "KEY_GET_NOTIFICATION_LIST newNotiList size: " + newNotiList.size());
                    // Example: a page of 12 items is short of 20, so it is taken as the last one
                    // and no further pages are asked for.
                    if (newNotiList.size() < 20) {
                        isGetNotifyFinish = true;
                    }
                    for (StandardResModel standardResModel : newNotiList) {
                        // TEXT and ORD_PIA notifications are not listed
                        if (standardResModel.getC4().startsWith("TEXT") || standardResModel.getC4().startsWith("ORD_PIA")) {

                        } else {
                            notificationList.add(standardResModel);
                        }
                    }
                    Log.d(TAG, "KEY_GET_NOTIFICATION_LIST notificationList size: " + notificationList.size());
                    // The adapter is redrawn only when F2Packet parses to zero or less; items from
                    // replies with a positive value are appended but appear only when a later
                    // redraw happens.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        notificationRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_GET_NOTIFICATION_LIST Message: " + socketServiceResponse.getF5Message());
                new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_UPDATE_NOTIFICATION)) {
            Log.d(TAG, "KEY_UPDATE_NOTIFICATION Message: " + socketServiceResponse.getF5Message());
            if (socketServiceResponse.getF6Result().equals("1")) {
                // A non-negative position means a single-item update: the remembered item's C2
                // becomes Y, the count kept by NotificationManager drops by one, and the item is
                // then opened.
                if (updatePosition >= 0) {
                    updateItem.setC2("Y");
                    notificationRecyclerAdapter.notifyDataSetChanged();
                    NotificationManager.getInstance().decreaseNotifyNumber();
                    gotoNotifyDetailActivity(updateItem);
                } else {
                    // After mark-all the count is reset and the list is reloaded from the first
                    // page.
                    NotificationManager.getInstance().resetNotifyNumber();
                    isReload = false;
                    reloadNotification();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message()).show();
            }
        }
    }
}
