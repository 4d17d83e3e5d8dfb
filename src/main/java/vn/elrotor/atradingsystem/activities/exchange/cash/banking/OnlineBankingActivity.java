/*
 * Lets the user move cash between a trading sub-account and a linked bank account, and lists the
 * latest transfers for that sub-account. Loading runs as a chain: picking a sub-account fetches
 * the history, whose last packet triggers the sub-account cash query, whose last packet triggers
 * the linked-bank list, whose first entry is auto-selected and triggers the bank balance query.
 * Every request goes through ALTPresenterImpl, and every reply returns to processResponseData,
 * which routes it by the random per-instance key it was sent with. The confirm button checks the
 * state this chain has filled in, may ask for OTP first, shows a summary dialog, and then sends
 * the transfer with operation "I" or "U" depending on the chosen exchange type.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.banking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.onlinebanking.LatestOnlineBankingRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.common.SingleSelectionBottomSheetFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

/**
 * Acts as the view, the response listener and the OTP callback for its own presenter, which is why
 * the presenter is built by passing this activity for each role.
 */
public class OnlineBankingActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    //region Params
    private String TAG = OnlineBankingActivity.class.getSimpleName();

    /**
     * Each request key is a fresh random string per activity instance, so processResponseData can
     * tell which of this screen's requests a reply belongs to by comparing getOptionalKey against
     * these fields.
     */
    private String KEY_GET_HISTORY = StringUtils.random();
    private String KEY_GET_MONEY_IN_SHARE_COMPANY = StringUtils.random();
    private String KEY_GET_BANK_LINKED_ACCOUNT_LIST = StringUtils.random();
    private String KEY_GET_MONEY_IN_BANK = StringUtils.random();
    /**
     * Used by both the deposit and the withdrawal request, so one response branch handles either
     * kind of transfer.
     */
    private String KEY_ADD_ONLINE_BANKING = StringUtils.random();

    /**
     * Created in onCreate after the views are bound; every request method depends on it, so none
     * of them may run before that point.
     */
    private ALTPresenterImpl altPresenter;


    // Add Layout
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlAccountSelection, rlGroupConnectAccount, rlGroupExchangeType;
    private TextView tvAccountInfo, tvConnectAccount, tvExchangeType;
    private TextView tvBankCurrentCash, tvBankAvailable, tvAccCurrentCash, tvAccAvailable;
    private TextInputEditText etCashAmount;
    private Button btnConfirm;

    // History Layout
    private RecyclerView recyclerViewHistory;

    // Current Sub Account Info
    private SubAccountInfo currentSubAccount;
    /**
     * Row returned by the sub-account cash query; set back to null at the start of each query, so
     * the confirm button refuses to proceed until a fresh reply arrives, and its C5 must be "Y"
     * for a transfer to be allowed.
     */
    private StandardResModel moneyInShareCompany;

    // Latest Online Banking List
    private ArrayList<StandardResModel> onlineBankingHistory = new ArrayList<>();
    /**
     * Shares the onlineBankingHistory list by reference, so clearing or filling that list only
     * shows on screen after notifyDataSetChanged.
     */
    private LatestOnlineBankingRecyclerAdapter latestOnlineBankingRecyclerAdapter;

    /**
     * Request code for the account picker; onActivityResult reacts only to this code.
     */
    private final int chooseAccountRequestCode = 777;
    private final int getHisRequestCode = NumberUtils.getIntAutoNumber(10000);

    // Order Sub Account List
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Sub-account toggle bar, refilled from orderSubAccounts each time setAccountInfo runs.
     */
    private OrderSubBtnToggleGroupView subSelectionView;

    // Bank Account Connect
    private ArrayList<StandardResModel> bankConnectAccountObjList = new ArrayList<>();
    /**
     * Display names built from each row's C4, kept in the same order as bankConnectAccountObjList
     * so one index addresses both lists.
     */
    private ArrayList<String> bankConnectAccountList = new ArrayList<>();
    /**
     * -1 means no linked bank account is chosen; the confirm check and getBankLinkedAccountList
     * both rely on that value.
     */
    private int bankConnectAccountIndex = -1;

    // Exchange Type
    private ArrayList<String> exchangeTypes = new ArrayList<>();
    /**
     * Index into exchangeTypes; 0, the default, sends a transfer through addCash, and any other
     * value through withDraw.
     */
    private int exchangeTypeIndex = 0;

    private Handler handler = new Handler();
    private SingleSelectionBottomSheetFragment singleSelectionBottomSheetFragment;
    //endregion

    @Override
    protected void onStart() {
        super.onStart();

        // Makes the window shrink when the soft keyboard opens, so the amount field and confirm
        // button can stay reachable above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_banking);
        // The title string is shown with its hyphens turned into spaces.
        setTitle(getString(R.string.title_bidv_banking).replace("-", " "));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        subSelectionView = findViewById(R.id.subSelectionView);
        tvAccCurrentCash = findViewById(R.id.tvAccCurrentCash);
        tvAccAvailable = findViewById(R.id.tvAccAvailable);

        rlGroupConnectAccount = findViewById(R.id.rlGroupConnectAccount);
        tvConnectAccount = findViewById(R.id.tvConnectAccount);

        rlGroupExchangeType = findViewById(R.id.rlGroupExchangeType);
        tvExchangeType = findViewById(R.id.tvExchangeType);

        tvBankCurrentCash = findViewById(R.id.tvBankCurrentCash);
        tvBankAvailable = findViewById(R.id.tvBankAvailable);
        tvAccCurrentCash = findViewById(R.id.tvAccCurrentCash);
        tvAccAvailable = findViewById(R.id.tvAccAvailable);

        etCashAmount = findViewById(R.id.etCashAmount);
        // Reformats the amount as the user types, inserting thousands separators in place.
        etCashAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is taken off before setText, because setText would fire
                // afterTextChanged again and loop forever; it is put back on every exit path.
                etCashAmount.removeTextChangedListener(this);

                try {
                    String originalString = editable.toString();

                    // An empty field is left alone; without this early return, parseLong("") would
                    // throw.
                    if (originalString.length() == 0) {
                        etCashAmount.addTextChangedListener(this);
                        return;
                    }
                    long longVal;
                    // Existing separators are stripped so the digits can be parsed again, e.g.
                    // "12,3456" becomes "123456".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longVal = Long.parseLong(originalString);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // With Locale.US symbols this groups digits by three with commas, e.g. 1234567
                    // is shown as "1,234,567".
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longVal);
                    etCashAmount.setText(formattedString);
                    // Moves the cursor to the end, because replacing the text would otherwise
                    // leave it at the old position once the commas shift.
                    etCashAmount.setSelection(etCashAmount.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etCashAmount.addTextChangedListener(this);


            }
        });

        btnConfirm = findViewById(R.id.btnConfirm);

        recyclerViewHistory = findViewById(R.id.recyclerViewHistory);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewHistory.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no sub-account there is nothing to load, so the spinner is stopped at once;
                // otherwise processResponseData or onTimeout stops it when the reply comes.
                if (currentSubAccount == null)
                    swipeRefreshLayout.setRefreshing(false);
                else
                    getHistory();
            }
        });

        rlGroupConnectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after the linked-bank list has arrived and holds at least
                // one entry.
                if (bankConnectAccountObjList.size() > 0) {
                    // The sheet is stored in a field so its own selection callback can dismiss it.
                    singleSelectionBottomSheetFragment = new SingleSelectionBottomSheetFragment(bankConnectAccountList, bankConnectAccountIndex, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                        @Override
                        public void onItemSelected(int position, String itemName) {
                            bankConnectAccountIndex = position;
                            // Choosing a bank updates the label and re-queries that bank's balance
                            // for the new index.
                            setConnectBankInfo();

                            singleSelectionBottomSheetFragment.dismiss();
                        }
                    });
                    singleSelectionBottomSheetFragment.show(getSupportFragmentManager(), singleSelectionBottomSheetFragment.getTag());
                }
            }
        });

        rlGroupExchangeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the two-item exchange type picker with the current choice marked; picking
                // an item only changes the label and the index used at confirm time.
                singleSelectionBottomSheetFragment = new SingleSelectionBottomSheetFragment(exchangeTypes, exchangeTypeIndex, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                    @Override
                    public void onItemSelected(int position, String itemName) {
                        exchangeTypeIndex = position;
                        tvExchangeType.setText(exchangeTypes.get(exchangeTypeIndex));

                        singleSelectionBottomSheetFragment.dismiss();
                    }
                });
                singleSelectionBottomSheetFragment.show(getSupportFragmentManager(), singleSelectionBottomSheetFragment.getTag());
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and each needs the one before it: a sub-account, then
                // the cash row for it, then a "Y" in its C5 field, then a chosen bank, then a
                // non-zero amount.
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(OnlineBankingActivity.this)
                            .setMessage(R.string.warning_choose_account)
                            .show();
                } else if (moneyInShareCompany == null) {
                    new StandardDialog.StandardDialogBuilder(OnlineBankingActivity.this)
                            .setMessage(R.string.online_banking_warning_no_bank)
                            .show();
                } else if (moneyInShareCompany.getC5().equals("Y")) {
                    if (bankConnectAccountIndex == -1) {
                        new StandardDialog.StandardDialogBuilder(OnlineBankingActivity.this)
                                .setMessage(R.string.online_banking_warning_no_bank)
                                .show();
                    } else if (StringUtils.isNullString(etCashAmount.getText().toString()) || Double.parseDouble(etCashAmount.getText().toString().replace(",", "")) == 0) {
                        new StandardDialog.StandardDialogBuilder(OnlineBankingActivity.this)
                                .setMessage(R.string.online_banking_warning_type_cash)
                                .show();
                    } else {
                        // When the user needs OTP and the session holds none yet, the OTP dialog
                        // comes first, and onAuthenSuccess later opens the same confirm dialog.
                        if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                            altPresenter.showOTPDialog();
                        } else {
                            showConfirmDialog();
                        }
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(OnlineBankingActivity.this)
                            .setMessage(R.string.online_banking_warning_no_bank)
                            .show();
                }
            }
        });

        // Latest online banking history
        latestOnlineBankingRecyclerAdapter = new LatestOnlineBankingRecyclerAdapter(this, onlineBankingHistory) {
            // Opens the detail screen for a tapped history row, passing both the current
            // sub-account and the row itself.
            @Override
            public void OnItemClicked(StandardResModel standardResModel) {
                Intent intent = new Intent(OnlineBankingActivity.this, BankingHistoryDetailActivity.class);
                intent.putExtra("EXTRA_ORDER_ACCOUNT", currentSubAccount);
                intent.putExtra("StandardResModel", standardResModel);
                startActivityForResult(intent, getHisRequestCode);
            }
        };
        recyclerViewHistory.setAdapter(latestOnlineBankingRecyclerAdapter);

        // Check show or hide account selection
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnlineBankingActivity.this, OrderAccountSelectionActivity.class);
                    startActivityForResult(intent, chooseAccountRequestCode);
                }
            });
        }

        exchangeTypes.add(getString(R.string.online_banking_exchange_type_01));
        exchangeTypes.add(getString(R.string.online_banking_exchange_type_02));
        // exchangeTypeIndex starts at 0, so the first type is the default shown before any choice.
        tvExchangeType.setText(exchangeTypes.get(exchangeTypeIndex));

        // Init App Presenter
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        // Init Current Sub Account Info
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();

        // With no remembered sub-account, the sub-accounts of whichever account the map's iterator
        // yields first are used, and the first of them becomes current and is saved back to
        // AccountHelper.
        if (currentSubAccount == null) {
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());

            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);

                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }

        } else
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));

        // Load data
        if (currentSubAccount != null) {
            // Starts the loading chain; when no sub-account could be found, nothing is requested
            // and the screen stays empty.
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Shows "number (name)" for the sub-account, rebuilds the toggle bar from orderSubAccounts,
     * and starts the loading chain; orderSubAccounts must already hold this account's siblings so
     * the active index can be found.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");

        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccount) {
                // Switching sub-account in the bar also updates the shared current sub-account in
                // AccountHelper, so later screens see the same selection.
                currentSubAccount = subAccount;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                getHistory();
            }
        });

        getHistory();
    }

    /**
     * Second link in the chain, run only after the last history packet; its reply fills the
     * sub-account cash labels and then asks for the linked-bank list.
     */
    private void getMoneyInShareCompany() {
        moneyInShareCompany = null;
        // The packet is a query selector followed by the account and sub-account numbers; the bank
        // balance and history queries use the same service with other selectors.
        String[] fmPacketInfo = new String[]{"1", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_MONEY_IN_SHARE_COMPANY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCashBIDV", "ALTqCash_0201_6",
                fmPacketInfo, currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Requires bankConnectAccountIndex to be a valid index into both parallel bank lists; callers
     * set it to 0 or to a picked position before calling.
     */
    private void setConnectBankInfo() {
        tvConnectAccount.setText(bankConnectAccountList.get(bankConnectAccountIndex));

        getMoneyInBank(bankConnectAccountObjList.get(bankConnectAccountIndex));
    }

    /**
     * Clears the old balances first, so the labels stay blank rather than show another bank's
     * numbers until this reply arrives.
     */
    private void getMoneyInBank(StandardResModel model) {
        tvBankCurrentCash.setText("");
        tvBankAvailable.setText("");

        // Adds the selected bank row's C0 to the packet to say which bank account to query.
        String[] fmPacketInfo = new String[]{"3", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), model.getC0()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_MONEY_IN_BANK,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCashBIDV", "ALTqCash_0201_6",
                fmPacketInfo, currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Left empty, so the only progress indicator on this screen is the swipe-refresh spinner.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    // Full Confirm Dialog
    private void showConfirmDialog() {
        // Builds the four summary rows from what is on screen: the type label, the account text,
        // the bank display name and the amount as typed, commas included.
        ExchangeConfirmItem exchangeType = new ExchangeConfirmItem(getString(R.string.exchange_type), exchangeTypes.get(exchangeTypeIndex));

        ExchangeConfirmItem shareCompanyAccount = new ExchangeConfirmItem(getString(R.string.stock_account_short),
                tvAccountInfo.getText().toString());
        ExchangeConfirmItem connectBankAccount = new ExchangeConfirmItem(getString(R.string.bank_account_short),
                bankConnectAccountList.get(bankConnectAccountIndex));
        ExchangeConfirmItem amount = new ExchangeConfirmItem(getString(R.string.online_banking_exchange_cash),
                etCashAmount.getText().toString());

        ArrayList<ExchangeConfirmItem> itemArrayList = new ArrayList<>();
        itemArrayList.add(exchangeType);
        itemArrayList.add(shareCompanyAccount);
        itemArrayList.add(connectBankAccount);
        itemArrayList.add(amount);

        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                // The transfer is sent only when the user confirms; cancelling the dialog sends
                // nothing.
                excuteTransaction();
            }
        };
        commonConfirmDialog.show();
        // setParams is called after show.
        commonConfirmDialog.setParams(getString(R.string.confirm), itemArrayList);
    }

    private void excuteTransaction() {
        // The packet holds the account number, the sub-account number, C2 and C0 of the selected
        // bank row, the amount without commas, and two empty trailing fields, e.g. "5,000,000" is
        // sent as "5000000".
        String[] fmPacketInfo = new String[]{
                currentSubAccount.get_01AcntNo(),
                currentSubAccount.get_02SubNo(),
                bankConnectAccountObjList.get(bankConnectAccountIndex).getC2(),
                bankConnectAccountObjList.get(bankConnectAccountIndex).getC0(),
                etCashAmount.getText().toString().replace(",", ""),
                "",
                ""
        };
        // Index 0 of exchangeTypes goes to addCash; the other index goes to withDraw.
        if (exchangeTypeIndex == 0) {
            addCash(fmPacketInfo);
        } else {
            withDraw(fmPacketInfo);
        }
    }

    private void addCash(String[] fmPacketInfo) {
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_ADD_ONLINE_BANKING,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCashBIDV", "ALTxCash_0201_6",
                fmPacketInfo, currentSubAccount);
        // Same service and packet as withDraw; only the operation code, "I" here, tells the two
        // apart.
        ioServiceHandle.setOperation("I");

        altPresenter.sendRequest(ioServiceHandle);
    }

    private void withDraw(String[] fmPacketInfo) {
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_ADD_ONLINE_BANKING,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCashBIDV", "ALTxCash_0201_6",
                fmPacketInfo, currentSubAccount);
        // Operation "U" marks this request apart from addCash, which uses "I" with the same
        // payload.
        ioServiceHandle.setOperation("U");

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * First link in the loading chain; it empties the list on screen at once, and the reply
     * handler fills it again and then moves on to the cash query.
     */
    private void getHistory() {
        onlineBankingHistory.clear();
        latestOnlineBankingRecyclerAdapter.notifyDataSetChanged();

        String[] fmPacketInfo = new String[]{"2", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HISTORY, SocketHeader.REQ_MSG.toString(),
                "ALTqCashBIDV", "ALTqCash_0201_6",
                fmPacketInfo, currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onAuthenSuccess() {
        // Reached once the OTP dialog succeeds, so the confirm dialog follows OTP exactly as it
        // does when OTP is not needed.
        showConfirmDialog();
    }

    @Override
    public void onTimeout() {
        // Only the spinner is reset on timeout; a late reply still arrives through
        // onResponseAfterTimeout and is handled as normal.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(final SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(final SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // Every reply, whatever its key, stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);

        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY)) {
            // A result of "1" is handled as success; any other value shows the server's message
            // and stops the chain at this step.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Rows from each packet are appended, so a history that arrives in several
                    // packets builds up in the list.
                    onlineBankingHistory.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    int totalResponse = Integer.parseInt(socketServiceResponse.getF2Packet());
                    // The code treats a packet value of zero or less as the last one: only then is
                    // the list redrawn and the next step started, so the cash query runs once per
                    // history load.
                    if (totalResponse <= 0) {
                        latestOnlineBankingRecyclerAdapter.notifyDataSetChanged();

                        getMoneyInShareCompany();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ViewUtils.showErrorMessage(this, socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_MONEY_IN_SHARE_COMPANY)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Only the first row of the reply is used; its C3 and C4 fill the
                    // sub-account's current and available cash labels.
                    moneyInShareCompany = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()).get(0);

                    // View
                    tvAccCurrentCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(moneyInShareCompany.getC3())));
                    tvAccAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(moneyInShareCompany.getC4())));

                    // Req connect account
                    int totalResponse = Integer.parseInt(socketServiceResponse.getF2Packet());
                    // The linked-bank request waits for the last packet of this reply, as the
                    // history step does.
                    if (totalResponse <= 0) {
                        getBankLinkedAccountList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ViewUtils.showErrorMessage(this, socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_BANK_LINKED_ACCOUNT_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Rows are appended across packets; getBankLinkedAccountList empties both
                    // lists before the request, so a reload does not duplicate entries.
                    bankConnectAccountObjList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    int totalResponse = Integer.parseInt(socketServiceResponse.getF2Packet());
                    if (totalResponse <= 0) {
                        // After the last packet, display names are built from C4 and the first
                        // bank is selected at once, which starts the balance query; an empty list
                        // leaves the index at -1.
                        if (bankConnectAccountObjList.size() > 0) {
                            for (StandardResModel r : bankConnectAccountObjList) {
                                bankConnectAccountList.add(r.getC4());
                            }

                            bankConnectAccountIndex = 0;
                            setConnectBankInfo();
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                ViewUtils.showErrorMessage(this, socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_MONEY_IN_BANK)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Uses the first row only: C0 fills the bank's current cash label and C1 its
                    // available label.
                    StandardResModel standardResModel = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()).get(0);

                    tvBankCurrentCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC0())));
                    tvBankAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC1())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ViewUtils.showErrorMessage(this, socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ADD_ONLINE_BANKING)) {
            // The server message is shown for both success and failure; only after the user
            // dismisses it, and only on result "1", is the whole chain reloaded from history so
            // balances and the list reflect the transfer.
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getHistory();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Resets the label, both lists and the index to "no bank" before asking, so a reply with no
     * rows leaves no stale bank selectable.
     */
    private void getBankLinkedAccountList() {
        tvConnectAccount.setText("-");
        bankConnectAccountObjList.clear();
        bankConnectAccountList.clear();
        bankConnectAccountIndex = -1;

        // This query uses a different service from the cash queries, with its own selector in
        // front of the account and sub-account numbers.
        String[] fmPacketInfo = new String[]{"09", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_BANK_LINKED_ACCOUNT_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqAccount", "ALTqAccount_Common",
                fmPacketInfo, currentSubAccount);

        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful account pick; results from the history detail screen are not
        // handled here.
        if (requestCode == chooseAccountRequestCode && resultCode == RESULT_OK) {
            SubAccountInfo subAccountInfo = data.getParcelableExtra("OrderSubAccount");

            // Reloads only when the account number or the sub-account number differs, so picking
            // the same sub-account again sends no requests.
            if (!subAccountInfo.get_01AcntNo().equals(currentSubAccount.get_01AcntNo()) || !subAccountInfo.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                currentSubAccount = subAccountInfo;
                orderSubAccounts.clear();
                // The toggle bar list is rebuilt from the new account's sub-accounts before
                // setAccountInfo, which needs it to find the active index.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                setAccountInfo(currentSubAccount);
            }
        }
    }

}
