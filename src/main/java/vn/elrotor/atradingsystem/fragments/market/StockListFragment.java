/*
 * Shows the stocks of one market index in a scrolling list and keeps their prices live. On resume,
 * the index key from the arguments leads one of two ways: three known index keys subscribe to the
 * market directly, and any other key first asks the presenter for a symbol list, whose last packet
 * then starts the subscription. Both ways deliver StockInfo batches over EventBus that end with a
 * DONE message, after which the list is sorted by symbol and live updates are accepted. Scrolling
 * re-subscribes only the rows on screen once scrolling pauses, and onPause cancels the timer,
 * unsubscribes everything and leaves the bus. stockSymbolList must stay index-aligned with
 * stockInfoList, because updates find rows by symbol position.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.adapters.market.share.StockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class StockListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = StockListFragment.class.getSimpleName();

    View rootView;
    RecyclerView recyclerViewStockList;
    StockInfoRecyclerAdapter stockInfoRecyclerAdapter;

    IndexInfo currentIndexInfo;

    ALTPresenter altPresenter;

    LinearLayoutManager layoutManager;

    /**
     * Pipe-separated index key, read from the arguments in onStart; when no index info is cached,
     * its third segment names the stock list to request.
     */
    String indexKeyExtra;

    /**
     * Set only by the DONE message of the full-list subscription; until then live StockInfo events
     * are dropped, because rows and symbols are not yet aligned.
     */
    boolean isSubStockListDone;

    /**
     * Pending debounce timer for the visible-range subscription; it is replaced on each scroll and
     * cancelled in onPause.
     */
    CountDownTimer subscribeCountDownTimer;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItemPosition;
    private int lastVisibleItem;

    /**
     * Random keys, made per instance, tag requests so that process and processResponseData act
     * only on replies to this fragment's own requests.
     */
    private String KEY_SEND_SUBSCRIBE_VISIBLE_ITEMS = StringUtils.random();
    private String KEY_GET_STOCK_LIST = StringUtils.random();

    /**
     * Rows gathered across the response packets of the stock-list request and used once the last
     * packet arrives.
     */
    ArrayList<StandardResModel> stockObject = new ArrayList<>();
    /**
     * Backing list of the adapter; it is sorted by symbol when the subscription reports DONE.
     */
    ArrayList<StockInfo> stockInfoList = new ArrayList<>();
    /**
     * Rows delivered for the last visible-range subscription; onResume reuses their symbols to
     * subscribe again.
     */
    ArrayList<StockInfo> visibleStockInfoList = new ArrayList<>();
    /**
     * Symbols in the same order as stockInfoList, so an index here is also a row position.
     */
    ArrayList<String> stockSymbolList = new ArrayList<>();

    /**
     * Posts the delayed clearing of the price flash in update.
     */
    Handler handler = new Handler();



    /**
     * Stores the index key under INDEX_KEY, which onStart reads back.
     */
    public static StockListFragment newInstance(String indexKey) {
        StockListFragment stockListFragment = new StockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INDEX_KEY",indexKey);
        stockListFragment.setArguments(bundle);
        return stockListFragment;
    }

    public StockListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_stock_list, container, false);
        recyclerViewStockList = (RecyclerView) rootView.findViewById(R.id.recyclerViewStockList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewStockList.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The fragment is both the view and the response listener for the presenter, so replies
        // arrive in onResponse and onResponseAfterTimeout.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        stockInfoRecyclerAdapter = new StockInfoRecyclerAdapter(getActivity(), stockInfoList) {
            @Override
            public void OnItemClicked(StockInfo stockInfo) {
                Intent startStockDetailActivity = new Intent(getActivity(), StockDetailActivity.class);
                // Passes the row's symbol (T55) to the detail screen.
                startStockDetailActivity.putExtra("EXTRA_STOCK_SYMBOL", stockInfo.getT55());
                startActivity(startStockDetailActivity);
            }
        };
        recyclerViewStockList.setAdapter(stockInfoRecyclerAdapter);

        recyclerViewStockList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // End is exclusive: for example, first visible 10 with 8 attached children gives
                // from 10 and to 18, so symbols 10 to 17 are subscribed.
                lastVisibleItem = firstVisibleItemPosition + visibleItemCount;
                // Runs on every scroll event; startSendSubScribe collapses the burst into one
                // subscription.
                startSendSubScribe(firstVisibleItemPosition, lastVisibleItem);
            }
        });
    }


    /**
     * Each call cancels the pending timer, so only the range from the last scroll event is
     * subscribed, 300 ms after scrolling stops; onTick does nothing.
     */
    private void startSendSubScribe(final int from, final int to) {
        if (subscribeCountDownTimer != null) {
            subscribeCountDownTimer.cancel();
        }
        subscribeCountDownTimer = new CountDownTimer(300, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // All current market subscriptions are dropped first, so only the rows now on
                // screen stream updates; the visible list is emptied to collect the new replies.
                MarketSubscriberUtils.sendAllMarketUnSubscribe();
                visibleStockInfoList.clear();
                // Skipped until a DONE message has filled stockSymbolList.
                if (stockSymbolList.size() > 0) {
                    ArrayList<String> visibleStockSymbol = new ArrayList<String>(stockSymbolList.subList(from, to));
                    Log.d(TAG, "startSendSubScribe visibleStockSymbol: " + visibleStockSymbol.toString());
                    //subScribe visible item:
                    MarketSubscriberUtils.sendMarketSubscribe(KEY_SEND_SUBSCRIBE_VISIBLE_ITEMS, "", visibleStockSymbol);
                }
            }
        };
        subscribeCountDownTimer.start();
    }




    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the key and the cached index info are set before
        // getLatestStockInfo uses them.
        indexKeyExtra = getArguments().getString("INDEX_KEY");
        // getStockList handles a null result by parsing the list name out of the key.
        currentIndexInfo = MarketInfoManager.getInstance().getLatestIndexInfo(indexKeyExtra);
        Log.d(TAG, "onStart indexKeyExtra: " + indexKeyExtra);

    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d(TAG, "onResume");
        // Empty on first show or when no visible-range reply arrived, so the whole list is loaded
        // again; otherwise only the symbols last on screen are subscribed again, since onPause
        // unsubscribed everything.
        if (visibleStockInfoList.size() == 0) {
            getLatestStockInfo();
        } else {
            ArrayList<String> visibleStockSymbol = new ArrayList<>();
            for(StockInfo stockInfo : visibleStockInfoList) {
                visibleStockSymbol.add(stockInfo.getT55());
            }
            visibleStockInfoList.clear();
            Log.d(TAG, "startSendSubScribe visibleStockSymbol: " + visibleStockSymbol.toString());
            //subScribe visible item:
            registerBus();
            MarketSubscriberUtils.sendMarketSubscribe(KEY_SEND_SUBSCRIBE_VISIBLE_ITEMS, "", visibleStockSymbol);
            // Restarting the timer repeats the subscription after 300 ms, for the range captured
            // by the last scroll.
            if (subscribeCountDownTimer != null) {
                subscribeCountDownTimer.start();
            }

        }

    }

    private void getLatestStockInfo() {
        // Blocks live updates until the DONE message of the new list aligns rows and symbols
        // again.
        isSubStockListDone = false;

        stockInfoList.clear();
        stockInfoRecyclerAdapter.notifyDataSetChanged();
        stockSymbolList.clear();
        stockObject.clear();

        // The three main index keys subscribe by a fixed code whose replies carry the whole stock
        // list; any other key first asks the server for its symbol list.
        if (indexKeyExtra.equals("HSX|I|HSXIndex")) {
            //Sub HSX Index
            registerBus();
            MarketSubscriberUtils.sendMarketSubscribe("01");
        } else if (indexKeyExtra.equals("HNX|I|HNXIndex")) {
            //Sub HNX Index
            registerBus();
            MarketSubscriberUtils.sendMarketSubscribe("03");
        } else if (indexKeyExtra.equals("HNX|I|HNXUpcomIndex")) {
            //Sub HNX UPCOM Index
            registerBus();
            MarketSubscriberUtils.sendMarketSubscribe("05");
        } else {
            //GET Stock List
            getStockList(currentIndexInfo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (subscribeCountDownTimer != null) {
            subscribeCountDownTimer.cancel();
        }
        // Undoes the subscriptions sent from onResume and the scroll timer; leaving the bus means
        // no events arrive while paused.
        MarketSubscriberUtils.sendAllMarketUnSubscribe();
        unregisterBus();
    }

    private void getStockList(IndexInfo indexInfo) {

        // Without cached index info the list name is the third pipe-separated part of the key, so
        // "HNX|I|HNXIndex" gives "HNXIndex"; otherwise it comes from the index info's T2.
        if (indexInfo == null) {
            String param2 = "2";
            String paramListName = indexKeyExtra.split("\\|")[2];
            String[] params = {param2, paramListName};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_STOCK_LIST, SocketHeader.REQ_MSG.toString(),
                    "ALTqStock01", "ALTqStock01_0301_2", params);
            ioServiceHandle.setPublicRequest(true);
            altPresenter.sendRequest(ioServiceHandle);

        } else {
            String param2 = "2";
            String paramListName = indexInfo.getT2();
            String[] params = {param2, paramListName};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_STOCK_LIST, SocketHeader.REQ_MSG.toString(),
                    "ALTqStock01", "ALTqStock01_0301_2", params);
            ioServiceHandle.setPublicRequest(true);
            altPresenter.sendRequest(ioServiceHandle);
        }

    }

    @Subscribe
    public void onSocketServiceResponse(final SocketServiceResponse socketServiceResponse) {
        // EventBus calls this on the posting thread, so the work moves to the UI thread because it
        // touches the adapter and the lists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                process(socketServiceResponse);
            }
        });
    }

    private void process(SocketServiceResponse socketMessage) {

        // Replies to the full-list subscription: each SI batch appends rows, and a parse failure
        // drops only that batch.
        if (socketMessage.getOptionalKey().equals(MarketSubscriberUtils.KEY_STOCK_SUBSCRIBE_REGISTER)) {
            Log.d(TAG, "Type: " + socketMessage.getMessageType() + " Message: " + socketMessage.getF5Message());
            if (socketMessage.getMessageType().equals("SI")) {
                try {
                    stockInfoList.addAll(StockInfo.getHnxStockInfos(socketMessage.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On DONE the rows are sorted by symbol and stockSymbolList is rebuilt in the same
            // order, which keeps both lists index-aligned for update; the symbol list was emptied
            // beforehand, so no symbol is added twice.
            if (socketMessage.getF5Message().equals("DONE")) {
                Collections.sort(stockInfoList, new Comparator<StockInfo>() {
                    @Override
                    public int compare(StockInfo o1, StockInfo o2) {
                        return o1.getT55().compareTo(o2.getT55());
                    }
                });
                stockInfoRecyclerAdapter.notifyDataSetChanged();
                Log.d(TAG, "stockInfoList size: " + stockInfoList.size());
                for (StockInfo stockInfo : stockInfoList) {
                    stockSymbolList.add(stockInfo.getT55());
                }
                isSubStockListDone = true;
            }

        } else if (socketMessage.getOptionalKey().equals(KEY_SEND_SUBSCRIBE_VISIBLE_ITEMS)) {
            if (socketMessage.getMessageType().equals("SI")) {
                try {
                    visibleStockInfoList.addAll(StockInfo.getHnxStockInfos(socketMessage.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (socketMessage.getF5Message().equals("DONE")) {
                Log.d(TAG, "KEY_SEND_SUBSCRIBE_VISIBLE_ITEMS DONE visibleStockInfoList size: " + visibleStockInfoList.size());
                for (StockInfo stockInfo : visibleStockInfoList) {
                    update(stockInfo);
                }
            }
        }

    }

    @Subscribe
    public void onStockInfoUpdate(final StockInfo newStockInfo) {
        // Ignored until the list is complete, since positions would not yet match stockInfoList.
        if (isSubStockListDone) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(newStockInfo);
                }
            });
        }
    }

    /**
     * A symbol not in the list is ignored, and a row changes only when T31 differs. The cell
     * flashes the higher or lower color; the flash is cleared after 500 ms. When the row is off
     * screen its view holder is null, so only the data is replaced.
     */
    private void update(StockInfo newStockInfo) {
        // A position in stockSymbolList equals the row position, because both lists are filled in
        // the same sorted order.
        int updateIndex = stockSymbolList.indexOf(newStockInfo.getT55());
        if (updateIndex >= 0) {
            StockInfo oldStockInfo = stockInfoList.get(updateIndex);
            if (oldStockInfo.getT31() != newStockInfo.getT31()) {
                Log.d(TAG, "updateIndex: " + updateIndex + " - " + newStockInfo.getU8());
                final StockInfoRecyclerAdapter.ViewHolder viewHolder = (StockInfoRecyclerAdapter.ViewHolder) recyclerViewStockList.findViewHolderForAdapterPosition(updateIndex);
                if (viewHolder != null) {
                    if (newStockInfo.getT31() > oldStockInfo.getT31())
                        viewHolder.tvMatchPrice.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.higherHighlight));
                    else
                        viewHolder.tvMatchPrice.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lowerHighlight));

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewHolder.tvMatchPrice.setBackgroundResource(android.R.color.transparent);
                        }
                    }, 500);
                }

                stockInfoList.set(updateIndex, newStockInfo);
                // Rebinds every row, not only the changed one.
                stockInfoRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Guarded so that the repeated calls from onResume and getLatestStockInfo register only once.
     */
    private void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded because onPause can run when nothing is registered, for example before the
     * stock-list reply has arrived.
     */
    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * A late reply is handled the same way as one on time, so a slow list still loads.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Only successful replies (F6Result "1") to this fragment's list request are used; rows
        // accumulate across packets.
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_STOCK_LIST) && socketServiceResponse.getF6Result().equals("1")) {
            try {
                stockObject.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A packet value of 0 or less marks the last packet; only then are the symbols taken
            // from the C0 column and subscribed.
            int packet = Integer.parseInt(socketServiceResponse.getF2Packet());
            if (packet <= 0) {
                for (StandardResModel stockData : stockObject) {
                    stockSymbolList.add(stockData.getC0());
                }
                Log.d(TAG, "KEY_GET_STOCK_LIST stockSymbolList size: " + stockSymbolList.size());

                //Subscribe stock list
                registerBus();
                // The bus is registered just before this send so that no reply to the subscription
                // is missed.
                MarketSubscriberUtils.sendMarketSubscribe("", stockSymbolList);
                // Emptied after sending so that the DONE branch in process can rebuild it in
                // sorted order without duplicates.
                stockSymbolList.clear();
            }
        }
    }
}
