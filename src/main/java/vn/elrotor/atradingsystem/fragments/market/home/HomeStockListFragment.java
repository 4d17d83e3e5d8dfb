/*
 * Shows a live, symbol-sorted list of securities for one category code passed in at creation
 * ("CW", "BONDS_NY" or "CCQ_ETF" start a load). On resume or swipe-to-refresh it asks the
 * presenter for the category's symbol list and gathers the packeted reply in stockObject. It then
 * subscribes to market data for those symbols over the EventBus. Subscription replies fill
 * stockInfoList until a "DONE" message, when the list is sorted and stockSymbolList is rebuilt in
 * the same order, so both lists share indexes. After that, single StockInfo events replace rows by
 * index and flash the match price, while the host activity's pager swipe stays off during each
 * load.
 */
package vn.elrotor.atradingsystem.fragments.market.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.adapters.market.share.StockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;

public class HomeStockListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = HomeStockListFragment.class.getSimpleName();
    /**
     * Random per-instance key that tags this fragment's list request; processResponseData ignores
     * replies that carry any other key.
     */
    private String KEY_GET_STOCK_LIST = StringUtils.random();

    private ALTPresenter altPresenter;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StockInfoRecyclerAdapter stockInfoRecyclerAdapter;
    private RecyclerView recyclerViewStockList;
    private String extraParam;
    /**
     * Set true only when a subscription reports "DONE", and reset by onResume and refresh; it
     * gates live updates and is handed to the activity to allow pager swipe.
     */
    private boolean isSubStockListDone;

    /**
     * Collects parsed rows across every packet of one list reply, and is cleared only before a new
     * request.
     */
    private ArrayList<StandardResModel> stockObject = new ArrayList<>();
    private ArrayList<StockInfo> stockInfoList = new ArrayList<>();
    /**
     * After "DONE" it holds the symbol of stockInfoList at the same index; between loads it keeps
     * the symbols that onResume resubscribes.
     */
    private ArrayList<String> stockSymbolList = new ArrayList<>();

    /**
     * The category code is stored under "PARAM" and read back in onCreate.
     */
    public static HomeStockListFragment newInstance(String extraParam) {
        HomeStockListFragment fragment = new HomeStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM", extraParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category read here decides which list onResume and refresh request.
        extraParam = getArguments().getString("PARAM");
        Log.d(TAG, "onCreate extraParam: " + extraParam);
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_covered_warrant, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerViewStockList = (RecyclerView) rootView.findViewById(R.id.recyclerViewStockList);
        recyclerViewStockList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Tapping a row opens StockDetailActivity with that row's T55 value as the symbol extra.
        stockInfoRecyclerAdapter = new StockInfoRecyclerAdapter(getActivity(), stockInfoList) {
            @Override
            public void OnItemClicked(StockInfo stockInfo) {
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("EXTRA_STOCK_SYMBOL", stockInfo.getT55());
                startActivity(intent);
            }
        };
        recyclerViewStockList.setAdapter(stockInfoRecyclerAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Unregistering stops subscription replies and live updates from reaching the fragment
        // while paused; onResume registers again before resubscribing.
        unregisterBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume extraParam: " + extraParam);
        // Pager swipe stays off until the subscription reports "DONE", the request fails or times
        // out, or the returned list is empty.
        isSubStockListDone = false;
        ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(isSubStockListDone);
        if (extraParam.equals("CW")) {
            // An empty stockSymbolList means no subscription has completed yet (first resume or
            // after refresh), so the list is fetched from the server. Otherwise the symbols kept
            // from the last "DONE" are resubscribed directly, and both lists are cleared so the
            // new "SI" replies rebuild them. Example: 20 symbols kept before pause give one
            // subscribe call for 20, and stockInfoList starts empty again.
            if (stockSymbolList.size() == 0) {
                getCWStockList();
            } else {
                registerBus();
                MarketSubscriberUtils.sendMarketSubscribe("", stockSymbolList);
                stockInfoList.clear();
                stockSymbolList.clear();
            }
        } else if (extraParam.equals("BONDS_NY")) {
            if (stockSymbolList.size() == 0) {
                getBONDS_NYStockList();
            } else {
                registerBus();
                MarketSubscriberUtils.sendMarketSubscribe("", stockSymbolList);
                stockInfoList.clear();
                stockSymbolList.clear();
            }
        } else if (extraParam.equals("CCQ_ETF")) {
            if (stockSymbolList.size() == 0) {
                getCCQ_ETFStockList();
            } else {
                registerBus();
                MarketSubscriberUtils.sendMarketSubscribe("", stockSymbolList);
                stockInfoList.clear();
                stockSymbolList.clear();
            }
        }
        // Redraws the list after the clearing above, so the old rows disappear until new data
        // arrives.
        stockInfoRecyclerAdapter.notifyDataSetChanged();
    }
    /**
     * Clears old rows before a new request so the packets of the next reply are not appended to
     * earlier data.
     */
    private void clearStockList() {
        stockObject.clear();
        stockInfoList.clear();
        stockInfoRecyclerAdapter.notifyDataSetChanged();
    }
    public void getCWStockList() {
        clearStockList();
        getStockList("CW");
    }
    public void getBONDS_NYStockList() {
        clearStockList();
        getStockList("BONDS_NY");
    }
    public void getCCQ_ETFStockList() {
        clearStockList();
        getStockList("CCQ_ETF");
    }
    /**
     * Same as the public category getters but for "BONDS_COM", with the clearing written inline.
     */
    private void getBONDS_COMStockList() {
        stockObject.clear();
        stockInfoList.clear();
        stockInfoRecyclerAdapter.notifyDataSetChanged();
        getStockList("BONDS_COM");
    }
    private void getStockList(String securities_category) {
        // Parameters are a fixed "3" followed by the category code; the reply comes back through
        // onResponse or onResponseAfterTimeout tagged with KEY_GET_STOCK_LIST.
        String[] params = {"3", securities_category};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(),
                KEY_GET_STOCK_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqStock01",
                "ALTqStock01_0301_2",
                params
        );
        ioServiceHandle.setPublicRequest(true); //Set the service is a public service
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void refresh() {
        isSubStockListDone = false;
        ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(isSubStockListDone);
        // Unregistering first keeps subscription replies out of the lists while they are cleared
        // and refetched; the bus is registered again once the new symbol list arrives.
        unregisterBus();
        stockObject.clear();
        stockInfoList.clear();
        stockSymbolList.clear();
        stockInfoRecyclerAdapter.notifyDataSetChanged();
        if (extraParam.equals("CW")) {
            getCWStockList();
        } else if (extraParam.equals("BONDS_NY")) {
            getBONDS_NYStockList();
        } else if (extraParam.equals("CCQ_ETF")) {
            getCCQ_ETFStockList();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        // Stops the spinner and frees pager swipe so the user is not held on this page; a late
        // reply is still handled by onResponseAfterTimeout.
        swipeRefreshLayout.setRefreshing(false);
        ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(true);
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
        // The spinner stops for every reply, including each packet of a multi-packet reply and
        // replies carrying other keys.
        swipeRefreshLayout.setRefreshing(false);
        // F6Result "1" marks success; any other result frees pager swipe and logs F5Message.
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_STOCK_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    List<StandardResModel> list = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
                    // Rows from each packet are appended; if one packet fails to parse, the error
                    // is printed and the earlier rows are kept.
                    stockObject.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Symbols are taken only once the packet count is zero or below, so a multi-packet
                // reply is subscribed once with every row. Example: packets reporting 2, 1, 0 add
                // rows three times and subscribe after the third.
                int numPackage = Integer.parseInt(socketServiceResponse.getF2Packet());
                if (numPackage <= 0) {
                    for (StandardResModel standardResModel : stockObject) {
                        // C0 of each row is used as its symbol.
                        stockSymbolList.add(standardResModel.getC0());
                    }
                    Log.d(TAG, extraParam + " --- KEY_GET_STOCK_LIST stockSymbolList size: " + stockSymbolList.size());
                    if (stockSymbolList.size() > 0) {
                        registerBus();
                        MarketSubscriberUtils.sendMarketSubscribe("", stockSymbolList);
                        // Cleared so "DONE" can rebuild it in sorted order; an empty result
                        // instead frees pager swipe at once.
                        stockSymbolList.clear();
                    } else {
                        ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(true);
                    }

                }
            } else {
                ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(true);
                Log.d(TAG, "KEY_GET_STOCK_LIST Message: " + socketServiceResponse.getF5Message());
            }
        }
    }

    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // A default-mode EventBus subscriber runs on the posting thread, so the work on the lists
        // and adapter is moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processSubData(socketServiceResponse);
            }
        });
    }

    private void processSubData(SocketServiceResponse socketServiceResponse) {
        // Only replies to the market subscription are handled; "SI" messages carry stock rows,
        // which are appended until a message whose F5Message is "DONE" arrives.
        if (socketServiceResponse.getOptionalKey().equals(MarketSubscriberUtils.KEY_STOCK_SUBSCRIBE_REGISTER)) {
            if (socketServiceResponse.getMessageType().equals("SI")) {
                try {
                    List<StockInfo> list = StockInfo.getHnxStockInfos(socketServiceResponse.getF3Data());
                    stockInfoList.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (socketServiceResponse.getF5Message().equals("DONE")) {
                Log.d(TAG, extraParam + " --- KEY_STOCK_SUBSCRIBE_REGISTER DONE stockInfoList size: " + stockInfoList.size());

                //Sort a-z - symbol
                Collections.sort(stockInfoList, new Comparator<StockInfo>() {
                    @Override
                    public int compare(StockInfo stockInfo, StockInfo t1) {
                        return stockInfo.getT55().compareTo(t1.getT55());
                    }
                });
                stockInfoRecyclerAdapter.notifyDataSetChanged();
                for (StockInfo stockInfo : stockInfoList) {
                    stockSymbolList.add(stockInfo.getT55());
                }
                // Live updates are applied only from here on, and pager swipe comes back.
                isSubStockListDone = true;
                ((MainTabbarActivity) getActivity()).setMarketViewPagerSwipe(isSubStockListDone);
            }
        }
    }

    @Subscribe
    public void onStockInfoUpdate(StockInfo stockInfo) {
        // Updates that arrive before "DONE" are dropped, because stockSymbolList does not yet line
        // up with stockInfoList.
        if (isSubStockListDone) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(stockInfo);
                }
            });
        }
    }

    private void update(StockInfo newS) {
        // A symbol that is not in the list gives -1 and the update is ignored.
        int updateIndex = stockSymbolList.indexOf(newS.getT55());
        if (updateIndex >= 0) {
            StockInfo oldS = stockInfoList.get(updateIndex);
            // Only a change in T31 triggers work; a change in other fields alone is not shown
            // until T31 moves.
            if (oldS.getT31() != newS.getT31()) {
                Log.d(TAG, "updateIndex: " + updateIndex + " - " + newS.getU8());
                // The holder is null for rows that are off screen; those rows still get the new
                // data, just without the flash.
                StockInfoRecyclerAdapter.ViewHolder holder = (StockInfoRecyclerAdapter.ViewHolder) recyclerViewStockList.findViewHolderForAdapterPosition(updateIndex);
                if (holder != null) {
                    // A higher T31 flashes higherHighlight and a lower one flashes lowerHighlight,
                    // reset to transparent after 500 ms. Example: a move from 10.5 to 10.7 flashes
                    // the higher color.
                    if (newS.getT31() > oldS.getT31()) {
                        holder.tvMatchPrice.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.higherHighlight));
                    } else {
                        holder.tvMatchPrice.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lowerHighlight));
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.tvMatchPrice.setBackgroundResource(android.R.color.transparent);
                        }
                    },500);
                }
                // Storing the new object means the next update is compared against the latest T31.
                stockInfoList.set(updateIndex, newS);
                stockInfoRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void registerBus() {
        // The isRegistered check lets onResume and processResponseData both call this, since
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Created with the fragment and used only to clear the price flash after 500 ms.
     */
    Handler handler = new Handler();
}
