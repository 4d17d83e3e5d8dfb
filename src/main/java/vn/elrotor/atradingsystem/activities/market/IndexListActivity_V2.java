/*
 * Shows a searchable list of market indexes, loaded from the market server or from a cached JSON
 * copy, and keeps it live through index subscriptions. onResume either requests the list or
 * re-subscribes. Each socket response appends rows to originalIndexInfos. When a DONE message
 * arrives, progressIndexMessages deduplicates, ranks and sorts the rows into sortedIndexInfos and
 * into filteredIndexInfoList, which the adapter displays. Live IndexInfo events replace matching
 * rows in both derived lists by T2. onPause cancels the fallback timer, unsubscribes and
 * unregisters from the EventBus.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.adapters.market.IndexInfoRecyclerAdapter_V2;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class IndexListActivity_V2 extends BaseActivity {
    String TAG = IndexListActivity_V2.class.getSimpleName();

    RecyclerView recyclerViewIndexList;
    IndexInfoRecyclerAdapter_V2 indexInfoRecyclerAdapter_v2;
    DisplayMetrics displayMetrics;
    int         displayHeight;
    int         displayWidth;
    String KEY_INDEX_LIST_JSON = "INDEX_LIST_JSON";
    /**
     * Random per-instance keys passed to MarketInfoManager as subscriber ids; subscribing and
     * unsubscribing use two different keys.
     */
    String KEY_INDEX_SUBSCRIBER = StringUtils.random();
    String KEY_INDEX_UNSUBSCRIBER = StringUtils.random();
    SearchView searchView;

    /**
     * Raw rows from responses or the cache, appended as they arrive; they may hold several rows
     * with the same T2 until progressIndexMessages collapses them.
     */
    private ArrayList<IndexInfo> originalIndexInfos = new ArrayList<>();

    /**
     * Deduplicated, position-ordered copy; the source for subscription keys and for search
     * filtering.
     */
    private ArrayList<IndexInfo> sortedIndexInfos = new ArrayList<>();

    /**
     * The same list instance the adapter was built with; it is cleared and refilled in place and
     * never reassigned, so notifyDataSetChanged sees the new contents.
     */
    private ArrayList<IndexInfo> filteredIndexInfoList = new ArrayList<>();

    /**
     * Fallback timer: if no list response cancels it within 5 seconds, loading is hidden and the
     * cached list is restored.
     */
    CountDownTimer getIndexTimer;

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_index_list_v2);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle(getString(R.string.index_list));

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        displayHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;
        initUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initUI() {
        recyclerViewIndexList = (RecyclerView) findViewById(R.id.recyclerViewIndexList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewIndexList.setLayoutManager(layoutManager);

        // Clicking a row opens IndexDetailActivity with that row's U8 value under INDEX_KEY.
        indexInfoRecyclerAdapter_v2 = new IndexInfoRecyclerAdapter_V2(getApplicationContext().getApplicationContext(), filteredIndexInfoList) {
            @Override
            public void OnItemClicked(IndexInfo indexInfo) {
                Intent intent = new Intent(IndexListActivity_V2.this, IndexDetailActivity.class);
                intent.putExtra("INDEX_KEY", indexInfo.getU8());
                startActivity(intent);
            }
        };

        recyclerViewIndexList.setAdapter(indexInfoRecyclerAdapter_v2);

        // Only onFinish does work; the 1-second ticks are ignored.
        getIndexTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                hideLoading();
                restoreIndexList();
            }
        };
    }

    /**
     * With the market server connected, shows loading, arms the fallback timer that
     * onSocketServiceResponse cancels, then sends the request; without a connection it goes
     * straight to the cached list.
     */
    void sendIndexListRequest() {
        if (ConnectionStatusUtil.getInstance().isMarketServerConnected()) {

            showLoading();
            getIndexTimer.start();
            MarketInfoManager.getInstance().sendIndexListRequest();
        } else {
            restoreIndexList();
        }
    }

    /**
     * Appends the cached rows to originalIndexInfos, then rebuilds the sorted lists and
     * subscribes. A missing or empty cache does nothing and leaves the list empty; parse errors
     * are only printed.
     */
    void restoreIndexList() {
        try {
            String indexListJson = SharedPreferenceHelper.getInstance().getItem(KEY_INDEX_LIST_JSON, "");
            if (!StringUtils.isNullString(indexListJson)) {
                originalIndexInfos.addAll(IndexInfo.getIndexInfosList(indexListJson));
                progressIndexMessages();
                sendSubIndexList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // An empty list means nothing has loaded yet, so the list is requested; otherwise only the
        // subscription is re-sent, because onPause unsubscribed it.
        if (originalIndexInfos.size() == 0) {
            sendIndexListRequest();
        } else {
            sendSubIndexList();
        }
    }

    /**
     * Collapses originalIndexInfos to one row per T2, keeping the slot of the first occurrence but
     * the data of the last. For example, rows A1, B, A2 become A2, B.
     */
    private void progressIndexMessages() {
        ArrayList<IndexInfo> uniqueIndexInfos = new ArrayList<>();
        for (IndexInfo info : originalIndexInfos) {
            int found = -1;
            for (int k = 0; k < uniqueIndexInfos.size(); k++) {
                if (uniqueIndexInfos.get(k).getT2().equals(info.getT2())) {
                    found = k;
                }
            }
            if (found >= 0) {
                uniqueIndexInfos.set(found, info);
            } else {
                uniqueIndexInfos.add(info);
            }
        }
        originalIndexInfos.clear();
        originalIndexInfos.addAll(uniqueIndexInfos);

        // Gives the nine known T2 names ranks 0 to 8 and sets short T18 labels for the first
        // three. Any other row keeps whatever position it already had.
        for (int i = 0; i < originalIndexInfos.size(); i++) {
            IndexInfo temp = originalIndexInfos.get(i);
            if (temp.getT2().equals("HSXIndex")) {
                temp.setT18("VNI");
                temp.setPosition(0);
            } else if (temp.getT2().equals("HNXIndex")) {
                temp.setT18("HNX");
                temp.setPosition(1);
            } else if (temp.getT2().equals("HNXUpcomIndex")) {
                temp.setT18("UPCOM");
                temp.setPosition(2);
            } else if (temp.getT2().equals("VN30")) {
                temp.setPosition(3);
            } else if (temp.getT2().equals("HNX30")) {
                temp.setPosition(4);
            } else if (temp.getT2().equals("VNX50")) {
                temp.setPosition(5);
            } else if (temp.getT2().equals("VN100")) {
                temp.setPosition(6);
            } else if (temp.getT2().equals("VNXALL")) {
                temp.setPosition(7);
            } else if (temp.getT2().equals("VNALL")) {
                temp.setPosition(8);
            }
        }

        // With no rows at all, a single HSXIndex placeholder row is added, so the list is never
        // empty after this step.
        if (originalIndexInfos.size() == 0) {
            IndexInfo HSX = new IndexInfo();
            HSX.setT2("HSXIndex");
            HSX.setT18("VNI");
            HSX.setPosition(0);
            HSX.setU8("HSX|I|HSXIndex");
            originalIndexInfos.add(HSX);
        }

        // Sorts ascending by position, e.g. VN30 (3) before HNX30 (4). Collections.sort is stable,
        // so rows with equal positions keep their deduplicated order.
        Collections.sort(originalIndexInfos, new Comparator<IndexInfo>() {
            @Override
            public int compare(IndexInfo lhs, IndexInfo rhs) {
                return (lhs.getPosition() - rhs.getPosition());
            }
        });

        // Both derived lists are rebuilt from scratch, which also drops any search filter
        // currently applied.
        sortedIndexInfos.clear();
        sortedIndexInfos.addAll(originalIndexInfos);
        filteredIndexInfoList.clear();
        filteredIndexInfoList.addAll(sortedIndexInfos);

        indexInfoRecyclerAdapter_v2.notifyDataSetChanged();
    }

    /**
     * Collects U8 keys of the sorted rows, leaving out the three rows whose U8 exactly matches
     * these values; those three are never passed to subscribe or unsubscribe.
     */
    private ArrayList<String> getIndexKeyList() {
        ArrayList<String> indexKeyList = new ArrayList<>();
        for (IndexInfo indexInfo : sortedIndexInfos) {
            if (!indexInfo.getU8().equals("HSX|I|HSXIndex") && !indexInfo.getU8().equals("HNX|I|HNXIndex") && !indexInfo.getU8().equals("HNX|I|HNXUpcomIndex")) {
                indexKeyList.add(indexInfo.getU8());
            }
        }

        return indexKeyList;
    }

    void sendSubIndexList() {
        // Nothing loaded means nothing to subscribe, so no request is sent.
        if (sortedIndexInfos.size() == 0) {
            return;
        }
        MarketInfoManager.getInstance().subscribeIndex(KEY_INDEX_SUBSCRIBER, getIndexKeyList());
    }

    void sendUnSubIndexList() {
        // Same guard as sendSubIndexList; the unsubscribe uses the same key list from
        // getIndexKeyList.
        if (sortedIndexInfos.size() == 0) {
            return;
        }
        MarketInfoManager.getInstance().unsubscribeIndex(KEY_INDEX_UNSUBSCRIBER, getIndexKeyList());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a pending cache restore from firing while the screen is paused.
        getIndexTimer.cancel();
        sendUnSubIndexList();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Return the index of an given indexInfo object inside the internal array */
    public int indexOfSortedIndex(IndexInfo indexInfo)  {
        // Matches by T2, not by object identity, so a newly received IndexInfo finds the row it
        // updates; returns -1 when absent.
        for (int i=0; i<sortedIndexInfos.size(); i++) {
            if (sortedIndexInfos.get(i).getT2().equals(indexInfo.getT2()))
                return i;
        }
        return -1;
    }

    public int indexOfFilteredIndex(IndexInfo indexInfo)  {
        // Same T2 lookup over the displayed list, so the result is an adapter position.
        for (int i=0; i < filteredIndexInfoList.size(); i++) {
            if (filteredIndexInfoList.get(i).getT2().equals(indexInfo.getT2()))
                return i;
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.index_search_menu, menu);

        // Get the SearchView from the menu item
        MenuItem searchItem = menu.findItem(R.id.favGroupAddAction);
        searchView = (SearchView) searchItem.getActionView();

        TextView search = (TextView) searchView.findViewById(R.id.search_src_text);
        // Typed text is forced to uppercase. The match below is case-sensitive, so the query only
        // matches uppercase runs in T2 or T18.
        search.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

                filteredIndexInfoList.clear();

                // A blank or whitespace-only query restores the full sorted list.
                if (newText.trim().isEmpty()){
                    //newText is empty
                    filteredIndexInfoList.addAll(sortedIndexInfos);
                } else {
                    for (IndexInfo indexInfo : sortedIndexInfos) {
                        // Matches against T2 and T18 joined together; for example, query VNI hits
                        // the HSXIndex row through HSXIndexVNI.
                        if ((indexInfo.getT2() + indexInfo.getT18()).contains(newText)){
                            filteredIndexInfoList.add(indexInfo);
                        }
                    }
                }

                indexInfoRecyclerAdapter_v2.notifyDataSetChanged();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

        });

        return true;
    }

    /**
     * Uses EventBus's default posting-thread mode. Only PUBLIC server events matter: on CONNECTED
     * the subscription is re-sent, and any other status is logged and ignored.
     */
    @Subscribe
    public void onNetworkConnection(SocketConnectionStatus connectionStatus) {
        if (connectionStatus.getConnectionServer().equals(SocketConnectionStatus.ConnectionServer.PUBLIC)) {
            if (connectionStatus.getConnectionStatus().equals(SocketConnectionStatus.ConnectionStatus.CONNECTED)) {
                Log.d(TAG, "onNetworkConnection CONNECTED");
            } else {
                Log.d(TAG, "onNetworkConnection: " + connectionStatus.getConnectionStatus().toString());
                return;
            }

            sendSubIndexList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexInfoUpdate(IndexInfo indexInfo) {
        // The old row is read before it is replaced, so the T3 comparison below sees the previous
        // value against the new one.
        int filteredIndex = indexOfFilteredIndex(indexInfo);

        Log.d(TAG, "onIndexInfoUpdate U8: " + indexInfo.getU8() + " --- t2: " + indexInfo.getT2() + " --- indexOfFilteredIndex: " + filteredIndex);

        if (filteredIndex >= 0) {
            // Returns null for rows not currently laid out; those rows only get their list entry
            // replaced and show the new data when next bound.
            IndexInfoRecyclerAdapter_V2.IndexViewHolder indexViewHolder =
                    (IndexInfoRecyclerAdapter_V2.IndexViewHolder) recyclerViewIndexList.findViewHolderForAdapterPosition(filteredIndex);

            if (indexViewHolder != null) {
                // A rising T3 flashes the point text in the higher color and a falling one in the
                // lower color; an unchanged value gets no flash.
                if (indexInfo.getT3() > filteredIndexInfoList.get(filteredIndex).getT3()) {
                    ViewUtils.highLightView(indexViewHolder.tvIndexPoint, ContextCompat.getColor(getApplicationContext(), R.color.higherHighlight));
                } else if (indexInfo.getT3() < filteredIndexInfoList.get(filteredIndex).getT3()) {
                    ViewUtils.highLightView(indexViewHolder.tvIndexPoint, ContextCompat.getColor(getApplicationContext(), R.color.lowerHighlight));
                }
                indexInfoRecyclerAdapter_v2.updateIndex(indexViewHolder, indexInfo);
            }

            filteredIndexInfoList.set(filteredIndex, indexInfo);

        }

        // The sorted list is updated too, so clearing or changing the search query shows the
        // latest values; originalIndexInfos is left untouched.
        int sortedIndex = indexOfSortedIndex(indexInfo);

        if (sortedIndex >= 0){
            sortedIndexInfos.set(sortedIndex, indexInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // Handles only responses to the index-list request. Each response appends its F3 rows, and
        // a later response carrying DONE finishes the load.
        if (socketServiceResponse.getOptionalKey().equals(MarketInfoManager.KEY_GET_INDEX_LIST)) {

            // Any response to the list request stops the cache fallback.
            getIndexTimer.cancel();

            if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                Log.d(TAG, socketServiceResponse.getF3Data());
                try {
                    originalIndexInfos.addAll(IndexInfo.getIndexInfosList(socketServiceResponse.getF3Data()));
                    // The cache is overwritten with every row accumulated so far, including
                    // not-yet-deduplicated ones.
                    SharedPreferenceHelper.getInstance().saveItem(KEY_INDEX_LIST_JSON, LoganSquare.serialize(originalIndexInfos, IndexInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse or save failure, falls back to the cached list.
                    restoreIndexList();
                }
            }

            // DONE triggers deduplication, sorting and subscription once the rows are in.
            if (socketServiceResponse.getF5Message().equals("DONE")) {
                hideLoading();
                progressIndexMessages();
                sendSubIndexList();
            }
        }
    }
}
