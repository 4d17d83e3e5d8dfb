/*
 * Keeps index data for three markets, both in memory and in a local Realm database, and drives the
 * market socket requests that fill it. Subscribe, list and history requests go out through
 * SocketAdapterSingleton, each tagged with a key. addMarket routes each response by that key.
 * Subscription snapshots fill the live map. Once a snapshot reports DONE, a debounced check asks
 * the server to resend history from the first live Seq. History replies are written to Realm, and
 * when all three report DONE a MarketDataStatus event is posted. Realm reads and writes and
 * realtime index updates are posted to one Handler; the history lists loaded from Realm act as the
 * fallback for the latest value.
 */
package vn.elrotor.atradingsystem.base.global;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.common.collect.Collections2;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.RealtimeMarketInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceMessage;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/**
 * A lazily created singleton; every caller shares the same maps, flags, timers and Handler.
 */
public class MarketInfoManager {
    private static MarketInfoManager _instance;
    String TAG = MarketInfoManager.class.getSimpleName();

    /**
     * U8 identifiers of the three tracked indexes. They are the keys of indexInfoHashMap, the
     * value matched in the Realm "U8" query, and the item names sent in SUB requests.
     */
    public static final String HSX_I_U8 = "HSX|I|HSXIndex";
    public static final String HNX_I_U8 = "HNX|I|HNXIndex";
    public static final String UPC_I_U8 = "HNX|I|HNXUpcomIndex";

    /**
     * Tags passed with each socket emit and compared with response.getOptionalKey() in addMarket
     * to tell which request a response answers. They are fresh random strings on each class load,
     * so they only need to be distinct from each other, not stable across runs.
     */
    public static final String KEY_SEND_SUB_HSX_INDEX = StringUtils.random();
    public static final String KEY_SEND_SUB_HNX_INDEX = StringUtils.random();
    public static final String KEY_SEND_SUB_UPC_INDEX = StringUtils.random();

    public static final String KEY_GET_HIS_HSX_INDEX = StringUtils.random();
    public static final String KEY_GET_HIS_HNX_INDEX = StringUtils.random();
    public static final String KEY_GET_HIS_UPC_INDEX = StringUtils.random();

    public static final String KEY_GET_INDEX_LIST = StringUtils.random();
    public static final String KEY_SUBSCRIBE_INDEX = StringUtils.random();
    public static final String KEY_UNSUBSCRIBE_INDEX = StringUtils.random();

    /**
     * Bundle keys used when verifySubInfo hands a history request to the Handler as a Message.
     */
    private static final String HANDLER_MESSAGE_KEY = "HANDLER_MESSAGE_KEY";
    private static final String HANDLER_INDEX_OBJECT_KEY = "INDEX_OBJECT_KEY";

    /**
     * Completion flags keyed by the literal constant names such as "KEY_SEND_SUB_HSX_INDEX", not
     * by the random key values. They hold no entries until resetRequestHashMap runs, and addMarket
     * sets an entry to true when its stream reports DONE.
     */
    LinkedHashMap<String,Boolean> requestHashMap = new LinkedHashMap<>();
    LinkedHashMap<String,Boolean> requestHisHashMap = new LinkedHashMap<>();

