/*
 * Lets the user choose which of their favourite groups hold one stock symbol, which arrives as an
 * intent extra. Each resume and each swipe-to-refresh reloads the groups from the server through
 * the presenter, and groups whose exists flag is "1" start checked. Checking or unchecking a row
 * sends an add or remove item request right away. If the request fails or times out, the checkbox
 * is set back. Group add, rename and remove go through dialogs. processData routes each reply by
 * its per-request key. Push events from EventBus change the shared list in place, or fall back to
 * a full reload when the group can't be found.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.market.FavouriteCategoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.notifymodels.FavGroupItem;
import vn.elrotor.atradingsystem.models.notifymodels.FavItem;
import vn.elrotor.atradingsystem.models.notifymodels.UserFavorite;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.FavouriteAddingDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Gets loading and bus-registration calls as the presenter's view, and socket replies and timeouts
 * as its response listener.
 */
public class FavGroupSelectionActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    public static String TAG = FavGroupSelectionActivity.class.getSimpleName();

    /**
     * The item action still waiting for a reply. addStock and removeStock set it, an item reply
     * clears it, and onTimeout reads it to decide which checkbox to set back.
     */
    FavAction favAction;
    /**
     * Each request is tagged with one of these per-instance random keys (the list key is renewed on
     * every load), and processData routes replies by matching them. A reply to another activity
     * instance or to an older list load therefore never matches.
     */
    String KEY_GET_FAV_LIST = StringUtils.random();
    String KEY_ADD_NEW_FAV = StringUtils.random();
    String KEY_REMOVE_FAV = StringUtils.random();
    String KEY_EDIT_FAV = StringUtils.random();
    String KEY_ADD_FAV_ITEM = StringUtils.random();
    String KEY_REMOVE_FAV_ITEM = StringUtils.random();

    ALTPresenter altPresenter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView favouriteRecyclerView;
    FavouriteCategoryRecyclerAdapter favouriteCategoryRecyclerAdapter;
    /**
     * The same list instance is handed to the adapter, so changing it and then calling notify
     * updates the rows without building a new adapter.
     */
    ArrayList<UserFavorite> originalFavoriteCategories = new ArrayList<>();

    //Favorite Group ID
    ArrayList<Integer> favGroupIDList = new ArrayList<>();
    //Favorite Group ID and Stock list
    LinkedHashMap<Integer,ArrayList<String>> favStockMap = new LinkedHashMap<>();

    /**
     * The group targeted by the most recent item, rename or remove request; the reply handlers
     * look it up by its group ID.
     */
    UserFavorite latestFavAction;
    /**
     * The stock symbol passed in the intent. Item requests send it, and push events are compared
     * with it to decide whether a row's checkbox changes.
     */
    String stockSymbol;

    String sFavGroupID;

    /**
     * The item actions tracked in favAction; each constant carries its own name as a label for
     * logging.
     */
    public enum FavAction {
        ADD_NEW_GROUP("ADD_NEW_GROUP"),
        RENAME_GROUP("RENAME_GROUP"),
        REMOVE_GROUP("REMOVE_GROUP"),
        ADD_NEW_ITEM("ADD_NEW_ITEM"),
        REMOVE_ITEM("REMOVE_ITEM");

        private final String action;

        FavAction(String action) {
            this.action = action;
        }

        /**
         * Compares the label with a plain string, for example "REMOVE_ITEM" matches only
         * REMOVE_ITEM.
         */
        public boolean equalsAction(String otherAction) {
            return action.equals(otherAction);
        }

        @Override
        public String toString() {
            return this.action;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_group_selection);
        setTitle(getString(R.string.favorite_choose));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        favouriteRecyclerView = (RecyclerView) findViewById(R.id.favouriteRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        favouriteRecyclerView.setLayoutManager(linearLayoutManager);

        // Groups are not loaded here; onResume does it, so the first load also happens on each
        // return to the screen.
        altPresenter = new ALTPresenterImpl(this, this, this);

        // Pull-to-refresh runs the same full reload, and processData stops the spinner when any
        // reply arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFavouriteList();
            }
        });

        // Both extras may be missing, which leaves the fields null; sFavGroupID is only logged in
        // the shown code.
        stockSymbol = getIntent().getStringExtra("EXTRA_STOCK_SYMBOL");
        sFavGroupID = getIntent().getStringExtra("EXTRA_FAV_GROUP_ID");
        Log.d(TAG, "sFavGroupID: " + sFavGroupID + " --- stockSymbol: " + stockSymbol);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes before the reload starts, so pushes that arrive during the load are still
        // handled. The reload also picks up changes missed while the screen was paused.
        registerBusEvent();
        getFavouriteList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A paused screen gets no push events; the reload in onResume makes up for them.
        unregisterBusEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fav_add_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (itemId == R.id.favGroupAddAction) {
            showAddFavCategory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddFavCategory() {
        // Confirming sends an add-group request. The reply triggers a full reload rather than
        // inserting a row locally.
        new FavouriteAddingDialog(this) {
            @Override
            public void OnConfirm(String s) {
                addFavCategory(s);
            }
        }.show();
    }

    void showEditFavDialog(final UserFavorite userFavorite) {
        // Uses the same input dialog as adding, but confirming renames the given group.
        new FavouriteAddingDialog(this) {
            @Override
            public void OnConfirm(String s) {
                renameFavCategory(userFavorite, s);
            }
        }.show();
    }

    void showRemoveConfirmDialog(final UserFavorite userFavorite) {
        String sMsg = String.format(getString(R.string.noti_content_remove_fav_group),
                userFavorite.getGroupName());

        // Removes the group only after the positive button; the negative button only shows the
        // cancel text.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(sMsg)
                .setNegativeText(getString(R.string.cancel))
                .onPositive(new StandardDialog.ButtonCallback() {
                    @Override
                    public void onClick(StandardDialog dialog, DialogAction which) {
                        removeFavCategory(userFavorite);
                    }
                })
                .show();
    }

    //EVENTBUS
    @Override
    public void registerBusEvent() {
        Log.d(TAG, "registerEvent");
        // onResume runs many times, and the check keeps the activity from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    void getFavouriteList() {
        Log.d(TAG, "getFavouriteList");
        KEY_GET_FAV_LIST = StringUtils.random();
        // The adapter shares originalFavoriteCategories, so clearing it and notifying empties the
        // visible rows until the new reply arrives.
        favStockMap.clear();
        favGroupIDList.clear();
        originalFavoriteCategories.clear();
        if (favouriteCategoryRecyclerAdapter != null) favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
        //Check account not null => Call service get favourite
        if (AccountHelper.getInstance().getUserInfo() == null) return;

        //F3Data:ALTqCommon01
        String[] altqCommon01 = new String[]{"3", stockSymbol, "0"};
        // Runs only when the user info is not null; with no logged-in user the list stays empty
        // and no request is sent.
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_GET_FAV_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqCommon01", "ALTqCommon01_0820_02", altqCommon01);
        altPresenter.sendRequest(ioService);
    }

    private void addStock(UserFavorite favorite, String sUserFavoGroupItemYN) {
        // The row was already toggled on screen. On success setFavCategoryStatus records the
        // stock; on failure or timeout reverseAddItem unchecks the row again.
        latestFavAction = favorite;
        favAction = FavAction.ADD_NEW_ITEM;
        String[] altxCommon01 = new String[]{"FAV_ITEM_ADD", String.valueOf(favorite.getGroupID()), sUserFavoGroupItemYN};
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_ADD_FAV_ITEM, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", altxCommon01);
        altPresenter.sendRequest(ioService);
    }

    void removeStock(UserFavorite favorite, String sUserFavoGroupItemYN) {
        latestFavAction = favorite;
        favAction = FavAction.REMOVE_ITEM;
        // Mirrors addStock. A failure or timeout leads to reverseRemoveItem, which checks the row
        // again.
        String[] altxCommon01 = new String[]{"FAV_ITEM_REMOVE", latestFavAction.getGroupID() + "", sUserFavoGroupItemYN};
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_REMOVE_FAV_ITEM, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", altxCommon01);
        altPresenter.sendRequest(ioService);
    }

    private void addFavCategory(String sFavGroupNm) {
        String[] altxCommon01 = new String[]{"FAV_ADD", sFavGroupNm};
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_ADD_NEW_FAV, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", altxCommon01);
        // Only the add-group request sets an operation code; the other requests keep the default
        // of IOServiceHandle.
        ioService.setOperation("I");
        altPresenter.sendRequest(ioService);
    }

    private void renameFavCategory(UserFavorite favorite, String sFavGroupNm) {
        Log.d(TAG, "renameFavCategory: " + favorite.getGroupName());
        latestFavAction = new UserFavorite();
        latestFavAction.setGroupID(favorite.getGroupID());
        // latestFavAction is a separate copy carrying the new name. On success it is
        // copied to the matching list entry.
        latestFavAction.setGroupName(sFavGroupNm);

        // Sends the original group ID with the new name; the row keeps its old name until the
        // server confirms.
        String[] altxCommon01 = new String[]{"FAV_MOD", favorite.getGroupID() + "", sFavGroupNm};
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_EDIT_FAV, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", altxCommon01);
        altPresenter.sendRequest(ioService);
    }

    private void removeFavCategory(UserFavorite favorite) {
        Log.d(TAG, "removeFavCategory: " + favorite.getGroupName());
        // Keeps a reference to the row object itself. On success it is found again by ID and
        // removed from the list.
        latestFavAction = favorite;

        String[] altxCommon01 = new String[]{"FAV_REMOVE", favorite.getGroupID() + ""};
        IOServiceHandle ioService = new IOServiceHandle(this, KEY_REMOVE_FAV, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon01", "ALTxCommon01_0820", altxCommon01);
        altPresenter.sendRequest(ioService);
    }

    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {}

    @Override
    public void onTimeout() {
        // The spinner always stops. A checkbox is set back only while an item action is waiting;
        // group actions that time out change nothing on screen.
        swipeRefreshLayout.setRefreshing(false);
        if (favAction != null) {
            Log.d(TAG, "onTimeout favAction: " + favAction.toString());
            if (favAction == FavAction.ADD_NEW_ITEM) {
                reverseAddItem();
            } else if (favAction == FavAction.REMOVE_ITEM) {
                reverseRemoveItem();
            }
        }
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        // A reply that arrives after its timeout still goes through normal processing. For
        // example, a late add success after reverseAddItem checks the row again through
        // setFavCategoryStatus.
        processData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processData(response);
    }

    void processData(SocketServiceResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        // A result of "1" counts as success in every branch. Replies whose key matches no current
        // field fall through and change nothing but the spinner.
        if (response.getOptionalKey().equals(KEY_GET_FAV_LIST)) {
            Log.d(TAG, "KEY_GET_FAV_LIST Data: " + response.getF3Data());

            if (response.getF6Result().equals("1")) {
                try {
                    originalFavoriteCategories.addAll(UserFavorite.getUserFavorites(response.getF3Data()));
                    // The list can come in several packets; each one adds its groups. The adapter
                    // is built only when F2Packet reaches zero or less, so packets "2", "1", "0"
                    // give three additions and one build. A non-numeric packet count ends in the
                    // catch.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        setFavouriteCategoryAdapter(originalFavoriteCategories);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response.getOptionalKey().equals(KEY_ADD_NEW_FAV)) {
            // Reloads whatever the result, so both the new group and any server error state come
            // from the fresh list.
            getFavouriteList();
        } else if (response.getOptionalKey().equals(KEY_EDIT_FAV)) {
            if (response.getF6Result().equals("1")) {
                // Copies the confirmed name onto the matching row. If the row is gone, for example
                // after a push removed it, the whole list is reloaded instead.
                int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
                if (index >= 0) {
                    originalFavoriteCategories.get(index).setGroupName(latestFavAction.getGroupName());
                    favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                } else {
                    getFavouriteList();
                }
            } else {
                // Failures show the server message; the positive button does nothing beyond
                // closing.
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }

        } else if (response.getOptionalKey().equals(KEY_REMOVE_FAV)) {
            if (response.getF6Result().equals("1")) {
                // Removes the row by index on success; as with rename, a missing row leads to a
                // full reload.
                int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
                if (index >= 0) {
                    originalFavoriteCategories.remove(index);
                    favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                } else {
                    getFavouriteList();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_ADD_FAV_ITEM)) {
            Log.d(TAG, "KEY_ADD_FAV_ITEM Message: " + response.getF5Message());
            // Clearing favAction before the result check means a timeout after this reply no
            // longer sets the checkbox back.
            favAction = null;
            if (response.getF6Result().equals("1")) {
                // Success keeps the checkbox and adds the symbol to the group's stock list.
                setFavCategoryStatus(latestFavAction, true);
            } else {
                // Failure unchecks the row first, then shows the server message.
                reverseAddItem();
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_REMOVE_FAV_ITEM)) {
            Log.d(TAG, "KEY_REMOVE_FAV_ITEM Message: " + response.getF5Message());
            favAction = null;
            if (response.getF6Result().equals("1")) {
                setFavCategoryStatus(latestFavAction, false);
            } else {
                reverseRemoveItem();
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        }

    }

    /**
     * Unchecks the row of latestFavAction and redraws only that row; if it can't be found, the
     * whole list is reloaded.
     */
    void reverseAddItem() {
        int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
        if (index >= 0) {
            originalFavoriteCategories.get(index).setChecked(false);
            favouriteCategoryRecyclerAdapter.notifyItemChanged(index);
        } else {
            getFavouriteList();
        }
    }

    /**
     * The opposite of reverseAddItem: checks the row again after a remove item request fails or
     * times out.
     */
    void reverseRemoveItem() {
        int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
        if (index >= 0) {
            originalFavoriteCategories.get(index).setChecked(true);
            favouriteCategoryRecyclerAdapter.notifyItemChanged(index);
        } else {
            getFavouriteList();
        }
    }

    /**
     * Sets the row's checkbox and keeps favStockMap in step. For example, adding symbol S to group
     * 7 with no entry yet creates key 7 and gives it the list [S]. A missing row leads to a full
     * reload.
     */
    void setFavCategoryStatus(UserFavorite favorite, boolean isAdd) {
        int index = favIndexOf(String.valueOf(favorite.getGroupID()));
        if (index >= 0) {
            originalFavoriteCategories.get(index).setChecked(isAdd);
            favouriteCategoryRecyclerAdapter.notifyItemChanged(index);

            // Groups loaded from the list have no stock list yet
            if (favStockMap.get(favorite.getGroupID()) == null) {
                favStockMap.put(favorite.getGroupID(), new ArrayList<String>());
            }

            if (isAdd) {
                // ArrayList.add allows duplicates and ArrayList.remove drops only the first match,
                // so repeated adds need as many removes.
                favStockMap.get(favorite.getGroupID()).add(stockSymbol);
            } else {
                favStockMap.get(favorite.getGroupID()).remove(stockSymbol);
            }

            Log.d(TAG, "ID: " + favorite.getGroupID() + " --- Stock list: " + Arrays.asList(favStockMap.get(favorite.getGroupID())));
        } else {
            getFavouriteList();
        }
    }

    /**
     * Builds a new adapter each time a full list load ends. It fills favGroupIDList but leaves
     * favStockMap empty, so a group gets a stock-list entry only after an item action or a
     * new-group push in this session.
     */
    void setFavouriteCategoryAdapter(final ArrayList<UserFavorite> userFavorites) {
        for (int i = 0; i < userFavorites.size(); i++){
            favGroupIDList.add(userFavorites.get(i).getGroupID());
            // Groups that already contain the stock start checked
            if (userFavorites.get(i).getExistsFlag().equals("1")) {
                userFavorites.get(i).setChecked(true);
            }
        }

        favouriteCategoryRecyclerAdapter = new FavouriteCategoryRecyclerAdapter(FavGroupSelectionActivity.this, userFavorites, true, true) {
            @Override
            public void OnItemClicked(UserFavorite userFavorite) {
                // The adapter reports the row's checked state at click time. Checked sends an add
                // request, unchecked sends a remove request.
                if (userFavorite.isChecked()) {
                    addStock(userFavorite, stockSymbol);
                } else {
                    removeStock(userFavorite, stockSymbol);
                }
            }

            @Override
            public void OnEdit(UserFavorite userFavorite) {
                showEditFavDialog(userFavorite);
            }

            @Override
            public void OnRemove(UserFavorite userFavorite) {
                showRemoveConfirmDialog(userFavorite);
            }
        };
        favouriteRecyclerView.setAdapter(favouriteCategoryRecyclerAdapter);
    }

    @Subscribe
    public void onFavItemUpdate(final FavGroupItem newFavGroup) {
        Log.d(TAG, "onFavItemUpdate");
        // EventBus may deliver on a background thread, so the list and adapter are changed on the
        // UI thread. Message types other than the three shown are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newFavGroup.getMsgTp().equals("FAVGRP_NEW")) {
                    addFavCategoryNotification(newFavGroup);
                } else if (newFavGroup.getMsgTp().equals("FAVGRP_DEL")) {
                    removeFavCategoryNotification(newFavGroup);
                } else if (newFavGroup.getMsgTp().equals("FAVGRP_NM")) {
                    renameFavCategoryNotification(newFavGroup);
                }
            }
        });
    }

    void addFavCategoryNotification(FavGroupItem groupItem) {
        // Before the first load has built an adapter there is nothing to insert into, so it
        // reloads instead.
        if (favouriteCategoryRecyclerAdapter == null) {
            getFavouriteList();
            return;
        }
        // The new group goes first in both the ID list and the rows, with an empty stock list, so
        // later item pushes for it are applied in place.
        favGroupIDList.add(0, Integer.parseInt(groupItem.getFavID()));
        favStockMap.put(Integer.parseInt(groupItem.getFavID()),new ArrayList<String>());

        UserFavorite favorite = new UserFavorite();
        favorite.setType(0);
        favorite.setGroupName(groupItem.getFavNm());
        favorite.setGroupID(Integer.parseInt(groupItem.getFavID()));

        // The new row starts unchecked, since the group holds no stocks yet, and the view scrolls
        // to the top to show it.
        originalFavoriteCategories.add(0, favorite);
        favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
        favouriteRecyclerView.smoothScrollToPosition(0);
    }

    void removeFavCategoryNotification(FavGroupItem groupItem) {
        int index = favIndexOf(groupItem.getFavID());
        // Drops the group's stock list even when the row is missing and a reload follows.
        if (favStockMap.containsKey(Integer.parseInt(groupItem.getFavID()))) {
            favStockMap.remove(Integer.parseInt(groupItem.getFavID()));
        }
        if (index >= 0) {
            originalFavoriteCategories.remove(index);
            favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
        } else {
            getFavouriteList();
        }

    }

    void renameFavCategoryNotification(FavGroupItem groupItem) {
        int index = favIndexOf(groupItem.getFavID());
        if (index >= 0) {
            originalFavoriteCategories.get(index).setGroupName(groupItem.getFavNm());
            favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
        } else {
            getFavouriteList();
        }
    }

    /**
     * Linear search by numeric group ID, returning -1 when no row matches or the list is empty. A
     * non-numeric ID makes Integer.parseInt throw NumberFormatException.
     */
    private int favIndexOf(String groupIds) {
        if (originalFavoriteCategories.size() > 0) {
            for (int i = 0; i < originalFavoriteCategories.size(); i++) {
                if (originalFavoriteCategories.get(i).getGroupID() == Integer.parseInt(groupIds))
                    return i;
            }
        }
        return -1;
    }

    @Subscribe
    public void onFavItemUpdate(final FavItem newFavItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newFavItem.getMsgTp().equals("FAV_NEW")) {
                    int favGroupID = Integer.parseInt(newFavItem.getFavID());
                    Log.d(TAG,"onFavItemUpdate FAV_NEW favGroupID: " + favGroupID);
                    // Only groups with a stock-list entry are updated in place. Groups from the
                    // initial load have none until touched, so a push for them triggers a full
                    // reload.
                    if(favStockMap.containsKey(favGroupID)) {
                        if (favStockMap.get(favGroupID) == null) {
                            favStockMap.put(favGroupID, new ArrayList<String>());
                        }
                        favStockMap.get(favGroupID).add(newFavItem.getStkCd());
                        Log.d(TAG,"onFavItemUpdate FAV_NEW Symbols: " + Arrays.asList(favStockMap.get(favGroupID)));
                        // Only a push for this screen's stock changes a checkbox. Other symbols
                        // update just the group's stock list.
                        if (stockSymbol.equals(newFavItem.getStkCd())) {
                            //Check if stockSymbol == newFavItem.getStkCd() => check box
                            int index = favIndexOf(newFavItem.getFavID());
                            if (index >= 0) {
                                originalFavoriteCategories.get(index).setChecked(true);
                                favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                getFavouriteList();
                            }
                        }
                    } else {
                        //new group => Get list
                        getFavouriteList();
                    }
                } else if (newFavItem.getMsgTp().equals("FAV_DEL")) {
                    int favGroupID = Integer.parseInt(newFavItem.getFavID());
                    Log.d(TAG,"onFavItemUpdate FAV_DEL favGroupID: " + favGroupID);
                    if(favStockMap.containsKey(favGroupID)) {
                        // Removes the symbol from the group's stock list. If it is this screen's
                        // stock, the row is unchecked.
                        favStockMap.get(favGroupID).remove(newFavItem.getStkCd());
                        Log.d(TAG,"onFavItemUpdate FAV_DEL Symbols: " + Arrays.asList(favStockMap.get(favGroupID)));
                        if (stockSymbol.equals(newFavItem.getStkCd())) {
                            //Check if stockSymbol == newFavItem.getStkCd() => uncheck box
                            int index = favIndexOf(newFavItem.getFavID());
                            if (index >= 0) {
                                originalFavoriteCategories.get(index).setChecked(false);
                                favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                getFavouriteList();
                            }
                        }
                    }
                    else {
                        // The group has no stock-list entry here, for example one never touched
                        // since the last load, so the list is reloaded to pick up the deletion.
                        getFavouriteList();
                    }
                }
            }
        });
    }
}
