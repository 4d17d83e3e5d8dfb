/*
 * Shows the exchange statement rows for one sub-account, filtered by a date range and an exchange
 * type, and opens a detail screen when a row is tapped. The chosen account, dates and type live in
 * fields. Each change to them calls getExchangeStatementList, which clears the list, draws a new
 * random query key and sends the request through the presenter. Replies arrive through onResponse
 * or onResponseAfterTimeout and go to processResponseData, which accepts only the reply whose key
 * matches the latest request, so results from superseded requests are dropped. Customers pick from
 * their own account map and brokers from a broker picker; both routes fill orderSubAccounts before
 * calling setAccountInfo, which binds that list and triggers the load.
 */
package vn.elrotor.atradingsystem.activities.exchange.others;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.others.ExchangeStatementRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.models.exchange.ExchangeType;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ExchangeStatementActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = ExchangeStatementActivity.class.getSimpleName();

    TextView tvAccountInfo;
    OrderSubBtnToggleGroupView subSelectionView;
    TextView tvFromDate;
    TextView tvToDate;
    RecyclerView recyclerViewExchangeStatementList;
    ExchangeStatementRecyclerAdapter exchangeStatementRecyclerAdapter;
    TextView tvContractStatus;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A new value is drawn before every request and compared with each reply's optional key, so
     * only the newest request's reply fills the list.
     */
    private String KEY_EXCHANGE_STATEMENT_QUERY = StringUtils.random();

    /**
     * These request codes tell apart the three picker screens whose results reach
     * onActivityResult.
     */
    private final int chooseAccountRequestCode = 777;
    private final int contractTypeRequestCode = 888;
    private final int brokerChooseAccountRequestCode = 999;

    RelativeLayout rlAccountSelection;
    RelativeLayout rlFromDate, rlToDate, rlContractSelector;

    ALTPresenterImpl altPresenter;
    ArrayList<SubAccountInfo> orderSubAccounts;
    ArrayList<StandardResModel> exchangeStatementDetails;
    ArrayList<ExchangeType> exchangeTypes;
    Calendar fromCalendar, toCalendar;
    SubAccountInfo currentSubAccount;
    /**
     * Index into exchangeTypes (0 all, 1 stock, 2 cash). It drives both the label shown and the
     * type key sent in the request.
     */
    int exchangeTypeIndex;
    String tabIndexStringId;

    public ExchangeStatementActivity() {
        orderSubAccounts = new ArrayList<>();
        exchangeStatementDetails = new ArrayList<>();
        exchangeTypes = new ArrayList<>();
        exchangeTypeIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_statement);

        setTitle(getString(R.string.statement_exchange));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        subSelectionView = findViewById(R.id.subSelectionView);

        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);

        rlContractSelector = findViewById(R.id.rlContractSelector);
        tvContractStatus = findViewById(R.id.tvContractStatus);

        rlFromDate = findViewById(R.id.rlFromDate);
        rlToDate = findViewById(R.id.rlToDate);

        recyclerViewExchangeStatementList = findViewById(R.id.recyclerViewExchangeStatementList);
        recyclerViewExchangeStatementList.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no account chosen no request goes out and no reply will stop the spinner,
                // so it is stopped here.
                if (currentSubAccount != null && orderSubAccounts.size() > 0)
                    getExchangeStatementList();
                else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        rlAccountSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A customer with only one account gets no picker; a broker always opens the
                // broker picker, whose result carries a whole sub-account list.
                if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(ExchangeStatementActivity.this, OrderAccountSelectionActivity.class);
                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                } else {
                    Intent intent = new Intent(ExchangeStatementActivity.this, BrokerOrderAccountSelectionActivity.class);
                    startActivityForResult(intent, brokerChooseAccountRequestCode);
                }

            }
        });

        tabIndexStringId = getIntent().getStringExtra("TAB_INDEX_ID");

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        // set date
        Date serverDate = SessionUtils.getInstance().getServerDate();
        fromCalendar.setTime(serverDate);
        // Default range is one month back from the server date up to the server date itself. For
        // example, a server date of the 15th gives a range from the 15th of the previous month to
        // the 15th of this month.
        fromCalendar.add(Calendar.MONTH, -1);   //from date one month ago

        toCalendar.setTime(serverDate);

        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));

        // tv contract status
        exchangeTypes.add(new ExchangeType("%", getString(R.string.common_all)));
        // The list order must match exchangeTypeIndex. The key of each entry ("%", "1", "2") is
        // what the request sends as the type filter.
        exchangeTypes.add(new ExchangeType("1", getString(R.string.exchange_type_stock)));
        exchangeTypes.add(new ExchangeType("2", getString(R.string.exchange_type_cash)));

        // The TAB_INDEX_ID extra preselects stock or cash. If it is missing or unknown, the index
        // stays 0, which means all types.
        if (!StringUtils.isNullString(tabIndexStringId)) {
            if (tabIndexStringId.equals("exchange_tab_share"))  //quyen co phieu
                exchangeTypeIndex = 1;
            else if (tabIndexStringId.equals("exchange_tab_cash"))  //quyen tien mat
                exchangeTypeIndex = 2;
        }
        tvContractStatus.setText(exchangeTypes.get(exchangeTypeIndex).getValue());

        rlContractSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<SingleSelectionModel> singleSelectionModelList = new ArrayList<>();
                SingleSelectionModel citySelectionModel;

                for (int index = 0; index < exchangeTypes.size(); index++) {
                    citySelectionModel = new SingleSelectionModel();
                    citySelectionModel.content = exchangeTypes.get(index).getValue();
                    citySelectionModel.selectedValue = 0;
                    singleSelectionModelList.add(citySelectionModel);
                }
                // mark the currently selected exchange type
                singleSelectionModelList.get(exchangeTypeIndex).selectedValue = 1;

                // SingleFilterSelectorActivity gets the labels with the current one marked, and
                // returns SELECTED_INDEX to onActivityResult.
                Intent i = new Intent(ExchangeStatementActivity.this, SingleFilterSelectorActivity.class);
                i.putExtra("SELECTION_LIST", singleSelectionModelList);
                i.putExtra("SELECTED_INDEX", exchangeTypeIndex);
                startActivityForResult(i, contractTypeRequestCode);
            }
        });

        rlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker is seeded from this calendar, and its zero-based month
                        // matches Calendar's. Only the date part matters, because the request
                        // formats the date as yyyyMMdd.
                        fromCalendar.set(year, monthOfYear, dayOfMonth);
                        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));

                        // A date change reloads at once; getExchangeStatementList returns early if
                        // no account is chosen yet.
                        getExchangeStatementList();
                    }
                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH)).show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });
        rlToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        toCalendar.set(year, monthOfYear, dayOfMonth);
                        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));

                        getExchangeStatementList();
                    }
                }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH)).show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        altPresenter = new ALTPresenterImpl(this, this, this);
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();

        // The adapter holds the same exchangeStatementDetails list, so clearing or adding to it
        // and then calling notifyDataSetChanged updates the screen. It must exist before
        // setAccountInfo runs below, because loading clears through it.
        exchangeStatementRecyclerAdapter = new ExchangeStatementRecyclerAdapter(getApplicationContext(), exchangeStatementDetails) {
            @Override
            public void OnItemClicked(int position, StandardResModel exchangeStatementDetail) {
                Intent i = new Intent(getApplicationContext(), ExchangeStatementDetailActivity.class);
                i.putExtra("ExchangeStatementDetail", exchangeStatementDetail);
                startActivity(i);
            }
        };
        recyclerViewExchangeStatementList.setAdapter(exchangeStatementRecyclerAdapter);

        // The selector arrow is hidden when the customer has exactly one account. With no current
        // sub-account, the sub-accounts of the first value in the account map are used, and the
        // first of them becomes current, both here and in AccountHelper. Otherwise the list is
        // looked up by the current account number.
        if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
            if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0)
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 1) {
                    findViewById(R.id.ivAccountSelection).setVisibility(View.GONE);
                }

            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            if (currentSubAccount == null) {
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            } else {
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        } else {
            // A broker starts with no account and an empty list, so nothing loads until the broker
            // picker returns.
            currentSubAccount = null;
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
        }

        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Shows "accountNo (name)", binds orderSubAccounts to the toggle group, highlights the current
     * entry, installs the selection callback and loads. Callers must fill orderSubAccounts first.
     */
    void setAccountInfo(SubAccountInfo currentSubAccount) {
        tvAccountInfo.setText(currentSubAccount.get_01AcntNo() + " (" + currentSubAccount.get_03AcntNm() + ")");

        subSelectionView.setSubAccountList(orderSubAccounts);
        if (orderSubAccounts.size() > 0) {
            subSelectionView.setActive(ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts));
        }

        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo currentSubAccount) {
                // A sub-account switch updates both this screen and the shared AccountHelper
                // selection before reloading.
                ExchangeStatementActivity.this.currentSubAccount = currentSubAccount;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);

                getExchangeStatementList();
            }
        });

        getExchangeStatementList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The picker returns one sub-account, and the list is rebuilt from every
                // sub-account under its account number.
                currentSubAccount = data.getParcelableExtra("OrderSubAccount");
                orderSubAccounts.clear();
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                setAccountInfo(currentSubAccount);
            }
        } else if (requestCode == contractTypeRequestCode) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // A missing extra falls back to index 0, which means all types.
                exchangeTypeIndex = data.getIntExtra("SELECTED_INDEX", 0);
                tvContractStatus.setText(exchangeTypes.get(exchangeTypeIndex).getValue());
                getExchangeStatementList();
            }
        } else if (requestCode == brokerChooseAccountRequestCode) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                @SuppressWarnings("unchecked")
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                Log.d(TAG, "onActivityResult Broker subAccountInfos: " + subAccountInfos.size());
                // The first sub-account the broker picker returns becomes the current one, and the
                // whole list feeds the toggle group.
                currentSubAccount = subAccountInfos.get(0);
                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);
                setAccountInfo(currentSubAccount);
            }
        }
    }

    private void getExchangeStatementList() {
        // Clearing and drawing a new key happen before the early return. Even when no request is
        // sent, the list shows empty and any reply still in flight no longer matches.
        clearExchangeStatementList();
        KEY_EXCHANGE_STATEMENT_QUERY = StringUtils.random();

        if (orderSubAccounts.size() == 0 || currentSubAccount == null) return;

        // Positional parameters, in order: from date and to date as yyyyMMdd, account number,
        // sub-account number, and the type key ("%" for all).
        String[] verbParam = {DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(fromCalendar.getTime()),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(toCalendar.getTime()),
                currentSubAccount.get_01AcntNo(),
                currentSubAccount.get_02SubNo(),
                exchangeTypes.get(exchangeTypeIndex).getKey()};

        IOServiceHandle message = new IOServiceHandle(this, KEY_EXCHANGE_STATEMENT_QUERY,
                SocketHeader.REQ_MSG.toString(), "ALTqTransaction",
                "ALTqTransaction_OnlineTrans_1", verbParam, currentSubAccount);
        altPresenter.sendRequest(message);
    }

    private void clearExchangeStatementList() {
        exchangeStatementDetails.clear();
        exchangeStatementRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter together with the activity.
        altPresenter.onDestroy();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onTimeout() {
        // Only the spinner is stopped here; a reply that comes later still goes through
        // onResponseAfterTimeout and can fill the list.
        swipeRefreshLayout.setRefreshing(false);

        new StandardDialog.StandardDialogBuilder(ExchangeStatementActivity.this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // The spinner stops on every reply, including stale ones whose key no longer matches.
        swipeRefreshLayout.setRefreshing(false);

        // Replies for older requests carry an earlier key and are ignored.
        if (response.getOptionalKey().equals(KEY_EXCHANGE_STATEMENT_QUERY)) {
            // "1" marks success; any other result shows the server's F5 message in a dialog.
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_EXCHANGE_STATEMENT_QUERY: " + response.getF3Data());

                try {
                    // Rows are appended to the list that was emptied when the request was sent. If
                    // parsing throws, the error is only logged and the list stays as it is.
                    exchangeStatementDetails.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    exchangeStatementRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                new StandardDialog.StandardDialogBuilder(ExchangeStatementActivity.this)
                        .setMessage(response.getF5Message())
                        .show();
            }
        }
    }

}