    // Sends the history request named in the message for the attached index item
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String messageKey = bundle.getString(HANDLER_MESSAGE_KEY);
            IndexInfo indexInfo = bundle.getParcelable(HANDLER_INDEX_OBJECT_KEY);
            // The cases match the literal names put in the Bundle by verifySubInfo, and each is
            // mapped back to its random history key before sending. Any other name sends nothing.
            switch (messageKey) {
                case "KEY_GET_HIS_HSX_INDEX":
                    sendIndexHisRequest(KEY_GET_HIS_HSX_INDEX, indexInfo);
                    break;
                case "KEY_GET_HIS_HNX_INDEX":
                    sendIndexHisRequest(KEY_GET_HIS_HNX_INDEX, indexInfo);
                    break;
                case "KEY_GET_HIS_UPC_INDEX":
                    sendIndexHisRequest(KEY_GET_HIS_UPC_INDEX, indexInfo);
                    break;
            }
        }
    };

    private Context appContext;
    private Realm realm;

    /**
     * Live index items per U8, in arrival order. An entry is created by addIndexInfo together with
     * its first item, so every list in the map has at least one element until the map is cleared.
     */
    private LinkedHashMap<String, ArrayList<IndexInfo>> indexInfoHashMap = new LinkedHashMap<>();

    /**
     * Stored history per index, loaded from Realm and sorted by Seq. verifySubInfo checks whether
     * these are empty, and getLatestHisIndexInfo falls back to their last item.
     */
    ArrayList<IndexInfo> hsxIndexHis = new ArrayList<>();
    ArrayList<IndexInfo> hnxIndexHis = new ArrayList<>();
    ArrayList<IndexInfo> upcIndexHis = new ArrayList<>();

    /**
     * Debounce timer for the subscription check; each DONE cancels and replaces it, so
     * verifySubInfo runs once, one second after the last DONE.
     */
    Timer subTimer;
    /**
     * Ten-second safety timer started with the subscriptions; when it expires, verifyHisInfo
     * re-checks whether all history streams have finished.
     */
    CountDownTimer marketTimer;
    /**
     * Snapshot of requestHisHashMap taken on each verifyHisInfo call, exposed through the getters
     * at the end of the class.
     */
    boolean isGetHisHSXDone, isGetHisHNXDone, isGetHisUPCDone;
    boolean isMarketDataReload = false;

    /**
     * The Handler field is built in the constructor, so it binds to the looper of the thread that
     * makes the first call here.
     */
    public static MarketInfoManager getInstance() {
        if (_instance == null) {
            _instance = new MarketInfoManager();
        }
        return _instance;
    }

    /**
     * The first context passed in is kept; later calls reuse it and only redo the Realm setup.
     */
    void init(Context context) {
        if (appContext == null) appContext = context;
        init();
    }

    /**
     * Resets the live map and reopens Realm with a default configuration. With
     * deleteRealmIfMigrationNeeded, a schema change wipes the stored history instead of migrating
     * it.
     */
    void init() {
        SessionUtils.getInstance().getsServerDate();
        indexInfoHashMap = new LinkedHashMap<>();
        Realm.init(appContext);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        // Closes the instance from a previous init before replacing it, so repeated init calls do
        // not leave an open Realm behind.
        if (realm != null && !realm.isClosed()) realm.close();
        realm = Realm.getDefaultInstance();
    }

    /**
     * The order matters. The live data is dropped first. The history flags and lists are then
     * reset and queued for reload from Realm, and only then is the subscription sent. Because the
     * reload is posted to the Handler, it is queued before any Handler work caused by the new
     * subscription responses.
     */
    public void onSocketReconnect() {
        clearCurrentIndexDatas();
        restoreIndexHistories();
        getIndexInfo();
    }

    /**
     * Must run before verifySubInfo or verifyHisInfo read these maps, since both unbox the stored
     * Boolean values. It runs through clearIndexHistories.
     */
    void resetRequestHashMap(){
        requestHashMap.put("KEY_SEND_SUB_HSX_INDEX", false);
        requestHashMap.put("KEY_SEND_SUB_HNX_INDEX", false);
        requestHashMap.put("KEY_SEND_SUB_UPC_INDEX", false);

        requestHisHashMap.put("KEY_GET_HIS_HSX_INDEX", false);
        requestHisHashMap.put("KEY_GET_HIS_HNX_INDEX", false);
        requestHisHashMap.put("KEY_GET_HIS_UPC_INDEX", false);
    }

    /**
     * Only the live map is cleared; the history lists and the Realm data are kept.
     */
    void clearCurrentIndexDatas() {
        indexInfoHashMap.clear();
    }

    /**
     * Resets all history tracking, both the per-request flags and the cached lists, without
     * touching Realm.
     */
    void clearIndexHistories() {
        resetRequestHashMap();
        isGetHisHSXDone = isGetHisHNXDone = isGetHisUPCDone = false;
        hsxIndexHis.clear();
        hnxIndexHis.clear();
        upcIndexHis.clear();
    }

    /**
     * The three loads are posted to the Handler, so the lists are still empty when this method
     * returns and fill in once the Handler runs the posted work.
     */
    public void restoreIndexHistories() {
        clearIndexHistories();
        addSortedHisIndexFromDb(HSX_I_U8, hsxIndexHis);
        addSortedHisIndexFromDb(HNX_I_U8, hnxIndexHis);
        addSortedHisIndexFromDb(UPC_I_U8, upcIndexHis);
    }

    /**
     * Starts the ten-second fallback check first, then sends one SUB request per index, each with
     * its own key so addMarket can route the snapshot.
     */
    void getIndexInfo(){
        Log.d(TAG, "getIndexInfo");
        startMarketTimer();
        subscribeIndex(KEY_SEND_SUB_HSX_INDEX, HSX_I_U8);
        subscribeIndex(KEY_SEND_SUB_HNX_INDEX, HNX_I_U8);
        subscribeIndex(KEY_SEND_SUB_UPC_INDEX, UPC_I_U8);
    }

    /**
     * Any earlier countdown is cancelled before a new one is scheduled, so at most one countdown
     * fires verifyHisInfo.
     */
    void startMarketTimer(){
        Log.d(TAG, "startMarketTimer");
        stopMarketTimer();
        // The CountDownTimer is created inside the posted runnable, so it is built on the
        // Handler's looper thread.
        handler.post(() -> {
            // Lasts 10000 ms and ticks every 1000 ms; the ticks do nothing, and only onFinish
            // acts.
            marketTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    verifyHisInfo("marketTimer onFinish");
                }
            };
            marketTimer.start();
        });
    }

    void stopMarketTimer(){
        if(marketTimer != null){
            marketTimer.cancel();
        }
    }

    public void subscribeIndex(String indexName){
        subscribeIndex(KEY_SUBSCRIBE_INDEX, indexName);
    }

    /**
     * Wraps a single index name in a one-element list.
     */
    public void subscribeIndex(String key, String indexName){
        ArrayList<String> items = new ArrayList<>();
        items.add(indexName);
        subscribeIndex(key, items);
    }

    /**
     * Builds a SUB command, for example {"ClientSeq":"42", "Command":"SUB", "F1":"INDEX",
     * "F2":["HSX|I|HSXIndex"]} when clientSeq was 41. The same incremented sequence number is
     * passed to the emit call.
     */
    public void subscribeIndex(String key, ArrayList<String> ItemList){
        JSONArray items = new JSONArray(ItemList);
        // Consts.clientSeq is a shared counter; every request builder in this class increments it
        // before use, so each request carries a new number.
        Consts.clientSeq++;
        String sSubJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"INDEX\", \"F2\":"+ items.toString() +"}";
        Log.d(TAG, "subscribeIndex sSubJson: " + sSubJson);
        SocketAdapterSingleton.getInstance().marketSocketEmit(key, SocketHeader.MKT_INFO_REQ.toString(), sSubJson, Consts.clientSeq);
    }

    /**
     * Same format as subscribeIndex, but with the UNSUB command.
     */
    public void unsubscribeIndex(String key, ArrayList<String> ItemList){
        JSONArray items = new JSONArray(ItemList);
        Consts.clientSeq++;
        String sSubJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"INDEX\", \"F2\":"+ items.toString() +"}";
        Log.d(TAG, "unsubscribeIndex sSubJson: " + sSubJson);
        SocketAdapterSingleton.getInstance().marketSocketEmit(key, SocketHeader.MKT_INFO_REQ.toString(), sSubJson, Consts.clientSeq);
    }

    /**
     * Sends a LAST_MSG command with F1 "I". The replies carry KEY_GET_INDEX_LIST, which addMarket
     * has no branch for, so they fall through to the default branch and are added to the live map.
     */
    public void sendIndexListRequest(){
        Consts.clientSeq++;
        String sGetIndexListJson = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"LAST_MSG\", \"F1\":\"I\"}";
        Log.d(TAG, "sendIndexListRequest sGetIndexListJson: " + sGetIndexListJson);
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_GET_INDEX_LIST, SocketHeader.MKT_INFO_REQ.toString(), sGetIndexListJson, Consts.clientSeq);
    }

    /**
     * Unregisters only when registered, because EventBus.unregister on a subscriber that is not
     * registered is not a no-op.
     */
    public void unregister(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void setMarketDataReload(boolean marketDataReload) {
        isMarketDataReload = marketDataReload;
    }

    /**
     * Sorts the stored list itself in ascending Seq, then returns that same list. Callers
     * therefore see and change the live data, and later getFirstIndexItem calls return the lowest
     * Seq. An unknown U8 gives a new empty list that is not stored.
     */
    public ArrayList<IndexInfo> getSortedLatestIndex(String U8){
        ArrayList<IndexInfo> arr = indexInfoHashMap.get(U8);
        if(arr == null) return new ArrayList<>();
        Collections.sort(arr, (obj1, obj2) -> obj1.getSeq() - obj2.getSeq());
        return arr;
    }

    /**
     * Runs later on the Handler thread. The Realm instance is closed by try-with-resources after
     * the results are copied into the target list. Any exception is only printed, which leaves the
     * list as it was.
     */
    public void addSortedHisIndexFromDb(String U8, ArrayList<IndexInfo> hisIndexList) {
        handler.post(() -> {
            // A fresh default instance is opened here rather than using the realm field, because
            // Realm instances are tied to the thread that opened them.
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmResults<IndexInfo> result = realm.where(IndexInfo.class)
                                                .equalTo("U8", U8)
                                                .findAll();
                hisIndexList.addAll(result);
                Collections.sort(hisIndexList, (obj1, obj2) -> obj1.getSeq() - obj2.getSeq());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * An empty list returns before anything is posted. Otherwise the write happens later on the
     * Handler thread, after any earlier posted loads.
     */
    public void storeHisIndexList(final List<IndexInfo> indexInfoList) {
        if(indexInfoList.size() == 0){
            return;
        }
        Log.d(TAG, "storeHisIndexList size: " + indexInfoList.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Opens and closes its own instance on the Handler thread. All items are written
                // in one transaction through Realm's insertOrUpdate.
                Realm localRealm = Realm.getDefaultInstance();
                localRealm.beginTransaction();
                final RealmList<IndexInfo> realmIndexInfoList = new RealmList<>();
                realmIndexInfoList.addAll(indexInfoList);
                localRealm.insertOrUpdate(realmIndexInfoList);
                localRealm.commitTransaction();
                localRealm.close();
            }
        });
    }

    public void addIndexInfos(List<IndexInfo> indexInfoList){
        for(IndexInfo indexInfo : indexInfoList){
            addIndexInfo(indexInfo);
        }
    }

    /**
     * Appends an item to the list for its U8 and creates the list on first use. There is no check
     * for a repeated Seq, so an item that is resent is stored twice.
     */
    public void addIndexInfo(IndexInfo indexInfo){
        if(!indexInfoHashMap.containsKey(indexInfo.getU8())){
            indexInfoHashMap.put(indexInfo.getU8(), new ArrayList<>());
        }
        Objects.requireNonNull(indexInfoHashMap.get(indexInfo.getU8())).add(indexInfo);
    }

    /**
     * Returns the last appended live item, or the last stored history item when there is no live
     * data, or null when neither exists.
     */
    public IndexInfo getLatestIndexInfo(String U8){
        if(indexInfoHashMap.containsKey(U8)){
            ArrayList<IndexInfo> arr = indexInfoHashMap.get(U8);
            if(arr.size() == 0) return getLatestHisIndexInfo(U8);
            return arr.get(arr.size() - 1);
        }
        else{
            return getLatestHisIndexInfo(U8);
        }
    }

    /**
     * Only the three known U8 constants are matched; any other value, or an empty history list,
     * gives null.
     */
    private IndexInfo getLatestHisIndexInfo(String U8){
        switch (U8){
            case HSX_I_U8:
                if (hsxIndexHis.size() > 0) {
                    return hsxIndexHis.get(hsxIndexHis.size() - 1);
                }
                break;
            case HNX_I_U8:
                if (hnxIndexHis.size() > 0) {
                    return hnxIndexHis.get(hnxIndexHis.size() - 1);
                }
                break;
            case UPC_I_U8:
                if (upcIndexHis.size() > 0) {
                    return upcIndexHis.get(upcIndexHis.size() - 1);
                }
                break;
        }
        return null;
    }

    /**
     * The U8 must already have live data, or Objects.requireNonNull throws. The work is done on a
     * copy, so the returned list is independent of the map.
     */
    public ArrayList<IndexInfo> getIndexInfoList(String U8, int minSeq, int maxSeq){
        ArrayList<IndexInfo> indexInfos = new ArrayList(Objects.requireNonNull(indexInfoHashMap.get(U8)));
        // Equal bounds select that exact Seq; otherwise both bounds are exclusive. For example,
        // min 5 and max 8 keep Seq 6 and 7 only, and min 8 with max 5 keeps nothing.
        if(minSeq == maxSeq) {
            indexInfos = new ArrayList<>(Collections2.filter(indexInfos,
                    (IndexInfo indexInfo) -> indexInfo.getSeq() == minSeq));
        }
        else {
            indexInfos = new ArrayList<>(Collections2.filter(indexInfos,
                    (IndexInfo indexInfo) -> (indexInfo.getSeq() > minSeq && indexInfo.getSeq() < maxSeq)));
        }
        return indexInfos;
    }

    /**
     * Returns the stored live list itself, not a copy, or a new empty list for an unknown key.
     */
    public ArrayList<IndexInfo> getIndexInfoList(String U8CampNumber){
        if(!indexInfoHashMap.containsKey(U8CampNumber)){
            return new ArrayList<>();
        }
        return indexInfoHashMap.get(U8CampNumber);
    }

    public ArrayList<IndexInfo> getIndexInfoList(IndexInfo indexInfo){
        return getIndexInfoList(indexInfo.getU8());
    }

    /**
     * Returns the earliest appended item, or the lowest Seq if getSortedLatestIndex has sorted the
     * list. Lists in the map always hold at least one item, so get(0) has an element whenever the
     * key is present.
     */
    public IndexInfo getFirstIndexItem(String U8){
        if(indexInfoHashMap.containsKey(U8)){
            return Objects.requireNonNull(indexInfoHashMap.get(U8)).get(0);
        }
        return null;
    }

    public IndexInfo getFirstIndexItem(IndexInfo indexInfo){
        return getFirstIndexItem(indexInfo.getU8());
    }

    /**
     * Collects the last appended item of every index in the live map, whatever its U8, in the
     * map's insertion order.
     */
    public ArrayList<IndexInfo> getHnxIndexInfos(){
        ArrayList<IndexInfo> hnxIndexInfos = new ArrayList<>();
        for (Map.Entry<String,ArrayList<IndexInfo>> entry : indexInfoHashMap.entrySet()) {
            String campNumber = entry.getKey();
            ArrayList<IndexInfo> infoList = entry.getValue();
            if(infoList.size() > 0){
                hnxIndexInfos.add(infoList.get(infoList.size() - 1));
            }
        }
        return hnxIndexInfos;
    }

    /**
     * Asks the server for a RESEND on the item's U8, with F2 set to the item's Seq, which is the
     * Seq of the first live item when called from verifySubInfo. F3 and F4 are fixed. Replies come
     * back under the given key and are handled by the history branches of addMarket.
     */
    public void sendIndexHisRequest(String key, IndexInfo indexInfo){
        Log.d(TAG, "sendIndexHisRequest: " + indexInfo.getU8() + " --- To Seq: " + indexInfo.getSeq());
        Consts.clientSeq++;
        // Here ClientSeq is written as a bare JSON number, while the subscribe builders write it
        // as a quoted string.
        String sIndexHisJson = "{\"ClientSeq\":" + Consts.clientSeq +",\"Command\":\"RESEND\",\"F1\":\"" + indexInfo.getU8() +"\",\"F2\":\"" + indexInfo.getSeq() +"\",\"F3\":\"1\",\"F4\":\"9999\"}";
        Log.d(TAG, "sendIndexHisRequest: " + sIndexHisJson);
        SocketAdapterSingleton.getInstance().marketSocketEmit(key, SocketHeader.MKT_INFO_REQ.toString(), sIndexHisJson, Consts.clientSeq);
    }

    /**
     * Entry point for every market socket response. The optional key picks the branch, and the
     * response is always posted to EventBus at the end. A parse error from
     * IndexInfo.getIndexInfosList propagates to the caller before that post.
     */
    public void addMarket(SocketServiceResponse response) throws Exception{
        if(!StringUtils.isNullString(response.getF3Data())){
            Log.d(TAG, "addMarket Data: " + response.getF3Data());
        }
        // Only the HSX snapshot is used to detect a new trading day: the T388 of its first item is
        // compared with the session's server date.
        if(response.getOptionalKey().equals(KEY_SEND_SUB_HSX_INDEX)){
            if(!StringUtils.isNullString(response.getF3Data())){
                Log.d(TAG, "addMarket "  + response.getF3Data());
            }
            ArrayList<IndexInfo> indexInfoList = new ArrayList<>(IndexInfo.getIndexInfosList(response.getF3Data()));
            // With no server date in the session, the first item's date is adopted, which also
            // wipes stored data. With a known date, a different T388 on the first item triggers
            // the same wipe.
            if(StringUtils.isNullString(SessionUtils.getInstance().getsServerDate())){
                if(indexInfoList.size() > 0) {
                    clearDataForDateChange(indexInfoList.get(0));
                }
            }
            else if(indexInfoList.size() > 0 && !indexInfoList.get(0).getT388().equals(SessionUtils.getInstance().getsServerDate())){
                clearDataForDateChange(indexInfoList.get(0));
            }
            // Items are added after any date wipe, so the new day's snapshot survives the clear.
            addIndexInfos(indexInfoList);
            // F5 "DONE" marks the end of a snapshot stream. Each of the three branches marks its
            // flag and restarts the shared one-second debounce.
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "get latest HSX DONE");
                requestHashMap.put("KEY_SEND_SUB_HSX_INDEX", true);
                startSubVerifyTask("KEY_SEND_SUB_HSX_INDEX");
            }
        }
        else if(response.getOptionalKey().equals(KEY_SEND_SUB_HNX_INDEX)){
            addIndexInfos(IndexInfo.getIndexInfosList(response.getF3Data()));
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "get latest HNX DONE");
                requestHashMap.put("KEY_SEND_SUB_HNX_INDEX", true);
                startSubVerifyTask("KEY_SEND_SUB_HNX_INDEX");
            }
        }
        else if(response.getOptionalKey().equals(KEY_SEND_SUB_UPC_INDEX)){
            addIndexInfos(IndexInfo.getIndexInfosList(response.getF3Data()));
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "get latest UPC DONE");
                requestHashMap.put("KEY_SEND_SUB_UPC_INDEX", true);
                startSubVerifyTask("KEY_SEND_SUB_UPC_INDEX");
            }
        }
        else if(response.getOptionalKey().equals(KEY_GET_HIS_HSX_INDEX)){
            Log.d(TAG, "processIndexMessage KEY_GET_HIS_HSX_INDEX Data: " + response.getF3Data());
            storeHisIndexList(IndexInfo.getIndexInfosList(response.getF3Data()));
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "processIndexMessage KEY_GET_HIS_HSX_INDEX DONE");
                requestHisHashMap.put("KEY_GET_HIS_HSX_INDEX", true);
                verifyHisInfo("KEY_GET_HIS_HSX_INDEX");
            }
        }
        else if(response.getOptionalKey().equals(KEY_GET_HIS_HNX_INDEX)){
            storeHisIndexList(IndexInfo.getIndexInfosList(response.getF3Data()));
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "processIndexMessage KEY_GET_HIS_HNX_INDEX DONE");
                requestHisHashMap.put("KEY_GET_HIS_HNX_INDEX", true);
                verifyHisInfo("KEY_GET_HIS_HNX_INDEX");
            }
        }
        else if(response.getOptionalKey().equals(KEY_GET_HIS_UPC_INDEX)){
            storeHisIndexList(IndexInfo.getIndexInfosList(response.getF3Data()));
            if(response.getF5Message().equals("DONE")) {
                Log.d(TAG, "processIndexMessage KEY_GET_HIS_UPC_INDEX DONE");
                requestHisHashMap.put("KEY_GET_HIS_UPC_INDEX", true);
                verifyHisInfo("KEY_GET_HIS_UPC_INDEX");
            }
        }
        else{
            addIndexInfos(IndexInfo.getIndexInfosList(response.getF3Data()));
        }
        // Every response, whatever its branch, is posted to EventBus after processing.
        EventBus.getDefault().post(response);
    }

    /**
     * Runs when the server date changes. It deletes every object in the default Realm, not only
     * index items, then saves the new date in the session and in shared preferences, and resets
     * all in-memory index state. A failed delete is printed but does not stop the remaining steps.
     */
    private void clearDataForDateChange(IndexInfo firtIndex){
        Log.d(TAG, "clearDataForDateChange");
        // This runs on the calling thread with its own instance, unlike the posted Realm work
        // elsewhere in this class.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(realm1 -> realm1.deleteAll());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        SessionUtils.getInstance().setsServerDate(firtIndex.getT388());
        SharedPreferenceHelper.getInstance().saveItem("SERVER_DATE", firtIndex.getT388());
        clearCurrentIndexDatas();
        clearIndexHistories();
        Log.d(TAG, "clearDataForDateChange DONE: " + SharedPreferenceHelper.getInstance().getItem("SERVER_DATE", ""));
    }

    /**
     * Restarting the timer on each DONE means that if HSX, HNX and UPC finish within a second of
     * each other, only one verifySubInfo runs, one second after the last one.
     */
    protected void startSubVerifyTask(final String key) {
        if (subTimer != null) {
            subTimer.cancel();
            Log.d(TAG, "startSubVerifyTask subTimer CANCEL key: " + key);
        }
        // java.util.Timer runs on its own background thread, so the check is posted to the Handler
        // to run on the Handler's looper.
        subTimer  = new Timer();
        subTimer
                .schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(() -> verifySubInfo(key));
                    }
                }, 1000);
    }

    /**
     * Runs on the handler thread. For each finished subscription, history is requested starting from
     * the Seq of the first live item. An index with no live item gets an error message instead.
     */
    void verifySubInfo(String key){
        if(requestHashMap.get("KEY_SEND_SUB_HSX_INDEX")){
            IndexInfo indexInfo = getFirstIndexItem(HSX_I_U8);
            if(indexInfo != null) {
                // With no stored history, the request is sent right away. Otherwise it is sent
                // through a new thread that queues a Message, and the Handler sends it later. Both
                // paths end in the same sendIndexHisRequest call.
                if(hsxIndexHis.size() == 0){
                    sendIndexHisRequest(KEY_GET_HIS_HSX_INDEX, indexInfo);
                }
                else{
                    // The IndexInfo goes into the Bundle as a Parcelable, so the Handler may
                    // receive a separate object rather than this reference.
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            Bundle bun = new Bundle();
                            bun.putString(HANDLER_MESSAGE_KEY, "KEY_GET_HIS_HSX_INDEX");
                            bun.putParcelable(HANDLER_INDEX_OBJECT_KEY, indexInfo);
                            msg.setData(bun);
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }
            else{
                ViewUtils.showErrorMessage(TAG, "hsxIndex is NULL - Server Date has changed");
            }
        }
        else{
            ViewUtils.showErrorMessage(TAG, "requestHashMap KEY_SEND_SUB_HSX_INDEX: " + false);
        }

        if(requestHashMap.get("KEY_SEND_SUB_HNX_INDEX")){
            IndexInfo indexInfo = getFirstIndexItem(HNX_I_U8);
            if(indexInfo != null) {
                if(hnxIndexHis.size() == 0){
                    sendIndexHisRequest(KEY_GET_HIS_HNX_INDEX, indexInfo);
                }
                else{
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            Bundle bun = new Bundle();
                            bun.putString(HANDLER_MESSAGE_KEY, "KEY_GET_HIS_HNX_INDEX");
                            bun.putParcelable(HANDLER_INDEX_OBJECT_KEY, indexInfo);
                            msg.setData(bun);
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }
            else{
                ViewUtils.showErrorMessage(TAG, "hnxIndex is NULL - Serrver Date has changed");
            }
        }
        else{
            ViewUtils.showErrorMessage(TAG, "requestHashMap KEY_SEND_SUB_HNX_INDEX: " + false);
        }

        if(requestHashMap.get("KEY_SEND_SUB_UPC_INDEX")){
            IndexInfo indexInfo = getFirstIndexItem(UPC_I_U8);
            if(indexInfo != null) {
                if(upcIndexHis.size() == 0){
                    sendIndexHisRequest(KEY_GET_HIS_UPC_INDEX, indexInfo);
                }
                else{
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            Bundle bun = new Bundle();
                            bun.putString(HANDLER_MESSAGE_KEY, "KEY_GET_HIS_UPC_INDEX");
                            bun.putParcelable(HANDLER_INDEX_OBJECT_KEY, indexInfo);
                            msg.setData(bun);
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }
            else{
                ViewUtils.showErrorMessage(TAG, "upcIndex is NULL - Serrver Date has changed");
            }
        }
        else{
            ViewUtils.showErrorMessage(TAG, "requestHashMap KEY_SEND_SUB_UPC_INDEX: " + false);
        }
    }

    /**
     * Called after each history DONE and when the ten-second timer expires. It completes only when
     * all three history flags are true, so the first two DONEs just log.
     */
    void verifyHisInfo(String key){
        Log.d(TAG, "======================================");
        Log.d(TAG, "verifyHisInfo key: " + key);
        isGetHisHSXDone = requestHisHashMap.get("KEY_GET_HIS_HSX_INDEX");
        isGetHisHNXDone = requestHisHashMap.get("KEY_GET_HIS_HNX_INDEX");
        isGetHisUPCDone = requestHisHashMap.get("KEY_GET_HIS_UPC_INDEX");
        Log.d(TAG, "verifyHisInfo isGetHisHSXDone: " + isGetHisHSXDone);
        Log.d(TAG, "verifyHisInfo isGetHisHNXDone: " + isGetHisHNXDone);
        Log.d(TAG, "verifyHisInfo isGetHisUPCDone: " + isGetHisUPCDone);
        // On completion the fallback timer is cancelled, the reload flag is set and a
        // MarketDataStatus with isRegetDone true is posted. Because the timer also calls this
        // method, the event can be posted more than once.
        if(isGetHisHSXDone && isGetHisHNXDone && isGetHisUPCDone){
            stopMarketTimer();
            isMarketDataReload = true;
            MarketDataStatus data = new MarketDataStatus();
            data.isRegetDone = true;
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Only the first parsed element of each message is used. "I" updates are stored in the live
     * map and then posted, both on the handler thread. Unknown message types are dropped.
     */
    public void addRealtimeData(RealtimeMarketInfo rtData) throws Exception{
        String mType = rtData.getMsgTp();
        String mData = rtData.getData();
        switch (mType) {
            case "TP":
                TopPriceMessage topPrice = TopPriceMessage.getTopPriceMessages(mData).get(0);
                EventBus.getDefault().post(topPrice);
                break;
            case "AA":
                NotificationManager.getInstance().addNotification(mType, mData);
                break;
            case "SI":
                StockInfo stockInfo = StockInfo.getHnxStockInfos(mData).get(0);
                EventBus.getDefault().post(stockInfo);
                break;
            case "I":
                // Parsing happens on the calling thread, but the live map update and the EventBus
                // post run together on the Handler thread.
                IndexInfo indexInfo = IndexInfo.getIndexInfosList(mData).get(0);
                handler.post(() -> {
                    addIndexInfo(indexInfo);
                    EventBus.getDefault().post(indexInfo);
                });
                break;
            default:
                break;
        }
    }

    /**
     * These values change only when verifyHisInfo runs; clearIndexHistories sets them back to
     * false.
     */
    public boolean isGetHisHSXDone() {
        return isGetHisHSXDone;
    }

    public boolean isGetHisHNXDone() {
        return isGetHisHNXDone;
    }

    public boolean isGetHisUPCDone() {
        return isGetHisUPCDone;
    }
}
