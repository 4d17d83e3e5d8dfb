/*
 * Shows order history for one sub-account over a date range, grouped into sections in a sectioned
 * RecyclerView. onCreate sets the default dates and picks a starting sub-account from
 * AccountHelper. setAccountInfo then fills the account header and toggle group and calls
 * getHistoryOrderList, which clears the list, makes a fresh request key and sends the query
 * through ALTPresenterImpl. Replies arrive through onResponse or onResponseAfterTimeout into
 * processResponseData, which keeps only replies carrying the current key. It accumulates their
 * rows and, once a reply's packet value is zero or less, groups them by C19 into
 * HistoryOrderSection instances. Date pickers, pull-to-refresh, the toggle group and results from
 * the selection and detail screens can each trigger a reload.
 */
package vn.elrotor.atradingsystem.activities.order.hisorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class OrderListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = OrderListActivity.class.getSimpleName();
    /**
     * This is a random key made for each history request. It is sent with the request and
     * checked on every response, so responses meant for other screens or older requests are ignored.
     */
    String KEY_GET_HISTORY_ORDER_LIST = StringUtils.random();


    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout rlAccountSelection;
    TextView tvAccountInfo;
    OrderSubBtnToggleGroupView subSelectionView;
    TextView tvFromDate;
    TextView tvToDate;
    RelativeLayout rlFromDate;
    RelativeLayout rlToDate;

    RelativeLayout rlContractSelector;
    TextView tvContractStatus;

    /**
     * The two selection request codes let onActivityResult tell which selection screen answered,
     * because the two screens return differently shaped extras.
     */
    private final int chooseAccountRequestCode = 777;
    final int brokerChooseAccountRequestCode = 888;
    /**
     * Static, so the value is fixed once when the class loads and is shared by every instance; the
     * item click listener and onActivityResult must compare against the same number.
     */
    private static int DETAIL_REQUEST_CODE = NumberUtils.getIntAutoNumber(10000);

    RecyclerView recyclerViewOrderList;


    /**
     * Receives this activity as both view and response listener, so replies come back into
     * onResponse and onResponseAfterTimeout below.
     */
    ALTPresenterImpl altPresenter;

    /**
     * Sub-accounts offered by the toggle group: for customers, those under the current account
     * number; for other users, the list returned by the broker selection screen.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Stays null for non-customer users until they pick an account; every loader and listener
     * checks it before sending a request.
     */
    SubAccountInfo currentSubAccount;
    Calendar fromCalendar;
    Calendar toCalendar;

    /**
     * Rows collected across all reply packets of one request; they are grouped into sections only
     * once the packet value reaches zero or less.
     */
    ArrayList<StandardResModel> historyOrders = new ArrayList<>();
    /**
     * Insertion order is kept, so sections appear in the order each C19 value first occurs in the
     * rows.
     */
    LinkedHashMap<String, ArrayList<StandardResModel>> historyItemMap = new LinkedHashMap<>();
    SectionedRecyclerViewAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitle(getString(R.string.order_list));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = (RelativeLayout) findViewById(R.id.rlAccountSelection);
        tvAccountInfo = (TextView) findViewById(R.id.tvAccountInfo);
        subSelectionView = (OrderSubBtnToggleGroupView) findViewById(R.id.subSelectionView);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        rlContractSelector = (RelativeLayout) findViewById(R.id.rlContractSelector);
        tvContractStatus = (TextView) findViewById(R.id.tvContractStatus);

        rlFromDate = (RelativeLayout) findViewById(R.id.rlFromDate);
        rlToDate = (RelativeLayout) findViewById(R.id.rlToDate);

        recyclerViewOrderList = (RecyclerView) findViewById(R.id.recyclerViewOrderList);
        recyclerViewOrderList.setLayoutManager(new LinearLayoutManager(this));


        // Without an account there is nothing to query, so the spinner is simply dismissed instead
        // of leaving it spinning.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentSubAccount == null) {
                    dismissRefreshBackgroundThread(swipeRefreshLayout);
                } else {
                    getHistoryOrderList();
                }
            }
        });

        rlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based like Calendar.MONTH, which is
                                // why the initial values below come straight from fromCalendar and
                                // the result goes straight back into set.
                                fromCalendar.set(year, monthOfYear, dayOfMonth);
                                tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                                // Each date change reloads at once; getHistoryOrderList clears the
                                // old rows first, even when no account is chosen yet.
                                getHistoryOrderList();
                            }
                        }, fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        rlToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                toCalendar.set(year, monthOfYear, dayOfMonth);
                                tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
                                getHistoryOrderList();
                            }
                        }, toCalendar.get(Calendar.YEAR),
                        toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        //Button selectAccount
        rlAccountSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customers with a single account get no selection screen, which matches hiding
                // the selection arrow in onCreate; other users always get the broker selection
                // screen.
                if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(OrderListActivity.this, OrderAccountSelectionActivity.class);

                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                } else {
                    Intent intent = new Intent(OrderListActivity.this, BrokerOrderAccountSelectionActivity.class);
                    startActivityForResult(intent, brokerChooseAccountRequestCode);
                }
            }
        });

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        // Defaults to one month before the server date up to the server date itself, not the
        // device clock. Calendar.add clamps the day, so day 31 becomes the last day of a shorter
        // previous month.
        Date serverDate = SessionUtils.getInstance().getServerDate();
        fromCalendar.setTime(serverDate);
        fromCalendar.add(Calendar.MONTH, -1);
        toCalendar.setTime(serverDate);

        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));

        // The presenter and adapter must exist before setAccountInfo runs further down, because
        // that call sends the first request and later fills the adapter.
        altPresenter = new ALTPresenterImpl(this, this, this);


        sectionAdapter = new SectionedRecyclerViewAdapter();
        recyclerViewOrderList.setAdapter(sectionAdapter);


        if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
            if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0) {
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 1) {
                    // Exactly one account means the selection click does nothing, so the arrow
                    // hint is hidden.
                    findViewById(R.id.ivAccountSelection).setVisibility(View.GONE);
                }
            }

            // Reuses the sub-account chosen elsewhere in the app when there is one. Otherwise it
            // takes the sub-account list of the first entry in the map's iteration order, uses its
            // first element, and stores it back so other screens see the same choice.
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            if (currentSubAccount == null) {
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            } else {
                // The map is keyed by account number and holds that account's sub-accounts, so the
                // toggle group lists siblings of the current sub-account.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        } else {
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
        }



        // Non-customer users reach here with no account, so nothing is loaded until the broker
        // selection returns.
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Updates the header text as "number (name)", rebuilds the toggle group around the given
     * sub-account, then loads its history. The callback is registered again on each call; picking
     * a sub-account there updates both this screen and AccountHelper before reloading.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");

        subSelectionView.setSubAccountList(orderSubAccounts);
        // indexOfAccount locates the given sub-account within orderSubAccounts so the matching
        // toggle is highlighted.
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo currentSubAccount) {
                OrderListActivity.this.currentSubAccount = currentSubAccount;
                AccountHelper.getInstance().setCurrentSubAccount(OrderListActivity.this.currentSubAccount);
                getHistoryOrderList();
            }
        });

        getHistoryOrderList();
    }

    /**
     * Every call throws away the shown rows and any partial packets and replaces the request key.
     * Replies to earlier requests, still in flight, then fail the key check in processResponseData
     * and are dropped.
     */
    private void getHistoryOrderList() {
        clearHistoryData();
        // The key is replaced before the null check, so even a call that sends nothing still
        // invalidates older pending requests.
        KEY_GET_HISTORY_ORDER_LIST = StringUtils.random();

        // No account chosen yet (e.g. a broker picking a date first)
        if (currentSubAccount == null) {
            return;
        }

        // Dates are sent as yyyyMMdd without separators, followed by the account and sub-account
        // numbers; the order of this array is what the service reads, so keep it unchanged.
        String[] params = new String[]{
                "4",
                "MOBILE",
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(fromCalendar.getTime()),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(toCalendar.getTime()),
                currentSubAccount.get_01AcntNo(),
                currentSubAccount.get_02SubNo(),
                "1"
        };

        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HISTORY_ORDER_LIST, SocketHeader.REQ_MSG.toString(), "ALTqOrder02",
                "ALTqOrder02_0501_1", params, currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Removing the sections and notifying empties the list at once, so old rows are not shown
     * beside a new date range or account while the new request is pending.
     */
    private void clearHistoryData() {
        historyOrders.clear();
        historyItemMap.clear();
        if (sectionAdapter != null) {
            sectionAdapter.removeAllSections();
            sectionAdapter.notifyDataSetChanged();
        }
    }

    // Select sub account
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == RESULT_OK) {
                SubAccountInfo subAccountInfo = data.getParcelableExtra("OrderSubAccount");

                // Reloads only when the account number or sub-number differs; choosing the same
                // sub-account again keeps the current list and sends no request.
                if (!subAccountInfo.get_01AcntNo().equals(currentSubAccount.get_01AcntNo())
                        || !subAccountInfo.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                    currentSubAccount = subAccountInfo;
                    orderSubAccounts.clear();
                    // The toggle options are rebuilt from the new account's entry in the map,
                    // since the returned sub-account may belong to a different account.
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));

                    setAccountInfo(currentSubAccount);
                }
            }
        } else if (requestCode == DETAIL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the detail screen leads to a reload, so the list reflects
                // whatever that screen reported.
                getHistoryOrderList();
            }
        } else if (requestCode == brokerChooseAccountRequestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                Log.d(TAG, "onActivityResult Broker subAccountInfos: " + subAccountInfos.size());

                // The first returned sub-account becomes current, and the whole returned list
                // becomes the toggle options.
                currentSubAccount = subAccountInfos.get(0);

                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);

                setAccountInfo(currentSubAccount);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class has torn down.
        altPresenter.onDestroy();
    }

    // Progress UI
    @Override
    public void onTimeout() {
        // Hides the loading indicator before the base timeout handling runs.
        hideLoading();
        super.onTimeout();
    }

    @Override
    public void showLoading() {
        // Stops the pull-to-refresh spinner before the base loading indicator is shown.
        swipeRefreshLayout.setRefreshing(false);
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Late responses go through the same path. They are still filtered by the key, so a late
     * answer to an older request of this screen is ignored.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    /**
     * The spinner is stopped for every reply, including ones with another key. A result of "1" is
     * treated as success; any other value shows the reply's message in a dialog.
     */
    private void processResponseData(SocketServiceResponse response) {
        swipeRefreshLayout.setRefreshing(false);

        // Only responses carrying the latest request's key are handled here.
        if (response.getOptionalKey().equals(KEY_GET_HISTORY_ORDER_LIST)) {
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_HISTORY_ORDER_LIST Data: " + response.getF3Data());

                try {
                    // Rows are appended rather than replacing earlier ones. With two replies
                    // carrying packet "1" and then "0", the first only adds its rows and the
                    // second adds its rows and groups all of them.
                    historyOrders.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                    if(Integer.parseInt(response.getF2Packet()) <= 0) {
                        if(historyOrders.size() > 0) {
                            for (StandardResModel historyOrder : historyOrders) {
                                // Example: rows with C19 values A, B, A give a map A→[row1, row3],
                                // B→[row2], and therefore two sections, A first.
                                if (!historyItemMap.containsKey(historyOrder.getC19())) {
                                    historyItemMap.put(historyOrder.getC19(), new ArrayList<StandardResModel>());
                                }

                                historyItemMap.get(historyOrder.getC19()).add(historyOrder);
                            }

                            for (String key : historyItemMap.keySet()) {
                                sectionAdapter.addSection(key, new HistoryOrderSection(this, key, historyItemMap.get(key)));
                            }

                            sectionAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        }
    }

    /**
     * One section per C19 value, with a header row and one item row per order. Both layouts are
     * set once in the section parameters.
     */
    private class HistoryOrderSection extends StatelessSection {
        private String headerName;
        Context context;
        private ArrayList<StandardResModel> hisOrderList;
        private ArrayList<String> orderStatuses;

        HistoryOrderSection(Context context, String headerName, ArrayList<StandardResModel> hisOrderList) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.history_order_item)
                    .headerResourceId(R.layout.history_order_header_item)
                    .build());
            this.context = context;
            this.headerName = headerName;
            this.hisOrderList = hisOrderList;
            // Status labels are loaded once per section and looked up by the numeric status value
            // during binding.
            orderStatuses = OrderUtils.getOrderStatus(context);
        }

        @Override
        public int getContentItemsTotal() {
            return hisOrderList.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new HisOrderItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HisOrderItemViewHolder itemHolder = (HisOrderItemViewHolder) holder;

            final StandardResModel historyOrder = hisOrderList.get(position);

            // Order Type - Icon

            if (historyOrder.getC2().equals("1")) {
                if (MainBaseApplication.getInstance().getLanguage().equals("vi")) {
                    itemHolder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_vn));
                } else {
                    itemHolder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_en));
                }
            } else {
                if (MainBaseApplication.getInstance().getLanguage().equals("vi")) {
                    itemHolder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_vn));
                } else {
                    itemHolder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_en));
                }

            }

            // Stock Symbol
            itemHolder.tvStockSymbol.setText(historyOrder.getC4());
            // Quantity
            itemHolder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC5())));

            // Match Qtty

            itemHolder.tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC8())));

            // Price, Price Type
            if (Double.parseDouble(historyOrder.getC6()) != 0) {
                itemHolder.tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC6())));
            } else {
                itemHolder.tvPrice.setText(StringUtils.getOrderType(historyOrder.getC3()));
            }

            // Order Status
            // Status "X" is shown as status 10
            if (historyOrder.getC11().equals("X")) {
                // The model itself is changed, so later binds and the detail screen opened from
                // this row both see "10" rather than "X".
                historyOrder.setC11("10");
            }

            // The status value is used as a list index, so "10" reads the eleventh label from
            // orderStatuses.
            itemHolder.tvStatus.setText(orderStatuses.get(Integer.parseInt(historyOrder.getC11())));
            // Statuses "7" and "10" are shown as denied, "3" as waiting, and "4" and "5" in the
            // primary color. Other statuses use the layout's default color.
            if (historyOrder.getC11().equals("7") || historyOrder.getC11().equals("10")) {
                itemHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
            } else if (historyOrder.getC11().equals("3")) {
                itemHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
            } else if (historyOrder.getC11().equals("4") || historyOrder.getC11().equals("5")) {
                itemHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
            } else {
                // Restoring the layout's own colors is needed because holders are recycled;
                // otherwise a row could keep the denied or waiting color of the row shown before
                // it.
                itemHolder.tvStatus.setTextColor(itemHolder.defaultStatusColors);
            }


            // Item Click
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current sub-account and this row's model to the detail screen;
                    // the result comes back under DETAIL_REQUEST_CODE.
                    Intent intent = new Intent(OrderListActivity.this.getApplicationContext(), HistoryOrderDetailInfo.class);
                    intent.putExtra("OrderSubAccount", currentSubAccount);
                    intent.putExtra("HistoryOrder", historyOrder);
                    startActivityForResult(intent, DETAIL_REQUEST_CODE);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HisOrderHeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HisOrderHeaderViewHolder headerHolder = (HisOrderHeaderViewHolder) holder;
            // The section key is parsed with the pattern "ddMMyyyy" and shown with slashes, so C19
            // values are expected in that form.
            headerHolder.tvDateSession.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(headerName, "ddMMyyyy"));
        }
    }

    /**
     * Holds the date text of one section header.
     */
    public class HisOrderHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDateSession;

        HisOrderHeaderViewHolder(View itemView) {
            super(itemView);
            tvDateSession = (TextView) itemView.findViewById(R.id.tvDateSession);
        }
    }

    /**
     * Holds the views of one order row and the status color it had when inflated.
     */
    public class HisOrderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStockSymbol;
        public TextView tvQuantity;
        public TextView tvPrice;
        public TextView tvMatchQtty;
        public TextView tvStatus;
        private View rootView;
        private ImageView ivOrderType;
        private ColorStateList defaultStatusColors;

        HisOrderItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvMatchQtty = (TextView) itemView.findViewById(R.id.tvMatchQtty);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            // Captured before any binding changes the color, so it always holds the color from the
            // layout and can be reapplied to recycled rows.
            defaultStatusColors = tvStatus.getTextColors();
            ivOrderType = (ImageView) itemView.findViewById(R.id.ivOrderType);
        }
    }
}
