/*
 * Shows one watch list, either a suggested category or a user favourite group, depending on which
 * factory argument was set, with live prices and related news. onViewCreated calls the matching
 * getStockList, which sends a request through ALTPresenter tagged with one of the random keys.
 * processData routes each reply by that key, appends the pages, and on the last page fills
 * stockSymbolList, subscribes to market data and requests news. EventBus then delivers
 * subscription rows, price updates and favourite-group changes, and each one is applied by its
 * index in stockSymbolList. onPause ends the subscription and onResume starts it again.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.activities.news.NewsDetailActivity;
import vn.elrotor.atradingsystem.adapters.common.HotNewsRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.market.FavStockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.market.SuggestStockDetailRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.base.BaseToolbarFragment;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.news.HotNewsModel;
import vn.elrotor.atradingsystem.models.news.SuggestCategory;
import vn.elrotor.atradingsystem.models.notifymodels.FavGroupItem;
import vn.elrotor.atradingsystem.models.notifymodels.FavItem;
import vn.elrotor.atradingsystem.models.notifymodels.UserFavorite;
import vn.elrotor.atradingsystem.models.order.OrderParsingObject;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class WatchListDetailFragment extends BaseToolbarFragment implements ALTView, ALTPresenter.OnALTPresenterResponse {
    private final String TAG = WatchListDetailFragment.class.getSimpleName();
    /**
     * Extra set to true on the search intent opened from the options menu.
     */
    public final static String IS_PUSH_RESULT = "IS_PUSH_RESULT";
    /**
     * Request code given to startActivityForResult and checked again in onActivityResult.
     */
    public static final int searchRequestCode = 9999;

    /**
     * Built in onCreate with this fragment as both view and listener, so replies come back through
     * onResponse and onResponseAfterTimeout.
     */
    private ALTPresenter altPresenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView stockListRecyclerView, newsListRecyclerView;
    private HotNewsRecyclerAdapter hotNewsRecyclerAdapter;
    private SuggestStockDetailRecyclerAdapter suggestStockDetailRecyclerAdapter;
    private FavStockInfoRecyclerAdapter favStockInfoRecyclerAdapter;

    private SuggestCategory suggestCategory;
    private UserFavorite userFavorite;

    /**
     * Symbol chosen in the search screen, held until onResume sends the add request and then reset
     * to null.
     */
    private String newStockFavItem;

    /**
     * Each instance draws its own keys, and processData compares a reply's optional key with them
     * to decide which handler runs.
     */
    private final String KEY_GET_NEWS           = StringUtils.random();
    private final String KEY_GET_SUGGEST_STOCK_LIST = StringUtils.random();
    private final String KEY_GET_FAV_STOCK_LIST = StringUtils.random();
    private final String KEY_ADD_FAV_ITEM       = StringUtils.random();
    private final String KEY_REMOVE_FAV_ITEM    = StringUtils.random();

    /**
     * Symbols in display order: an index in this list is used as the adapter position and as the
     * index into the active row list.
     */
    private ArrayList<String> stockSymbolList = new ArrayList<>();
    /**
     * Rows of the suggested list, appended page by page in processData and shown by the suggest
     * adapter.
     */
    private ArrayList<StandardResModel> suggestStockList = new ArrayList<>();
    /**
     * Rows of the favourite group, appended page by page, and the source of the symbols that are
     * subscribed.
     */
    private ArrayList<StandardResModel> favStockList = new ArrayList<>();
    /**
     * Live rows for favourite mode, filled by subscription replies and replaced one by one by
     * price updates.
     */
    private final ArrayList<StockInfo> stockInfoList = new ArrayList<>();
    /**
     * News rows shared with the news adapter, cleared and refilled by getNewsList.
     */
    private ArrayList<HotNewsModel> hotNewsList = new ArrayList<>();

    private final Handler handler = new Handler();

    /**
     * Creates the suggested-category mode, and onCreate reads the category back under the same
     * key.
     */
    public static WatchListDetailFragment newInstance(SuggestCategory suggestCategory) {
        WatchListDetailFragment watchListDetailFragment = new WatchListDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("SuggestCategory", suggestCategory);
        watchListDetailFragment.setArguments(args);
        return watchListDetailFragment;
    }

    /**
     * Creates the favourite-group mode; when this argument is present, onCreate turns on the
     * options menu.
     */
    public static WatchListDetailFragment newInstance(UserFavorite userFavorite) {
        WatchListDetailFragment watchListDetailFragment = new WatchListDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("UserFavorite", userFavorite);
        watchListDetailFragment.setArguments(args);
        return watchListDetailFragment;
    }

    // ----------------------------------------------------------------------------
    // ---------------------------------- Lifecycle ----------------------------------
    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // requireActivity throws if the fragment is not attached, so the presenter can only be
        // built once the fragment has an activity.
        altPresenter = new ALTPresenterImpl(requireActivity(), this, this);
        suggestCategory = getArguments().getParcelable("SuggestCategory");
        userFavorite = getArguments().getParcelable("UserFavorite");
        // Only favourite mode shows the add-stock action, because adding goes to a group id.
        if (userFavorite != null) {
            this.setHasOptionsMenu(true);
        }
    }

    @Override
    public void loadLayoutFromResIdToViewStub(View view, ViewGroup container) {
        Log.d(TAG, "loadLayoutFromResIdToViewStub");
        // A retained instance keeps its lists, keys and pending symbol across a configuration
        // change, while this method rebuilds the views.
        this.setRetainInstance(true);
        // The stock adapters belong to the old views and activity, so they are built again.
        favStockInfoRecyclerAdapter = null;
        suggestStockDetailRecyclerAdapter = null;
        ViewStub stub = view.findViewById(R.id.baseContainerViewStub);
        stub.setLayoutResource(R.layout.fragment_watch_list_detail);
        stub.inflate();

        // These lookups run after the stub is inflated, so the watch-list layout is already part
        // of rootView.
        swipeRefreshLayout  = rootView.findViewById(R.id.pullToRefresh);
        stockListRecyclerView = rootView.findViewById(R.id.stockListRecyclerView);
        newsListRecyclerView = rootView.findViewById(R.id.newsListRecyclerView);

        LinearLayoutManager stockListLayoutManager = new LinearLayoutManager(getActivity());
        stockListRecyclerView.setLayoutManager(stockListLayoutManager);

        LinearLayoutManager newsListLayoutManager = new LinearLayoutManager(getActivity());
        newsListRecyclerView.setLayoutManager(newsListLayoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Built again on every view creation over the same hotNewsList, so news already loaded is
        // shown at once.
        hotNewsRecyclerAdapter = new HotNewsRecyclerAdapter(getActivity(), hotNewsList) {
            @Override
            public void OnItemClicked(HotNewsModel newsModel) {
                Intent newsDetail = new Intent(getActivity(), NewsDetailActivity.class);
                newsDetail.putExtra("NEWS", newsModel);
                startActivity(newsDetail);
            }
        };
        newsListRecyclerView.setAdapter(hotNewsRecyclerAdapter);

        // Pull to refresh reloads the list for the active mode, and processData or onTimeout then
        // stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (suggestCategory != null)
                getStockList(suggestCategory);
            else if (userFavorite != null)
                getStockList(userFavorite);
        });

        // Sets the title from the category's C2 or the group name and starts the first load, with
        // the category taking priority if both were set.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (suggestCategory != null) {
                    setTitle(suggestCategory.getC2());
                    getStockList(suggestCategory);
                }
                else if (userFavorite != null) {
                    setTitle(userFavorite.getGroupName());
                    getStockList(userFavorite);
                }
            }
        });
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
        // onActivityResult runs before onResume, so a symbol picked in search is sent here, once
        // the fragment is active again.
        if (newStockFavItem != null) {
            addStock(newStockFavItem);
        }
        // Suggest mode subscribes again whenever it has symbols. Favourite mode subscribes again
        // only when the bus registration is gone.
        if (stockSymbolList.size() != 0 && (userFavorite == null || !EventBus.getDefault().isRegistered(this))) {
            // In favourite mode the subscription reply re-appends every row to stockInfoList, so
            // the list is emptied first to avoid duplicate rows. It subscribes again only after
            // onPause unregistered: a group load answered before the first resume has subscribed
            // already, and a second subscription would add every row a second time.
            if (userFavorite != null)
                stockInfoList.clear();
            this.registerBusEvent();
            sendMarketSubscribe("", stockSymbolList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Ends both the bus registration and every market subscription, so no updates reach the
        // rows while the fragment is paused, and onResume restores both.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unregisterBusEvent();
                sendAllMarketUnSubscribe();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Sends the unsubscribe-all request once more as the fragment is destroyed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendAllMarketUnSubscribe();
            }
        });
    }

    // ----------------------------------------------------------------------------
    // ----------------------------------- Options Menu -----------------------------------
    // ----------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add action opens SearchActivity for a result, and the chosen symbol comes back
        // through onActivityResult.
        inflater.inflate(R.menu.fav_add_item_menu, menu);
        MenuItem favAddAction = menu.findItem(R.id.favGroupAddAction);
        favAddAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra(IS_PUSH_RESULT, true);
                startActivityForResult(searchIntent, searchRequestCode);
                return true;
            }
        });
    }

    // ----------------------------------------------------------------------------
    // ---------------------------------- Stock List ----------------------------------
    // ----------------------------------------------------------------------------
    void getStockList(UserFavorite _userFavorite) {
        // Unregisters first, so no live update touches the lists while they are emptied;
        // sendStockSubscribe registers again after the last page.
        this.unregisterBusEvent();
        // The adapter is built once per view and keeps a reference to stockInfoList. The lists are
        // therefore cleared and refilled in place, never reassigned.
        if (favStockInfoRecyclerAdapter == null) {
            favStockInfoRecyclerAdapter = new FavStockInfoRecyclerAdapter(getActivity(), stockInfoList) {
                @Override
                public void OnItemClicked(StockInfo stockInfo) {
                    Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                    intent.putExtra("EXTRA_STOCK_SYMBOL", stockInfo.getT55());
                    intent.putExtra("EXTRA_STOCK_NAME", stockInfo.getU9());
                    // The click and remove handlers use the group captured when the adapter
                    // was built.
                    intent.putExtra("EXTRA_FAV_GROUP_ID", String.valueOf(_userFavorite.getGroupID()));
                    startActivity(intent);
                }

                @Override
                public void OnRemove(StockInfo stockInfo) {
                    String[] params = new String[]{
                            "FAV_ITEM_REMOVE",
                            "" + _userFavorite.getGroupID(),
                            stockInfo.getT55()
                    };
                    IOServiceHandle removeFavItem = new IOServiceHandle(getActivity(), KEY_REMOVE_FAV_ITEM, SocketHeader.REQ_MSG.toString(),
                            "ALTxCommon01", "ALTxCommon01_0820", params);
                    removeFavItem.setOperation("D");
                    altPresenter.sendRequest(removeFavItem);
                }
            };
            stockListRecyclerView.setAdapter(favStockInfoRecyclerAdapter);
        }
        favStockList.clear();
        stockSymbolList.clear();
        stockInfoList.clear();
        // Tells the adapter the list is now empty, so it does not bind stale positions while the
        // reload is in flight.
        favStockInfoRecyclerAdapter.notifyDataSetChanged();
        String[] parameters = new String[] {
                "4",
                String.valueOf(_userFavorite.getGroupID())
        };
        IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_GET_FAV_STOCK_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqCommon01", "ALTqCommon01_0820_02", parameters);
        altPresenter.sendRequest(serviceHandle);
    }

    /**
     * Suggest-mode loader: the same clear-then-request pattern, with the rows kept in
     * suggestStockList instead of stockInfoList.
     */
    void getStockList(SuggestCategory _suggestCategory) {
        this.unregisterBusEvent();
        // Built once per view over suggestStockList, which is why that list is only cleared and
        // appended to.
        if (suggestStockDetailRecyclerAdapter == null) {
            suggestStockDetailRecyclerAdapter = new SuggestStockDetailRecyclerAdapter(getActivity(), suggestStockList) {
                @Override
                public void OnItemClicked(StandardResModel stockInfo) {
                    Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                    intent.putExtra("EXTRA_STOCK_SYMBOL", stockInfo.getC2());
                    startActivity(intent);
                }

                @Override
                public void OnBuySellActionClicked(String action, StandardResModel resModel) {
                    OrderParsingObject orderParsingObject = new OrderParsingObject();
                    orderParsingObject.setStockInfo(resModel.getC2() + " - " + resModel.getC3());
                    // Any action other than BUY is treated as a sell, index 1.
                    if (action.equals("BUY"))
                        orderParsingObject.setBuySellIndex(0);
                    else
                        orderParsingObject.setBuySellIndex(1);
                    // The price is pre-filled from C5 only when it is non-zero; "0" leaves the
                    // order price unset. A non-numeric C5 makes parseDouble throw.
                    double fromPrice = Double.parseDouble(resModel.getC5());
                    if (fromPrice != 0)
                        orderParsingObject.setPrice(fromPrice);
                    OrderUtils.startNormalOrderActivity(getContext(), orderParsingObject);
                }
            };
            stockListRecyclerView.setAdapter(suggestStockDetailRecyclerAdapter);
        }
        stockSymbolList.clear();
        suggestStockList.clear();
        suggestStockDetailRecyclerAdapter.notifyDataSetChanged();
        String[] suggestParams = new String[] {
                "02",
                _suggestCategory.getC0()
        };
        IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_GET_SUGGEST_STOCK_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqNews", "ALTqNews_Suggest", suggestParams);
        serviceHandle.setPublicRequest(true);
        altPresenter.sendRequest(serviceHandle);
    }

    // ----------------------------------------------------------------------------
    // ------------------------- On Socket Data Response -------------------------
    // ----------------------------------------------------------------------------
    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {}

    @Override
    public void onTimeout() {
        // A timeout only stops the spinner, because a late reply still reaches processData through
        // onResponseAfterTimeout.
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

    void processData(SocketServiceResponse response) {
        // The spinner stops on every reply, whatever its key.
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_SUGGEST_STOCK_LIST)) {
            Log.d(TAG, "KEY_GET_SUGGEST_STOCK_LIST: " + response.getF3Data());
            if (response.getF6Result().equals("1")) {
                try {
                    suggestStockList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    // Each reply's data is appended, and the list counts as complete only when
                    // F2Packet is zero or less. With packets "2", "1", "0", only the third reply
                    // subscribes.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        suggestStockDetailRecyclerAdapter.notifyDataSetChanged();
                        for (StandardResModel stockInfo: suggestStockList)
                            stockSymbolList.add(stockInfo.getC2());
                        // Suggest mode marks the subscription ready at once, because its rows come
                        // from suggestStockList and need no subscription reply.
                        isSubscribeDone = true;
                        this.registerBusEvent();
                        sendMarketSubscribe("", stockSymbolList);
                        getNewsList(stockSymbolList);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, leaving whatever pages were already
                    // appended.
                    e.printStackTrace();
                }
            }
        } else if (response.getOptionalKey().equals(KEY_GET_FAV_STOCK_LIST)) {
            Log.d(TAG, "KEY_GET_FAV_STOCK_LIST: " + response.getF3Data());
            if (response.getF6Result().equals("1")) {
                try {
                    favStockList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        for (StandardResModel stockInfo: favStockList)
                            stockSymbolList.add(stockInfo.getC3());
                        // isSubscribeDone is set later, by the subscription reply marked DONE, so
                        // updates that arrive before then are ignored.
                        sendStockSubscribe(stockSymbolList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response.getOptionalKey().equals(KEY_GET_NEWS)) {
            if (response.getF6Result().equals("1")) {
                try {
                    hotNewsList.addAll(HotNewsModel.getHotNewsList(response.getF3Data()));
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        // The news adapter is refreshed only after the last page has been
                        // appended.
                        hotNewsRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response.getOptionalKey().equals(KEY_ADD_FAV_ITEM)) {
            if (response.getF6Result().equals("1")) {
                // After an add or remove succeeds, the whole group is reloaded. A failure shows
                // the server's F5 message.
                getStockList(userFavorite);
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_REMOVE_FAV_ITEM)) {
            if (response.getF6Result().equals("1")) {
                getStockList(userFavorite);
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        }
    }

    /**
     * Registers on the bus before subscribing, so the subscription reply and the price updates can
     * reach this fragment, then requests news for the same symbols.
     */
    void sendStockSubscribe(ArrayList<String> stockList) {
        this.registerBusEvent();
        sendMarketSubscribe("", stockList);
        getNewsList(stockList);
    }

    // ----------------------------------------------------------------------------
    // ---------------------------- Socket Subscribe Update ----------------------------
    // ----------------------------------------------------------------------------
    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse response) {
        // Subscription replies: SI messages carry rows that are appended to stockInfoList, and a
        // reply whose F5 is DONE finishes the batch.
        if (response.getOptionalKey().equals(KEY_STOCK_SUBSCRIBE_REGISTER)) {
            Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER Data: " + response.getF3Data());
            if (response.getMessageType().equals("SI")) {
                try {
                    stockInfoList.addAll(StockInfo.getHnxStockInfos(response.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (response.getF5Message().equals("DONE")) {
                Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER DONE stockInfoList size: " + stockInfoList.size());
                // The rows are sorted by symbol, with null or empty symbols first. In favourite
                // mode stockSymbolList is then rebuilt from the sorted rows, so that list index,
                // stockInfoList index and adapter position all refer to the same stock.
                Collections.sort(stockInfoList, new Comparator<StockInfo>() {
                    @Override
                    public int compare(StockInfo o1, StockInfo o2) {
                        // For example, symbols "", "FPT", "ACB" sort to "", "ACB", "FPT".
                        if (StringUtils.isNullString(o1.getT55()))
                            return StringUtils.isNullString(o2.getT55()) ? 0 : -1;
                        else if (StringUtils.isNullString(o2.getT55()))
                            return 1;
                        return o1.getT55().compareTo(o2.getT55());
                    }
                });
                if (userFavorite != null) {
                    stockSymbolList.clear();
                    for (int i = 0; i < stockInfoList.size(); i++) {
                        stockSymbolList.add(stockInfoList.get(i).getT55());
                    }
                }
                // Only favourite mode shows stockInfoList; suggest rows are refreshed through
                // suggestStockList instead.
                if (userFavorite != null)
                    favStockInfoRecyclerAdapter.notifyDataSetChanged();
                isSubscribeDone = true;
            }
        }
    }

    @Subscribe
    public void onStockInfoUpdate(StockInfo stockInfo) {
        // Updates are dropped until the subscription is marked done, and applying them is moved to
        // the UI thread because they change adapters and views.
        if (isSubscribeDone) {
            if (suggestCategory != null) {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateSuggestStock(stockInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (userFavorite != null) {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateFavouriteStock(stockInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    void updateSuggestStock(StockInfo stockInfo) {
        // The index found for the T55 symbol serves as the adapter position and as the
        // suggestStockList index; a symbol not in the list gives -1 and is ignored.
        int updateIndex = stockSymbolList.indexOf(stockInfo.getT55());
        Log.d(TAG, "updateSuggestStock updateIndex: " + updateIndex + " --- U8: " + stockInfo.getU8());
        if (updateIndex >= 0) {
            SuggestStockDetailRecyclerAdapter.SuggestStockViewHolder viewHolder = ((SuggestStockDetailRecyclerAdapter.SuggestStockViewHolder) stockListRecyclerView.findViewHolderForAdapterPosition(updateIndex));

            // With no view holder the row is off screen, so the values are stored with no
            // highlight, and notifyItemChanged redraws the row when it is bound.
            if (viewHolder == null) {
                double matchPx = stockInfo.getT31();
                // The change is the match price minus T260, and the percentage divides it by T260.
                // For example, 11000 against 10000 gives a change of 1000 and 1000/10000*100 = 10.
                // A zero T260 gives 0 instead of a division by zero.
                double change = (stockInfo.getT31() - stockInfo.getT260());
                double pctChange = stockInfo.getT260() != 0.0 ? ((change / stockInfo.getT260()) * 100) : 0;
                suggestStockList.get(updateIndex).setC6(String.valueOf(matchPx));
                suggestStockList.get(updateIndex).setC8(String.valueOf(change));
                suggestStockList.get(updateIndex).setC7(String.valueOf(pctChange));
                suggestStockDetailRecyclerAdapter.notifyItemChanged(updateIndex);
            } else {
                // The visible row flashes a colour chosen by comparing the row's C5 price with the
                // new match price, and the percentage is stored with two decimals.
                double oldPrice = Double.parseDouble(suggestStockList.get(updateIndex).getC5());
                double matchPx = stockInfo.getT31();
                double change = (stockInfo.getT31() - stockInfo.getT260());
                double pctChange = stockInfo.getT260() != 0.0 ? ((change / stockInfo.getT260()) * 100) : 0;
                ViewUtils.highLightView(viewHolder.tvMatchPrice, ColorUtils.getPriceColor(oldPrice, matchPx));
                ViewUtils.highLightView(viewHolder.tvChangeValue, ColorUtils.getPriceColor(oldPrice, matchPx));
                suggestStockList.get(updateIndex).setC6(String.valueOf(matchPx));
                suggestStockList.get(updateIndex).setC8(String.valueOf(change));
                suggestStockList.get(updateIndex).setC7(StringUtils.formatTwoDecimal(pctChange));
                suggestStockDetailRecyclerAdapter.notifyItemChanged(updateIndex);
            }
        }
    }

    void updateFavouriteStock(StockInfo stockInfo) {
        // Returns while the lists are empty, for example during a reload before the subscription
        // reply arrives.
        if (stockSymbolList.size() == 0 || stockInfoList.size() == 0)
            return;
        int updateIndex = stockSymbolList.indexOf(stockInfo.getT55());
        // The bound check is needed because stockSymbolList can be longer than stockInfoList, as
        // after FAV_NEW appends a symbol before its row exists.
        if (updateIndex >= 0 && updateIndex < stockInfoList.size()) {
            // Only a change in T31 counts: the colour compares new against old T31, and then the
            // whole StockInfo replaces the old row.
            if (stockInfoList.get(updateIndex).getT31() != stockInfo.getT31()) {
                Log.d(TAG, "updateFavouriteStock updateIndex: " + updateIndex + " --- U8: " + stockInfo.getU8());
                FavStockInfoRecyclerAdapter.FavStockViewHolder viewHolder = (FavStockInfoRecyclerAdapter.FavStockViewHolder) stockListRecyclerView.findViewHolderForAdapterPosition(updateIndex);
                if (viewHolder != null) {
                    int color = ColorUtils.getPriceColor(getActivity(), stockInfo.getT31(), stockInfoList.get(updateIndex).getT31());
                    ViewUtils.highLightView(viewHolder.tvMatchPrice, color);
                }
                stockInfoList.set(updateIndex, stockInfo);
                favStockInfoRecyclerAdapter.notifyItemChanged(updateIndex);
            }
        }
    }

    private void getNewsList(ArrayList<String> stockList) {
        // singletonList only wraps the list for the log line.
        Log.d(TAG, "getNewsList stockList: " + Collections.singletonList(stockList));
        hotNewsList.clear();
        hotNewsRecyclerAdapter.notifyDataSetChanged();
        StringBuilder symbols = new StringBuilder();
        // Each symbol is followed by a comma, so "ACB" and "FPT" give "ACB,FPT,".
        for (String symbol : stockList) {
            symbols.append(symbol).append(",");
        }
        String[] serviceExe = new String[] {
                "07",
                symbols.toString()
        };
        IOServiceHandle serviceHandle = new IOServiceHandle(getContext(), KEY_GET_NEWS, SocketHeader.REQ_MSG.toString(),
                "ALTqNews", "ALTqNews_NewsInfo", serviceExe);
        serviceHandle.setPublicRequest(true);
        altPresenter.sendRequest(serviceHandle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == searchRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Only stored here; the add request itself is sent in onResume.
                newStockFavItem = data.getStringExtra("EXTRA_STOCK_SYMBOL");
                Log.d(TAG, "onActivityResult stockSymbol: " + newStockFavItem);
            } else {
                Log.d(TAG, "onActivityResult CANCEL");
            }
        }
    }

    private void addStock(String stkCd) {
        String[] parameters = new String[]{
                "FAV_ITEM_ADD",
                String.valueOf(userFavorite.getGroupID()),
                stkCd
        };
        IOServiceHandle addFavItem = new IOServiceHandle(getActivity(), KEY_ADD_FAV_ITEM, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", parameters);
        addFavItem.setOperation("I");
        altPresenter.sendRequest(addFavItem);
        // Cleared so that a later onResume does not send the same add request again.
        newStockFavItem = null;
    }

    @Subscribe
    public void onFavItemUpdate(FavGroupItem newFavGroup) {
        Log.d(TAG, "onFavItemUpdate");
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Deleting this group closes the screen through back navigation, and renaming it
                // updates the title. FavID is parsed as an int, so a non-numeric id throws.
                if (newFavGroup.getMsgTp().equals("FAVGRP_DEL")) {
                    if (userFavorite != null && userFavorite.getGroupID() == Integer.parseInt(newFavGroup.getFavID())) {
                        requireActivity().onBackPressed();
                    }
                } else if (newFavGroup.getMsgTp().equals("FAVGRP_NM")) {
                    if (userFavorite != null && userFavorite.getGroupID() == Integer.parseInt(newFavGroup.getFavID())) {
                        setTitle(newFavGroup.getFavNm());
                    }
                }
            }
        });
    }

    @Subscribe
    public void onFavItemUpdate(FavItem newFavItem) {
        if (userFavorite == null)
            return;
        // Events for other groups are ignored.
        if (Integer.parseInt(newFavItem.getFavID()) == userFavorite.getGroupID()) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newFavItem.getMsgTp().equals("FAV_NEW")) {
                        Log.d(TAG, "Old stock List: " + Arrays.asList(stockSymbolList));
                        // Only the new symbol is subscribed, while the news request is sent again
                        // for the whole symbol list.
                        stockSymbolList.add(newFavItem.getStkCd());
                        Log.d(TAG, "New stock List: " + Arrays.asList(stockSymbolList));
                        sendMarketSubscribe("", new ArrayList<String>() {{
                            add(newFavItem.getStkCd());
                        }});
                        getNewsList(stockSymbolList);
                    } else if (newFavItem.getMsgTp().equals("FAV_DEL")) {
                        // The position found in stockInfoList is removed from all three lists,
                        // which relies on their indexes lining up. If a removal throws or the
                        // symbol is not found, the whole group is reloaded instead.
                        int itemToRemove = indexOfRemoveItem(newFavItem);
                        if (itemToRemove >= 0) {
                            try {
                                stockSymbolList.remove(itemToRemove);
                                favStockList.remove(itemToRemove);
                                stockInfoList.remove(itemToRemove);
                                favStockInfoRecyclerAdapter.notifyDataSetChanged();
                                getNewsList(stockSymbolList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                getStockList(userFavorite);
                            }
                        }
                        else {
                            getStockList(userFavorite);
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear search by T55 that returns the first matching position, or -1 when no row matches.
     */
    private int indexOfRemoveItem(FavItem newFavItem) {
        int itemToRemove = -1;
        for (int i = 0; i < stockInfoList.size(); i++) {
            if (stockInfoList.get(i).getT55().equals(newFavItem.getStkCd())) {
                itemToRemove = i;
                break;
            }
        }
        return itemToRemove;
    }
}
