/*
 * Shows a watch-list screen with two lists: suggested categories from a public socket request, and
 * the signed-in user's favourite groups. onResume registers with EventBus and calls
 * getSuggestList. Every reply comes back through onResponse or onResponseAfterTimeout into
 * processData, which routes it by the per-request optional key. When the last suggestion packet
 * arrives, the suggest adapter is built and the favourite list is requested, so favourites always
 * load after suggestions. Add, rename and remove requests, and server push events delivered over
 * EventBus, all edit originalFavoriteCategories and then notify the favourite adapter;
 * latestFavAction carries the target of a rename or remove from the request to its reply.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.market.SuggestRatingActivity;
import vn.elrotor.atradingsystem.adapters.market.FavouriteCategoryRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.market.SuggestCategoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.market.WatchListDetailFragment;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.news.SuggestCategory;
import vn.elrotor.atradingsystem.models.notifymodels.FavGroupItem;
import vn.elrotor.atradingsystem.models.notifymodels.UserFavorite;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.FavouriteAddingDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.SuggestNewsRatingDialog;

public class WatchListFragment extends BaseMainFragment implements ALTView, ALTPresenter.OnALTPresenterResponse {
    private final String TAG = WatchListFragment.class.getSimpleName();

    /**
     * Gives the fragment an empty arguments Bundle, so getArguments() returns a Bundle rather than
     * null.
     */
    public static WatchListFragment newInstance() {
        WatchListFragment fragment = new WatchListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Each instance draws its own keys from StringUtils.random() when it is built. Every request
     * carries one of them as its optional key, and processData compares the reply's key against
     * these fields to tell which request the reply belongs to.
     */
    private final String KEY_GET_SUGGEST_CATEGORY_LIST = StringUtils.random();
    private final String KEY_GET_FAV_LIST = StringUtils.random();
    private final String KEY_ADD_NEW_FAV = StringUtils.random();
    private final String KEY_REMOVE_FAV = StringUtils.random();
    private final String KEY_EDIT_FAV = StringUtils.random();
    private final String KEY_ADD_SUGGEST_RATING = StringUtils.random();

    /**
     * Built in onCreate with this fragment as both the view and the response listener, so every
     * reply lands in onResponse or onResponseAfterTimeout.
     */
    ALTPresenter altPresenter;
    private LinearLayout llRecommendationGroup, llFavGroup;
    private RecyclerView suggestRecyclerView, favouriteRecyclerView;
    private AppCompatButton btnLogin;
    /**
     * Filled by appending across several reply packets; getSuggestList clears it before each new
     * request so that packets from two loads are not mixed.
     */
    ArrayList<SuggestCategory> suggestCategoryList = new ArrayList<>();
    /**
     * Collects every packet of the favourite list and, once loading is complete, a trailing type-1
     * "add new" entry. The favourite adapter is built from this list, and each later change to it
     * is followed by notifyDataSetChanged.
     */
    ArrayList<UserFavorite> originalFavoriteCategories = new ArrayList<>();
    FavouriteCategoryRecyclerAdapter favouriteCategoryRecyclerAdapter;
    /**
     * Holds only the most recent rename or remove target, so the reply handler looks up whichever
     * group was sent last.
     */
    UserFavorite latestFavAction;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to startActivityForResult when the rating screen is opened from a suggestion row.
     */
    private final int ratingRequestCode = 7867;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The presenter must exist before onResume, because onResume sends the first request right
        // away.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        // Keeps this instance across configuration changes, so the lists, the adapter reference
        // and the random request keys survive.
        setRetainInstance(true);
    }

    @Override
    public void loadLayoutFromResIdToViewStub(View view, ViewGroup layoutInflater) {
        setRetainInstance(true);
        // The views looked up in onViewCreated (btnLogin, pullToRefresh, the two groups and the
        // two RecyclerViews) are expected to come from the fragment_watchlist layout inflated here
        // into the base container stub.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.baseContainerViewStub);
        viewStub.setLayoutResource(R.layout.fragment_watchlist);
        viewStub.inflate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        btnLogin = view.findViewById(R.id.btnLogin);
        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        llRecommendationGroup = (LinearLayout) view.findViewById(R.id.llRecommendationGroup);
        llFavGroup = (LinearLayout) view.findViewById(R.id.llFavGroup);
        suggestRecyclerView = view.findViewById(R.id.suggestRecyclerView);
        favouriteRecyclerView = view.findViewById(R.id.favouriteRecyclerView);

        // All three sections start hidden; setSuggestAdapter, getFavouriteList and logout decide
        // later which ones become visible.
        btnLogin.setVisibility(View.GONE);
        llRecommendationGroup.setVisibility(View.GONE);
        llFavGroup.setVisibility(View.GONE);

        // The suggest list gets its layout manager once here, while the favourite list gets a new
        // one each time setFavouriteCategoryAdapter rebuilds it.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        suggestRecyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts the whole chain: suggestions first, then favourites once the
                // last suggestion packet arrives.
                getSuggestList();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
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
        // Registering before the request means push updates are received while the screen is
        // visible; onPause unregisters, so list edits pushed while paused are not applied.
        registerBusEvent();
        getSuggestList();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBusEvent();
        Log.d(TAG, "onPause");
    }

    /**
     * Clears first because the reply handler appends each packet to the existing list.
     */
    void getSuggestList() {
        suggestCategoryList.clear();
        // Sent as the only field of the packet.
        String dateFilter = "01";
        String[] packet = {dateFilter};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_GET_SUGGEST_CATEGORY_LIST, SocketHeader.REQ_MSG.toString(), "ALTqNews", "ALTqNews_Suggest", packet);
        // Marked as a public request, which the favourite requests are not.
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Clears favourites and always hides the favourite group; the suggestion group is hidden and
     * the login button shown only when no suggestions are loaded, so loaded suggestions stay on
     * screen after logout.
     */
    public void logout() {
        clearFavoriteData();
        llFavGroup.setVisibility(View.GONE);
        if (suggestCategoryList.size() == 0) {
            llRecommendationGroup.setVisibility(View.GONE);
        }

        if (suggestCategoryList.size() == 0) {
            llRecommendationGroup.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    public void registerBusEvent() {
        Log.d(TAG, "registerEvent");
        // The check avoids registering twice when onResume runs again without a matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }



    @Override
    public void onTimeout() {
        // Only stops the refresh spinner; a reply that arrives later still goes through
        // processData by way of onResponseAfterTimeout.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processData(socketServiceResponse);
    }

    /**
     * An F6Result of "1" counts as success. F2Packet is read as a packet counter: a reply with "2"
     * only appends its rows, while one with "0" or less appends and then finishes the load. The
     * suggestion check is a separate if, but each key is distinct, so at most one branch matches a
     * given reply.
     */
    void processData(SocketServiceResponse socketServiceResponse) {
        // The spinner is stopped for every reply type, not only for suggestion loads.
        swipeRefreshLayout.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_SUGGEST_CATEGORY_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // If parsing or Integer.parseInt throws, the error is only printed: the
                    // adapter is not built and favourites are not requested for that load.
                    ArrayList<SuggestCategory> temp = SuggestCategory.getStandardResModels(socketServiceResponse.getF3Data());
                    suggestCategoryList.addAll(temp);
                    int currentPackage = Integer.parseInt(socketServiceResponse.getF2Packet());
                    if (currentPackage <= 0) {
                        setSuggestAdapter();
                        // This is the only place a successful suggestion load goes on to load
                        // favourites, which keeps the two loads in that order.
                        getFavouriteList();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            } else {
                //lỗi
                //Show error dialog
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {
                                // Even after the suggestion load fails, favourites still load once
                                // the user presses the positive button on the error dialog.
                                getFavouriteList();
                            }
                        })
                        .show();
            }
        }
        if (socketServiceResponse.getOptionalKey().equals(KEY_ADD_SUGGEST_RATING)) {
            // After a rating reply, suggestions are reloaded whatever the result was.
            getSuggestList();
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_FAV_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                //OK
                try {
                    // Each packet's rows are appended; getFavouriteList cleared the list before
                    // the request, so pages from an earlier load are not repeated.
                    ArrayList<UserFavorite> temp = new ArrayList<>(UserFavorite.getUserFavorites(socketServiceResponse.getF3Data()));
                    originalFavoriteCategories.addAll(temp);
                    int currentPackage = Integer.parseInt(socketServiceResponse.getF2Packet());
                    if (currentPackage <= 0) {
                        // Called only on the final packet, so exactly one "add new" entry is
                        // appended per load before the adapter is rebuilt.
                        addLatestFavItem(originalFavoriteCategories);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ADD_NEW_FAV)) {
            // On success the whole list is reloaded rather than patched locally, which also places
            // the "add new" entry back at the end.
            if (socketServiceResponse.getF6Result().equals("1")) {
                //OK
                getFavouriteList();
            } else {
                //lỗi
                //Show error dialog
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_EDIT_FAV)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                //OK
                int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
                if (index >= 0) {
                    originalFavoriteCategories.get(index).setGroupName(latestFavAction.getGroupName());
                    favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                } else {
                    getFavouriteList();
                }
            } else {
                //lỗi
                //Show error dialog
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_REMOVE_FAV)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                //OK
                int index = favIndexOf(String.valueOf(latestFavAction.getGroupID()));
                if (index >= 0) {
                    originalFavoriteCategories.remove(index);
                    favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
                } else {
                    getFavouriteList();
                }
            } else {
                //lỗi
                //Show error dialog
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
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
     * With more than three suggestions, the first three are shown plus a "show more" row. For
     * example, five suggestions give four rows, and tapping "show more" rebuilds the adapter with
     * all five. With one to three, the list is shown as it is. With none, the group is hidden and
     * the login button appears only when no user is signed in.
     */
    void setSuggestAdapter() {
        if (suggestCategoryList.size() == 0) {
            llRecommendationGroup.setVisibility(View.GONE);
            if (AccountHelper.getInstance().getUserInfo() == null) {
                btnLogin.setVisibility(View.VISIBLE);
            }
        } else {
            btnLogin.setVisibility(View.GONE);
            llRecommendationGroup.setVisibility(View.VISIBLE);
            if (suggestCategoryList.size() > 3) {
                // Copying the subList into a new ArrayList keeps the added "show more" row out of
                // suggestCategoryList; adding it to the subList view directly would insert it into
                // the backing list.
                ArrayList<SuggestCategory> tempSuggest = new ArrayList<>(suggestCategoryList.subList(0, 3));
                //type 1 marks the "show more" item
                SuggestCategory temp = new SuggestCategory();
                temp.setC2(getString(R.string.show_more));
                temp.setType(1);
                tempSuggest.add(temp);
                setSuggestAdapter(tempSuggest);
            } else {
                setSuggestAdapter(suggestCategoryList);
            }
        }
    }

    void setSuggestAdapter(ArrayList<SuggestCategory> categories) {
        // A new adapter is created on every call and replaces the previous one on
        // suggestRecyclerView.
        SuggestCategoryRecyclerAdapter adapter = new SuggestCategoryRecyclerAdapter(getActivity(), categories) {
            @Override
            public void OnItemClicked(SuggestCategory suggestCategory) {
                // The "show more" row is recognised by its title text matching the show_more
                // string, not by its type.
                if (suggestCategory.getC2().equals(getString(R.string.show_more))) {
                    //show more
                    setSuggestAdapter(suggestCategoryList);
                } else {
                    showWatchListDetail(suggestCategory);
                }
            }

            @Override
            public void OnRatingAction(SuggestCategory suggestCategory) {
                Intent intent = new Intent(getActivity(), SuggestRatingActivity.class);
                intent.putExtra("SuggestCategory", suggestCategory);
                // Rating is handled in a separate activity, started for a result with
                // ratingRequestCode.
                startActivityForResult(intent, ratingRequestCode);
            }
        };
        suggestRecyclerView.setAdapter(adapter);
    }

    void showRatingDialog(SuggestCategory suggestCategory) {
        SuggestNewsRatingDialog dialog = new SuggestNewsRatingDialog(getActivity()) {
            @Override
            public void OnConfirm(String message, float rateValue) {
                // The rating value is formatted with String.valueOf, so 4.0f is sent as "4.0". The
                // reply comes back under KEY_ADD_SUGGEST_RATING, and processData then reloads the
                // suggestions.
                String[] packet = {"RATE", suggestCategory.getC0(), String.valueOf(rateValue), message};
                IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_ADD_SUGGEST_RATING, SocketHeader.REQ_MSG.toString(), "ALTxNews", "ALTxNews_SuggestGrp_Rate", packet);
                // Operation codes follow one pattern here: "I" for add, "U" for rename and rating,
                // "D" for remove.
                ioServiceHandle.setOperation("U");
                altPresenter.sendRequest(ioServiceHandle);

            }
        };
        dialog.show();
    }

    void getFavouriteList() {
        Log.d(TAG, "getFavouriteList");
        // Clearing first also notifies any existing adapter, so old rows disappear before the new
        // packets arrive.
        clearFavoriteData();
        // Without a signed-in user no request is sent, and the favourite group stays hidden.
        if (AccountHelper.getInstance().getUserInfo() == null) {
            //chưa đăng nhập
            llFavGroup.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.GONE);
            llFavGroup.setVisibility(View.VISIBLE);
            // These packet fields are sent exactly as written.
            String[] packet = {"3", "", "0"};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_FAV_LIST, SocketHeader.REQ_MSG.toString(), "ALTqCommon01", "ALTqCommon01_0820_02", packet);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    private void clearFavoriteData() {
        originalFavoriteCategories.clear();
        // The adapter exists only after the first favourite load has completed, so before that
        // only the list is cleared.
        if (favouriteCategoryRecyclerAdapter != null) {
            favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No latestFavAction is recorded for an add, because a successful reply reloads the whole list
     * instead of patching it.
     */
    private void addFavCategory(String category) {
        String[] packet = {"FAV_ADD", category};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ADD_NEW_FAV, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_0820", packet);
        ioServiceHandle.setOperation("I");
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void renameFavCategory(UserFavorite favCategory, String newName) {
        Log.d(TAG, "renameFavCategory: " + favCategory.getGroupName());
        // The new name is kept on a separate object until the server answers. On success the same
        // name is copied onto the list entry with the matching ID.
        latestFavAction = new UserFavorite();
        latestFavAction.setGroupID(favCategory.getGroupID());
        latestFavAction.setGroupName(newName);
        String[] packet = {"FAV_MOD", latestFavAction.getGroupID() + "", newName};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_EDIT_FAV, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_0820", packet);
        ioServiceHandle.setOperation("U");
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void removeFavCategory(UserFavorite favCategory) {
        Log.d(TAG, "removeFavCategory: " + favCategory.getGroupName());
        // Stores the list entry itself; the reply handler still looks it up by ID before removing
        // it.
        latestFavAction = favCategory;
        String[] packet = {"FAV_REMOVE", latestFavAction.getGroupID() + ""};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_REMOVE_FAV, SocketHeader.REQ_MSG.toString(), "ALTxCommon01", "ALTxCommon01_0820", packet);
        ioServiceHandle.setOperation("D");
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Appends to the list it is given, which is always originalFavoriteCategories in this file, so
     * the "add new" entry becomes part of the shared list.
     */
    void addLatestFavItem(ArrayList<UserFavorite> categories) {
        //add latest additional item for user to add new fav category
        UserFavorite temp = new UserFavorite();
        temp.setType(1);
        temp.setGroupName(getString(R.string.add_new_category));
        categories.add(temp);
        setFavouriteCategoryAdapter(categories);
    }

    void setFavouriteCategoryAdapter(ArrayList<UserFavorite> categories) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        favouriteRecyclerView.setLayoutManager(layoutManager);
        // The adapter is rebuilt after each complete load and kept in a field, so later edits can
        // call notifyDataSetChanged on it.
        favouriteCategoryRecyclerAdapter = new FavouriteCategoryRecyclerAdapter(getActivity(), categories) {
            @Override
            public void OnItemClicked(UserFavorite favouriteCategory) {
                Log.d(TAG, "OnItemClicked: " + favouriteCategory.getGroupName());
                // The add item is the type-1 entry that addLatestFavItem appends, so clicking it
                // opens the add dialog instead of the detail screen.
                if (favouriteCategory.getType() == UserFavorite.LATEST_ITEM_TYPE) {
                    showAddFavCategory();
                } else {
                    showWatchListDetail(favouriteCategory);
                }

            }

            @Override
            public void OnEdit(UserFavorite favCategory) {
                Log.d(TAG, "OnEdit: " + favCategory.getGroupName());
                // Renaming reuses the add dialog; the text entered goes to renameFavCategory
                // instead of addFavCategory.
                showEditFavDialog(favCategory);
            }

            @Override
            public void OnRemove(UserFavorite favCategory) {
                // Removal goes through a confirmation dialog first; only its positive button sends
                // the request.
                showRemoveConfirmDialog(favCategory);
            }
        };
        favouriteRecyclerView.setAdapter(favouriteCategoryRecyclerAdapter);
    }

    void showWatchListDetail(SuggestCategory suggestCategory) {
        // Opens the detail screen for a suggestion through the base class's transactFragment; the
        // overload below does the same for a favourite group.
        transactFragment(WatchListDetailFragment.newInstance(suggestCategory));
    }

    void showWatchListDetail(UserFavorite userFavorite) {
        transactFragment(WatchListDetailFragment.newInstance(userFavorite));
    }

    private void showAddFavCategory() {
        FavouriteAddingDialog favouriteAddingDialog = new FavouriteAddingDialog(getActivity()) {
            @Override
            public void OnConfirm(String inputStr) {
                // The text entered is passed on unchanged as the new group's name.
                addFavCategory(inputStr);
            }
        };
        favouriteAddingDialog.show();
    }

    void showEditFavDialog(UserFavorite userFavorite) {
        FavouriteAddingDialog favouriteAddingDialog = new FavouriteAddingDialog(getActivity()) {
            @Override
            public void OnConfirm(String inputStr) {
                renameFavCategory(userFavorite, inputStr);
            }
        };
        favouriteAddingDialog.show();
    }

    void showRemoveConfirmDialog(UserFavorite userFavorite) {
        // The message is the resource text, a space, and then the group name.
        String messageContent = getString(R.string.noti_content_remove_fav_group) + " " + userFavorite.getGroupName();
        new StandardDialog.StandardDialogBuilder(getActivity())
                .setMessage(messageContent)
                .setNegativeText(getString(R.string.cancel))
                .onPositive(new StandardDialog.ButtonCallback() {
                    @Override
                    public void onClick(StandardDialog dialog, DialogAction which) {
                        removeFavCategory(userFavorite);
                    }
                })
                .show();
    }

    /**
     * EventBus delivers by default on the posting thread, so the work is moved to the UI thread
     * before the list and views are touched. Message types other than the three checked are
     * ignored.
     */
    @Subscribe
    public void onFavItemUpdate(FavGroupItem newFavGroup) {
        Log.d(TAG, "onFavItemUpdate");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newFavGroup.getMsgTp().equals("FAVGRP_NEW")) {
                    //Fav group add
                    addFavCategoryNotification(newFavGroup);
                } else if (newFavGroup.getMsgTp().equals("FAVGRP_DEL")) {
                    //Fav group delete
                    removeFavCategoryNotification(newFavGroup);
                } else if (newFavGroup.getMsgTp().equals("FAVGRP_NM")) {
                    //Fav group rename
                    renameFavCategoryNotification(newFavGroup);
                }
            }
        });

    }

    @Subscribe
    public void OnUserAccountChange(UserInfoItem userInfoItem) {
        // A null user means the account signed out: favourites are cleared and the bus is
        // unregistered, so push updates stop until the next onResume registers again. A non-null
        // user is ignored here.
        if (userInfoItem == null) {
            originalFavoriteCategories.clear();
            if (favouriteCategoryRecyclerAdapter != null) {
                favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
            }
            unregisterBusEvent();

        }
    }

    void addFavCategoryNotification(FavGroupItem favGroupItem) {
        UserFavorite temp = new UserFavorite();
        temp.setType(0);
        temp.setGroupName(favGroupItem.getFavNm());
        // Integer.parseInt throws NumberFormatException if the pushed ID is not numeric.
        temp.setGroupID(Integer.parseInt(favGroupItem.getFavID()));
        // Inserting at index 0 keeps the trailing "add new" item last. The adapter is notified
        // only once favouriteCategoryRecyclerAdapter exists, which happens only after a favourite
        // list load completes.
        originalFavoriteCategories.add(0, temp);
        if (favouriteCategoryRecyclerAdapter != null) {
            favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
            favouriteRecyclerView.smoothScrollToPosition(0);
        }
    }

    void removeFavCategoryNotification(FavGroupItem favGroupItem) {
        // If the group is not found locally, the full list is reloaded so the screen matches the
        // server.
        int index = favIndexOf(favGroupItem.getFavID());

        if (index >= 0) {
            originalFavoriteCategories.remove(index);
            if (favouriteCategoryRecyclerAdapter != null) {
                favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            getFavouriteList();
        }
    }

    void renameFavCategoryNotification(FavGroupItem favGroupItem) {
        // Same lookup as removal: an unknown ID triggers a full reload instead of a local rename.
        int index = favIndexOf(favGroupItem.getFavID());
        if (index >= 0) {
            originalFavoriteCategories.get(index).setGroupName(favGroupItem.getFavNm());
            if (favouriteCategoryRecyclerAdapter != null) {
                favouriteCategoryRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            getFavouriteList();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Linear search by numeric group ID that returns the first match, or -1 when none matches or
     * the list is empty. For example, "12" matches an entry whose groupID is 12. The string is
     * parsed on every pass, and a non-numeric value throws NumberFormatException.
     */
    private int favIndexOf(String favId) {
        int index = -1;
        if (originalFavoriteCategories.size() > 0) {
            for (int i = 0; i < originalFavoriteCategories.size(); i++) {
                if (originalFavoriteCategories.get(i).getGroupID() == Integer.parseInt(favId)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

}
