/*
 * Shows a searchable list of market indexes with live point updates. The list comes from the
 * market server through MarketInfoManager, or from a JSON copy in shared preferences when the
 * server is unreachable or silent for 5 seconds. Server responses for the list are added to
 * originalIndexInfos until one reports "DONE". progressIndexMessages then orders the rows into
 * sortedIndexInfos and copies them into filteredIndexInfoList, the list the adapter shows and the
 * search box narrows. Live updates and subscriptions run only between onResume, which registers on
 * EventBus and subscribes, and onPause, which unsubscribes and unregisters.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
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
import vn.elrotor.atradingsystem.activities.market.IndexDetailActivity;
import vn.elrotor.atradingsystem.adapters.market.IndexInfoRecyclerAdapter_V2;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.fragments.base.BaseToolbarFragment;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class IndexListFragment extends BaseToolbarFragment {
    String TAG = IndexListFragment.class.getSimpleName();
    RecyclerView recyclerViewIndexList;
    IndexInfoRecyclerAdapter_V2 indexInfoRecyclerAdapter_v2;
    /**
     * Preference key under which the last server list is saved as JSON and read back by
     * restoreIndexList.
     */
    String KEY_INDEX_LIST_JSON = "INDEX_LIST_JSON";
    Context context;
    /**
     * Generated by StringUtils.random() when the fragment is constructed, and passed to
     * MarketInfoManager to tag this fragment's subscribe and unsubscribe requests.
     */
    String KEY_INDEX_SUBSCRIBER = StringUtils.random();
    String KEY_INDEX_UNSUBSCRIBER = StringUtils.random();
    /**
     * Used to remove a price-change highlight 500 ms after it is set.
     */
    Handler handler = new Handler();
    /**
     * Last row the user tapped; its key is left out of both key lists sent to MarketInfoManager.
     */
    private IndexInfo latestActionIndexInfo;
    CountDownTimer getIndexTimer;
    /**
     * Rows as received from the server or cache, before positions are assigned and they are
     * sorted.
     */
    private ArrayList<IndexInfo> originalIndexInfos = new ArrayList<>();
    /**
     * Set while the list shows the cached rows, which the server's list replaces when it comes.
     */
    private boolean cachedListShown;
    /**
     * Full list in display order; the source for search filtering and for subscription keys.
     */
    private ArrayList<IndexInfo> sortedIndexInfos = new ArrayList<>();
    /**
     * Rows currently shown; the adapter holds this same list, so it is only ever changed in place.
     */
    private ArrayList<IndexInfo> filteredIndexInfoList = new ArrayList<>();
    SearchView searchView;

    public static IndexListFragment newInstance() {
        IndexListFragment indexListFragment = new IndexListFragment();
        Bundle bundle = new Bundle();
        indexListFragment.setArguments(bundle);
        return indexListFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus rejects registering a subscriber that is already registered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Empty means nothing has loaded yet. Otherwise the first three rows, or fewer when a
        // search left fewer, are refreshed from the manager's latest values, since updates are
        // not received while unregistered in onPause.
        if (originalIndexInfos.size() == 0)
            sendIndexListRequest();
        else {
            for (int i = 0; i < Math.min(3, filteredIndexInfoList.size()); i++)
                filteredIndexInfoList.set(i, MarketInfoManager.getInstance().getLatestIndexInfo(filteredIndexInfoList.get(i).getU8()));
            indexInfoRecyclerAdapter_v2.notifyDataSetChanged();
            // onPause unsubscribed, so the keys are subscribed again on return.
            sendSubIndexList();
        }
    }

    @Override
    public void loadLayoutFromResIdToViewStub(@Nullable View inflateView, @Nullable ViewGroup container) {
        // Keeps this instance across configuration changes, so the loaded lists survive and
        // onResume takes the refresh branch instead of requesting the list again.
        setRetainInstance(true);
        ViewStub viewStub = (ViewStub) inflateView.findViewById(R.id.baseContainerViewStub);
        viewStub.setLayoutResource(R.layout.fragment_index_list_v2);
        viewStub.inflate();
        recyclerViewIndexList = (RecyclerView) rootView.findViewById(R.id.recyclerViewIndexList);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.index_list));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewIndexList.setLayoutManager(linearLayoutManager);

        // A tap stores the row and opens the detail screen, passing its U8 key as "INDEX_KEY".
        indexInfoRecyclerAdapter_v2 = new IndexInfoRecyclerAdapter_V2(getActivity().getApplicationContext(), filteredIndexInfoList) {
            @Override
            public void OnItemClicked(IndexInfo item) {
                latestActionIndexInfo = item;
                Intent intent = new Intent(getActivity(), IndexDetailActivity.class);
                intent.putExtra("INDEX_KEY", latestActionIndexInfo.getU8());
                startActivity(intent);
            }
        };
        recyclerViewIndexList.setAdapter(indexInfoRecyclerAdapter_v2);

        // Fallback for a silent server: if no list response cancels it within 5 seconds, onFinish
        // loads the cached list. Ticks do nothing.
        getIndexTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideLoading();
                restoreIndexList();
            }
        };
    }

    void showLoading() {
    }

    void hideLoading() {
    }

    /**
     * When connected, the timer starts before the request so a lost reply still ends in
     * restoreIndexList; when not connected the cache is used at once.
     */
    void sendIndexListRequest() {
        Log.d(TAG, "sendIndexListRequest");
        if (ConnectionStatusUtil.getInstance().isMarketServerConnected()) {
            showLoading();
            getIndexTimer.start();
            MarketInfoManager.getInstance().sendIndexListRequest();
        } else {
            restoreIndexList();
        }
    }

    /**
     * A missing or empty cache does nothing. Cached rows are appended, not swapped in, and
     * cachedListShown tells the first server response to clear them. Parse errors are printed and
     * the list is left as it was.
     */
    void restoreIndexList() {
        try {
            String savedIndexListJson = SharedPreferenceHelper.getInstance().getItem(KEY_INDEX_LIST_JSON, "");
            if (!StringUtils.isNullString(savedIndexListJson)) {
                originalIndexInfos.addAll(IndexInfo.getIndexInfosList(savedIndexListJson));
                cachedListShown = true;
                progressIndexMessages();
                sendSubIndexList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps known T2 names to a position from 0 to 8, and gives the three main indexes a T18 label
     * (VNI, HNX, UPCOM). Rows with other names keep their existing position. After sorting, the
     * rows are copied into both display lists, so any active search text stops being applied.
     */
    private void progressIndexMessages() {
        for (int i = 0; i < originalIndexInfos.size(); i++) {
            IndexInfo indexInfo = originalIndexInfos.get(i);
            if (indexInfo.getT2().equals("HSXIndex")) {
                indexInfo.setT18("VNI");
                indexInfo.setPosition(0);
            } else if (indexInfo.getT2().equals("HNXIndex")) {
                indexInfo.setT18("HNX");
                indexInfo.setPosition(1);
            } else if (indexInfo.getT2().equals("HNXUpcomIndex")) {
                indexInfo.setT18("UPCOM");
                indexInfo.setPosition(2);
            } else if (indexInfo.getT2().equals("VN30")) {
                indexInfo.setPosition(3);
            } else if (indexInfo.getT2().equals("HNX30")) {
                indexInfo.setPosition(4);
            } else if (indexInfo.getT2().equals("VNX50")) {
                indexInfo.setPosition(5);
            } else if (indexInfo.getT2().equals("VN100")) {
                indexInfo.setPosition(6);
            } else if (indexInfo.getT2().equals("VNXALL")) {
                indexInfo.setPosition(7);
            } else if (indexInfo.getT2().equals("VNALL")) {
                indexInfo.setPosition(8);
            }
        }
        // With nothing loaded, a VNI row is added so the list is never empty; sendSubIndexList
        // then goes ahead because sortedIndexInfos is non-empty.
        if ((originalIndexInfos.size() == 0)) {
         IndexInfo vniTemp = new IndexInfo();
         vniTemp.setT2("HSXIndex");
         vniTemp.setT18("VNI");
         vniTemp.setPosition(0);
         vniTemp.setU8("HSX|I|HSXIndex");
         originalIndexInfos.add(vniTemp);
        }
        // Ascending by position, e.g. HNX30 (4) minus VN30 (3) is positive, so VN30 comes first.
        Collections.sort(originalIndexInfos, new Comparator<IndexInfo>() {
            public int compare(IndexInfo def1, IndexInfo def2) {
                return def1.getPosition() - def2.getPosition();
            }
        });
        sortedIndexInfos.clear();
        sortedIndexInfos.addAll(originalIndexInfos);
        filteredIndexInfoList.clear();
        filteredIndexInfoList.addAll(sortedIndexInfos);
        indexInfoRecyclerAdapter_v2.notifyDataSetChanged();
    }

    /**
     * Keys for unsubscribing are every sorted row's U8 except the three main market index keys and
     * the last tapped row's key. Example: with VN30 tapped, VN30's key is left out.
     */
    private ArrayList<String> getIndexKeyList() {
        ArrayList<String> indexKeysList = new ArrayList<>();
        for (IndexInfo indexInfo : sortedIndexInfos) {
            if (!indexInfo.getU8().equals("HSX|I|HSXIndex")
                    && !indexInfo.getU8().equals("HNX|I|HNXIndex")
                    && !indexInfo.getU8().equals("HNX|I|HNXUpcomIndex")) {
                if (latestActionIndexInfo != null) {
                    if (!indexInfo.getU8().equals(latestActionIndexInfo.getU8())) {
                        indexKeysList.add(indexInfo.getU8());
                    }
                } else
                    indexKeysList.add(indexInfo.getU8());
            }
        }
        return indexKeysList;
    }

    /**
     * Builds the subscription keys with the same exclusions as getIndexKeyList.
     */
    private ArrayList<String> getAllIndexKeyList() {
        ArrayList<String> indexKeysList = new ArrayList<>();
        for (IndexInfo indexInfo : sortedIndexInfos) {
            if (!indexInfo.getU8().equals("HSX|I|HSXIndex")
                    && !indexInfo.getU8().equals("HNX|I|HNXIndex")
                    && !indexInfo.getU8().equals("HNX|I|HNXUpcomIndex")) {
                if (latestActionIndexInfo != null) {
                    if (!indexInfo.getU8().equals(latestActionIndexInfo.getU8())) {
                        indexKeysList.add(indexInfo.getU8());
                    }
                } else
                    indexKeysList.add(indexInfo.getU8());
            }
        }
        return indexKeysList;
    }

    void sendSubIndexList() {
        // Nothing has loaded yet, so there are no keys to send.
        if (sortedIndexInfos.size() == 0) return;
        MarketInfoManager.getInstance().subscribeIndex(KEY_INDEX_SUBSCRIBER, getAllIndexKeyList());
    }

    void sendUnSubIndexList() {
        if (sortedIndexInfos.size() == 0) return;
        MarketInfoManager.getInstance().unsubscribeIndex(KEY_INDEX_UNSUBSCRIBER, getIndexKeyList());
    }

    /**
     * Finds a row by its U8 key in display order, or returns -1.
     */
    public int indexOfSortedIndex(IndexInfo indexInfo) {
        for (int i = 0; i < sortedIndexInfos.size(); i++) {
            if (sortedIndexInfos.get(i).getU8().equals(indexInfo.getU8())) return i;
        }
        return -1;
    }

    /**
     * Same lookup over the shown rows; this position is also the adapter position.
     */
    public int indexOfFilteredIndex(IndexInfo indexInfo) {
        for (int i = 0; i < filteredIndexInfoList.size(); i++) {
            if (filteredIndexInfoList.get(i).getU8().equals(indexInfo.getU8())) return i;
        }
        return -1;
    }

    @Subscribe
    public void onNetworkConnection(SocketConnectionStatus socketConnectionStatus) {
        // Only connection changes of the PUBLIC server matter here; a new connection resubscribes
        // the keys.
        if (socketConnectionStatus.getConnectionServer().equals(SocketConnectionStatus.ConnectionServer.PUBLIC)) {
            if (socketConnectionStatus.getConnectionStatus().equals(SocketConnectionStatus.ConnectionStatus.CONNECTED)) {
                Log.d(TAG, "onNetworkConnection CONNECTED");
                sendSubIndexList();
            } else
                Log.d(TAG, "onNetworkConnection: " + socketConnectionStatus.getConnectionStatus().toString());
        }
    }

    /**
     * This subscriber has no thread mode, so it may run off the main thread and posts its work to
     * the UI thread. The old value must still be in filteredIndexInfoList when T3 is compared: a
     * rise flashes the point green-style higherHighlight, a fall lowerHighlight, and an equal
     * value flashes nothing.
     */
    @Subscribe
    public void onIndexInfoUpdate(IndexInfo newHnxIndexInfo) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int filteredIndexPos = indexOfFilteredIndex(newHnxIndexInfo);
                Log.d(TAG, "onIndexInfoUpdate U8: " + newHnxIndexInfo.getU8() + " --- t2: " + newHnxIndexInfo.getT2() + " --- indexOfFilteredIndex: " + filteredIndexPos);
                if (filteredIndexPos >= 0) {
                    IndexInfoRecyclerAdapter_V2.IndexViewHolder viewHolder = (IndexInfoRecyclerAdapter_V2.IndexViewHolder) recyclerViewIndexList.findViewHolderForAdapterPosition(filteredIndexPos);
                    // Only a row that is on screen is redrawn directly; an off-screen row shows
                    // the new value when it is next bound from the replaced list entry.
                    if (viewHolder != null) {
                        if (newHnxIndexInfo.getT3() > filteredIndexInfoList.get(filteredIndexPos).getT3()) {
                            viewHolder.tvIndexPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.higherHighlight));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.tvIndexPoint.setBackgroundResource(android.R.color.transparent);
                                }
                            }, 500);

                        } else if (newHnxIndexInfo.getT3() < filteredIndexInfoList.get(filteredIndexPos).getT3()) {
                            viewHolder.tvIndexPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lowerHighlight));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.tvIndexPoint.setBackgroundResource(android.R.color.transparent);
                                }
                            }, 500);
                        }
                        indexInfoRecyclerAdapter_v2.updateIndex(viewHolder, newHnxIndexInfo);
                    }
                    // Replaced only after the comparison above, otherwise the comparison would
                    // test the new value against itself.
                    filteredIndexInfoList.set(filteredIndexPos, newHnxIndexInfo);
                }
                // The sorted list is updated as well, so clearing the search shows current values
                // and not stale ones.
                int sortedIndexPos = indexOfSortedIndex(newHnxIndexInfo);
                if (sortedIndexPos >= 0) {
                    sortedIndexInfos.set(sortedIndexPos, newHnxIndexInfo);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(MarketInfoManager.KEY_GET_INDEX_LIST)) {
            // Any list response stops the cache fallback, even one with no data.
            getIndexTimer.cancel();
            if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
                Log.d(TAG, socketServiceResponse.getF3Data());
                try {
                    // The first server response discards the cached rows instead of adding to
                    // them.
                    if (cachedListShown) {
                        originalIndexInfos.clear();
                        cachedListShown = false;
                    }
                    originalIndexInfos.addAll(IndexInfo.getIndexInfosList(socketServiceResponse.getF3Data()));
                    // The cache is rewritten after each response with everything gathered so far.
                    SharedPreferenceHelper.getInstance().saveItem(KEY_INDEX_LIST_JSON, LoganSquare.serialize(originalIndexInfos, IndexInfo.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Rows are ordered, shown and subscribed only once the response marked "DONE" arrives.
            if (socketServiceResponse.getF5Message().equals("DONE")) {
                hideLoading();
                progressIndexMessages();
                sendSubIndexList();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.index_search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.favGroupAddAction).getActionView();
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The filter compares case-sensitively, so input is forced to capitals: typing "vn"
        // becomes "VN" and matches VN30 and VN100.
        searchText.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filteredIndexInfoList.clear();
                if (newText.trim().isEmpty()) {
                    filteredIndexInfoList.addAll(sortedIndexInfos);
                } else {
                    for (IndexInfo indexInfo : sortedIndexInfos) {
                        // Matches against T2 and T18 joined, so "VNI" finds the HSXIndex row
                        // through its label.
                        if ((indexInfo.getT2() + indexInfo.getT18()).contains(newText)) {
                            filteredIndexInfoList.add(indexInfo);
                        }
                    }
                }
                indexInfoRecyclerAdapter_v2.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled so the cache fallback cannot fire while the fragment is paused.
        getIndexTimer.cancel();
        sendUnSubIndexList();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not held past detach.
        context = null;
    }
}
