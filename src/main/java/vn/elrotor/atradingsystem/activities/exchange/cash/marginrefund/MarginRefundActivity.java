/*
 * Lists the margin lending contracts that can be refunded on one margin sub account, and below
 * them the contract history. onCreate picks the sub account and asks the presenter for the
 * refundable list. Answers come back through processResponseData, which sorts them by the random
 * key sent with each request. When the refundable list's last packet arrives, the history query is
 * sent with the default filter. The filter, account picker and detail screens report back through
 * onActivityResult, which starts new queries. Each query empties its list before sending.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.marginrefund.MarginLendingRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractStatus;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractType;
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

/**
 * The activity is both the view and the response listener of its presenter, so loading, timeout
 * and response calls all land on this instance.
 */
public class MarginRefundActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    SwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout rlAccountSelection;

    TextView tvAccountInfo;


    OrderSubBtnToggleGroupView subSelectionView;


    RecyclerView recyclerViewRefundableContract;

    RecyclerView recyclerViewHistory;

    Button btnConfirm;

    Button btnHistory;

    /**
     * Stays null until an account with at least two sub accounts is found; every request reads the
     * account and sub numbers from it, so requests are only sent once it is set.
     */
    SubAccountInfo currentSubAccount;

    /**
     * Bound to refundableContractList, which is filled in place, so the adapter only needs
     * notifying.
     */
    MarginLendingRecyclerAdapter marginLendingRecyclerAdapter;


    final int chooseAccountRequestCode = 777;
    /**
     * Both list adapters open their detail screens with this one code, so RESULT_OK from either
     * detail screen reloads the refundable list.
     */
    static int historyRequestCode = NumberUtils.getIntAutoNumber(10000);
    /**
     * Random keys that tell the two response streams apart in processResponseData. Both keys
     * are renewed with each request.
     */
    String KEY_GET_HISTORY_LIST = StringUtils.random();

    static int hisFilterRequestCode = NumberUtils.getIntAutoNumber(10000);

    ALTPresenterImpl altPresenter;
    String KEY_GET_MARGIN_LIST = StringUtils.random();

    /**
     * The chosen account's sub accounts without the first entry; the toggle group shows this list
     * and finds the active button by its index in it.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();

    /**
     * Rows from every packet of one response are added here, but the adapter is notified only
     * after the last packet.
     */
    ArrayList<StandardResModel> refundableContractList = new ArrayList<>();

    /**
     * Filled once in onCreate; the first entry of each list is the default history filter, so
     * either list being empty makes get(0) throw.
     */
    ArrayList<MarLendContractType> marLendContractTypes = new ArrayList<>();
    ArrayList<MarLendContractStatus> marLendContractStatuses = new ArrayList<>();
    ArrayList<StandardResModel> hisContractList = new ArrayList<>();
    /**
     * The current history filter; the filter screen gets these strings so that it opens on the
     * last query.
     */
    Date startDate, endDate;
    String sStartDate, sEndDate;
    MarginLendingRecyclerAdapter hisContractAdapter;
    String contractType, contractStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_refund);

        // Hyphens in the title string are shown as spaces.
        setTitle(getString(R.string.title_margin_refund).replace("-", " "));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = (RelativeLayout) findViewById(R.id.rlAccountSelection);
        tvAccountInfo = (TextView) findViewById(R.id.tvAccountInfo);

        subSelectionView = (OrderSubBtnToggleGroupView) findViewById(R.id.subSelectionView);

        recyclerViewRefundableContract = (RecyclerView) findViewById(R.id.recyclerViewRefundableContract);
        recyclerViewHistory = (RecyclerView) findViewById(R.id.recyclerViewHistory);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnHistory = (Button) findViewById(R.id.btnHistory);


        recyclerViewRefundableContract.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        // A refundable contract row opens the lending detail with both the row and the sub account
        // it belongs to.
        marginLendingRecyclerAdapter = new MarginLendingRecyclerAdapter(getApplicationContext(), refundableContractList) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent intent = new Intent(MarginRefundActivity.this, MarginLendingDetailActivity.class);
                intent.putExtra("MarginLendingDetailActivity", item);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                startActivityForResult(intent, historyRequestCode);
            }

        };

        recyclerViewRefundableContract.setAdapter(marginLendingRecyclerAdapter);

        // A history row opens the read-only refund detail with only the row.
        hisContractAdapter = new MarginLendingRecyclerAdapter(this, hisContractList) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent intent = new Intent(MarginRefundActivity.this, MarginRefundDetailActivity.class);
                intent.putExtra("MarginLendingDetailActivity", item);
                startActivityForResult(intent, historyRequestCode);
            }
        };

        recyclerViewHistory.setAdapter(hisContractAdapter);

        // Without a sub account no request is sent, so no response would arrive to stop the
        // spinner; it is stopped here instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentSubAccount != null) {

                    getRefundableContractList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The filter screen only opens once a sub account exists, because its result is sent
        // straight on as a history request.
        findViewById(R.id.rlHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSubAccount != null) {
                    Intent intent = new Intent(getApplicationContext(), MarginRefundHisFilterActivity.class);
                    intent.putExtra("ContractType", contractType);
                    intent.putExtra("ContractStatus", contractStatus);
                    intent.putExtra("StartDate", sStartDate);
                    intent.putExtra("EndDate", sEndDate);

                    startActivityForResult(intent, hisFilterRequestCode);
                }
            }
        });


        //get account
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            // The picker arrow and its click are only enabled when the user has more than one
            // account in the map.
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MarginRefundActivity.this, OrderAccountSelectionActivity.class);
                    intent.putExtra(OrderAccountSelectionActivity.IS_ACCOUNT_STORED_EXTRA, false);
                    startActivityForResult(intent, chooseAccountRequestCode);
                }
            });

        }
        //endget account


        altPresenter = new ALTPresenterImpl(this, this, this);

        marLendContractTypes.addAll(MarLendContractType.getMarLendContractTypes(getApplicationContext()));
        marLendContractStatuses.addAll(MarLendContractStatus.getMarLendContractStatuses(getApplicationContext()));


        // The history filter opens on the default query (first type and status, one month back
        // from the server date, yyyyMMdd) until the first history request replaces it.
        endDate = SessionUtils.getInstance().getServerDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.MONTH, -1);
        startDate = calendar.getTime();
        // Same defaults that getMarginHistory() uses, so the filter screen shows them before any
        // history query has run.
        contractType = marLendContractTypes.get(0).getCode();
        contractStatus = marLendContractStatuses.get(0).getCode();
        sStartDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(startDate);
        sEndDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endDate);


        // The field is still null at this point of onCreate, so this block runs on every creation.
        if (currentSubAccount == null) {
            // Takes the first value in the map's iteration order; an empty map makes next() throw.
            ArrayList<SubAccountInfo> accountInfos = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next();
            orderSubAccounts.addAll(accountInfos);

            if (orderSubAccounts.size() == 0) {
                new StandardDialog.StandardDialogBuilder(this).setMessage("orderSubAccounts Size = 0").show();
            } else if (orderSubAccounts.size() == 1) {
                new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.warning_account_not_margin).show();
            } else {
                // the first sub account is not a margin account
                orderSubAccounts.remove(0);
                // For sub accounts [A, B, C] the list becomes [B, C] and B is queried first.
                currentSubAccount = orderSubAccounts.get(0);
            }
        }

        //get data
        if (currentSubAccount != null) {
            // With no usable sub account the screen stays empty and no request is sent.
            setAccountInfo(currentSubAccount);
            getRefundableContractList();
        }
    }

    /**
     * Shows the account number with its name and rebinds the toggle group to orderSubAccounts.
     * Picking another button switches currentSubAccount and reloads the list, and that reload also
     * resets the history to its default filter.
     */
    void setAccountInfo(SubAccountInfo orderSubAccount) {
        tvAccountInfo.setText(orderSubAccount.get_01AcntNo() + " (" + orderSubAccount.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(orderSubAccount, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo currentSubAccount) {
                MarginRefundActivity.this.currentSubAccount = currentSubAccount;
                getRefundableContractList();
            }
        });
    }

    private void getRefundableContractList() {
        // Fixed arguments for type, status and the begin and last keys of the refundable query;
        // the values are sent as they stand.
        getRefundableContractList("6", "%", "0", "z");
    }

    /**
     * The list is cleared and the key renewed before sending, so packets still arriving for an
     * earlier request carry an old key and are ignored. The notify makes the cleared list show at
     * once.
     */
    private void getRefundableContractList(String contractType, String contractStatus, String beginKey, String lastKey) {
        refundableContractList.clear();
        KEY_GET_MARGIN_LIST = StringUtils.random();

        marginLendingRecyclerAdapter.notifyDataSetChanged();

        // The server reads these fields by position, so their order must not change.
        String[] request = new String[]{
                "OTSRPY", //0
                currentSubAccount.get_01AcntNo(), //1
                currentSubAccount.get_02SubNo(), //2
                contractType, //3
                contractStatus, //4
                beginKey, //5
                lastKey, //6
        };
        // The key travels with the request and comes back as the response's optional key, which is
        // how processResponseData routes it.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this,
                KEY_GET_MARGIN_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqLendingMargin",
                "ALTqLendingMargin_1402_1",
                request,
                currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);

    }

    /**
     * Rebuilds the default one-month window ending on the server date. Calendar clamps the day, so
     * a day missing from the earlier month becomes that month's last day. Because this runs after
     * every complete refundable list, any filter chosen earlier is replaced.
     */
    private void getMarginHistory() {
        endDate = SessionUtils.getInstance().getServerDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.MONTH, -1);
        startDate = calendar.getTime();

        getMarginHistory(marLendContractTypes.get(0).getCode(),
                marLendContractStatuses.get(0).getCode(),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(startDate),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endDate));
    }

    /**
     * The arguments are stored in the fields before sending, so the filter screen reopens on them
     * even if the query fails. The dates arrive already formatted as yyyyMMdd.
     */
    private void getMarginHistory(String contractType, String contractStatus, String startDate, String endDate) {
        hisContractList.clear();
        hisContractAdapter.notifyDataSetChanged();
        KEY_GET_HISTORY_LIST = StringUtils.random();

        this.contractType = contractType;
        this.contractStatus = contractStatus;
        this.sStartDate = startDate;
        this.sEndDate = endDate;

        // Same service and layout as the refundable query, with the date range in place of the
        // begin and last keys.
        String[] request = new String[]{
                "OTSHIS",
                currentSubAccount.get_01AcntNo(),
                currentSubAccount.get_02SubNo(),
                contractType,
                contractStatus,
                startDate,
                endDate
        };

        IOServiceHandle ioServiceHandle = new IOServiceHandle(
                this,
                KEY_GET_HISTORY_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqLendingMargin",
                "ALTqLendingMargin_1402_1",
                request,
                currentSubAccount
        );

        altPresenter.sendRequest(ioServiceHandle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch acts only on RESULT_OK; a cancelled child screen changes nothing.
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == RESULT_OK) {
                SubAccountInfo selectAccount = data.getParcelableExtra("OrderSubAccount");

                orderSubAccounts.clear();
                // The new account's sub accounts replace the old list.
                ArrayList<SubAccountInfo> accountInfos = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(selectAccount.get_01AcntNo());
                orderSubAccounts.addAll(accountInfos);

                // With one or no sub accounts this returns with currentSubAccount unchanged and
                // without reloading.
                if (orderSubAccounts.size() <= 1) {
                    new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.warning_account_not_margin).show();
                    return;
                }

                orderSubAccounts.remove(0);

                currentSubAccount = orderSubAccounts.get(0);

                setAccountInfo(currentSubAccount);
                getRefundableContractList();

            }
        } else if (requestCode == historyRequestCode) {
            if (resultCode == RESULT_OK) {
                // Reloads the refundable list, which in turn reloads the history with its
                // defaults.
                getRefundableContractList();
            }
        } else if (requestCode == hisFilterRequestCode) {
            if (resultCode == RESULT_OK) {
                // Uses the four strings returned by the filter screen as the new history query.
                getMarginHistory(data.getStringExtra("ContractType"),
                        data.getStringExtra("ContractStatus"),
                        data.getStringExtra("StartDate"),
                        data.getStringExtra("EndDate"));

            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * A timeout only stops the spinner; a late answer still arrives through onResponseAfterTimeout
     * and is handled like a normal one.
     */
    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * A response whose key matches neither current key belongs to a replaced request and is
     * dropped. A result of "1" means success; any other result shows the server message. When data
     * or the packet number fails to parse, the stack trace is printed and the rows added so far
     * stay in the list.
     */
    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        swipeRefreshLayout.setRefreshing(false);

        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_MARGIN_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    refundableContractList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    // last packet received: show the list and load the history
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        marginLendingRecyclerAdapter.notifyDataSetChanged();
                        // The history query starts only here, so it never overlaps the refundable
                        // query it follows.
                        getMarginHistory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    hisContractList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    // Same last-packet rule as the refundable list.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        hisContractAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message()).show();
            }
        }
    }


}
