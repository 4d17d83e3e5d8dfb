/*
 * Runs the cash-advance screen for one sub-account: it loads the available and pending advance
 * amounts, lists recent advance history, and sends a new advance request after a fee lookup and a
 * confirmation dialog. Every request goes through altPresenter, and each reply comes back to
 * processResponseData, which picks the branch by the request's key. The main chain runs from
 * getLendingAdvanceList to its reply, which calls getHistory on the last packet. The confirm path
 * runs from the button, through an optional OTP dialog, to getLendingFee, the fee reply,
 * showLendingConfirmDialog and addLendingAdvance. currentSubAccount, lendingFee and the
 * lendingHistories list shared with the adapter are the state these steps pass along, and
 * altPresenter must exist before any of them runs.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.advancedeposit.LendingAdvanceHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;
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
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class AdvanceDepositActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    private final String TAG = AdvanceDepositActivity.class.getSimpleName();

    /**
     * The keys are random for each instance (the history key for each request), and
     * processResponseData routes responses by key, so only replies to this instance's own requests
     * match a branch.
     */
    private final String KEY_GET_LENDING_ADVANCE_LIST = StringUtils.random();
    private final String KEY_GET_FEE = StringUtils.random();
    private final String KEY_ADD_LENDING_ADVANCE = StringUtils.random();
    /**
     * Not final, because getHistory assigns a new random key on every call. Packets still arriving
     * for an earlier history request no longer match this key, so their rows are not added to the
     * new list.
     */
    private String KEY_GET_HISTORY_LIST = StringUtils.random();

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Computed once when the class loads and shared by every instance. onActivityResult checks 777
     * first, then this value, then 888, so if this value ever equalled 777 the detail screen's
     * result would be treated as an account selection.
     */
    private static final int historyRequestCode = NumberUtils.getIntAutoNumber(10000);

    final int chooseAccountRequestCode = 777;
    final int hisFilterRequestCode = 888;

    RelativeLayout rlAccountSelection;
    TextView tvAccountInfo;
    OrderSubBtnToggleGroupView subSelectionView;
    TextView tvAdvDepCashTotal, tvApprovalWaitingMoney, tvAdvDepMax, tvMaxFee;

    EditText etQuantity;
    Button btnConfirm;
    RecyclerView recyclerViewLatestTransaction;
    LendingAdvanceHistoryRecyclerAdapter lendingAdvanceHistoryRecyclerAdapter;

    ALTPresenterImpl altPresenter;

    /**
     * Sub-accounts of the current account number. They feed the toggle view and are replaced
     * whenever a different account is chosen.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    SubAccountInfo currentSubAccount;
    /**
     * First row of the latest advance-list reply. getLendingAdvanceList sets it back to null
     * before each reload.
     */
    StandardResModel currentAdvanceDeposit;
    /**
     * Fee model read by showLendingConfirmDialog, which uses only its C0 value. It is filled
     * either by the fee reply or, from the max-amount row, from the text of tvMaxFee.
     */
    StandardResModel lendingFee;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<StandardResModel> lendingHistories = new ArrayList<>();

    /**
     * Current history filter. It is passed to the filter screen, then overwritten by each
     * getHistory call, including the default one-month reload.
     */
    String sFromDate, sToDate;
    int contractTypeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_deposit);
        // The title string's hyphens are shown as spaces.
        setTitle(getString(R.string.title_lending_advance).replace("-", " "));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        subSelectionView = findViewById(R.id.subSelectionView);

        tvAdvDepCashTotal = findViewById(R.id.tvAdvDepCashTotal);
        tvApprovalWaitingMoney = findViewById(R.id.tvApprovalWaitingMoney);
        tvAdvDepMax = findViewById(R.id.tvAdvDepMax);
        tvMaxFee = findViewById(R.id.tvMaxFee);

        // getLendingAdvanceList writes "-" here at the start of every reload. This watcher then
        // empties the history list, so switching accounts or refreshing clears the old rows before
        // new ones arrive. It needs the adapter, which is assigned later in onCreate but before
        // the first reload.
        tvApprovalWaitingMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("-")) {
                    lendingHistories.clear();
                    lendingAdvanceHistoryRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no sub-account no request is sent, so no reply would arrive to stop the
                // spinner; it is stopped here. Otherwise the advance-list reply stops it and also
                // triggers the history reload.
                if(currentSubAccount==null){
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getLendingAdvanceList(currentSubAccount);
            }
        });

        etQuantity = findViewById(R.id.etQuantity);
        // Reformats the amount with comma separators as the user types (see
        // onVolumeTextChangedListener).
        etQuantity.addTextChangedListener(onVolumeTextChangedListener());
        recyclerViewLatestTransaction = findViewById(R.id.recyclerViewLatestTransaction);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewLatestTransaction.setLayoutManager(linearLayoutManager);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a sub-account exists, then the amount is not empty,
                // then OTP. If the user must use OTP and the session holds no OTP yet, the OTP
                // dialog opens, and onAuthenSuccess continues with the fee request. Otherwise the
                // fee is requested now, and its reply opens the confirmation dialog.
                if(currentSubAccount==null){
                    new StandardDialog.StandardDialogBuilder(AdvanceDepositActivity.this)
                            .setMessage(R.string.choose_exchange_account)
                            .show();
                }else if (StringUtils.isNullString(etQuantity.getText().toString())) {
                    Toast.makeText(AdvanceDepositActivity.this, getString(R.string.warning_lending_advance_amount), Toast.LENGTH_SHORT).show();
                }else if(AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())){
                    altPresenter.showOTPDialog();
                }
                else {
                    getLendingFee(currentSubAccount);
                }
            }
        });
        findViewById(R.id.rlAdvanceTotal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the total row requests the whole available maximum without asking the
                // server for a fee. While the fields still show "-", the parse throws and the tap
                // is ignored. Example: "1,500,000" becomes 1500000.0, which is above 0, so the
                // amount field is filled and the confirmation dialog opens.
                try {
                    //Tong tien uu dai
                    double maxAmt = Double.parseDouble(tvAdvDepMax.getText().toString().replace(",", ""));

                    //Tong tien uu dai > 0
                    if (maxAmt > 0) {

                        // Setting the text runs the amount watcher, which reformats the value
                        // again.
                        etQuantity.setText(StringUtils.formatSeparatorGroup(maxAmt));

                        // The fee model is built from the displayed maximum fee, with commas
                        // removed, through an instance initializer. If OTP is needed first,
                        // onAuthenSuccess later calls getLendingFee, which resets this field and
                        // replaces it with the server's fee.
                        lendingFee = new StandardResModel() {
                            {
                                setC0(tvMaxFee.getText().toString().replace(",", ""));
                            }
                        };

                        if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                            altPresenter.showOTPDialog();
                        } else {
                            showLendingConfirmDialog(lendingFee);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        findViewById(R.id.llViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen seeded with the current filter. Its RESULT_OK reply
                // reruns getHistory with the chosen values.
                if (currentSubAccount != null) {
                    Intent intent = new Intent(AdvanceDepositActivity.this, AdvanceDepositFilterActivity.class);
                    intent.putExtra("ContractTypeIndex", contractTypeIndex);
                    intent.putExtra("FromDate", sFromDate);
                    intent.putExtra("ToDate", sToDate);
                    startActivityForResult(intent, hisFilterRequestCode);
                }
            }
        });
        findViewById(R.id.rootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Only a press that starts outside the amount field's visible rectangle, while the
                // field has focus, clears the focus and hides the keyboard.
                if (ev.getAction() == MotionEvent.ACTION_DOWN && etQuantity.isFocused()) {
                    Rect outRect = new Rect();
                    etQuantity.getGlobalVisibleRect(outRect);

                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {

                        //when touch outside edittext area

                        etQuantity.clearFocus();

                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so the root view's normal touch
                // handling still runs.
                return false;
            }
        });

        //region LendingAdvanceHistoryRecyclerAdapter
        lendingAdvanceHistoryRecyclerAdapter = new LendingAdvanceHistoryRecyclerAdapter(this, lendingHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                // Opens the detail screen with the tapped row and the current sub-account. A
                // RESULT_OK reply reloads the whole screen.
                Intent intent = new Intent(AdvanceDepositActivity.this, LendingAdvanceHistoryDetail.class);
                intent.putExtra("LendingAdvanceHistoryDetail", standardResModel);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                startActivityForResult(intent, historyRequestCode);
            }

        };
        recyclerViewLatestTransaction.setAdapter(lendingAdvanceHistoryRecyclerAdapter);
        //endregion
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            // The selection arrow and the tap handler are set up only when the user has more than
            // one account. With a single account the header row does nothing when tapped.
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AdvanceDepositActivity.this, OrderAccountSelectionActivity.class);
                    startActivityForResult(intent, chooseAccountRequestCode);
                }
            });
        }
        // The presenter must be created before the first getLendingAdvanceList call below, and
        // before any click can send a request.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        // The history filter opens on the default window (one month back from the server date,
        // yyyyMMdd) until the first history request replaces it.
        Calendar monthBack = Calendar.getInstance();
        monthBack.setTime(SessionUtils.getInstance().getServerDate());
        monthBack.add(Calendar.MONTH, -1);
        sFromDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(monthBack.getTime());
        sToDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(SessionUtils.getInstance().getServerDate());

        // The shared current sub-account is used if one is set. Otherwise the first sub-account of
        // the first account in the map becomes current and is stored back in AccountHelper. That
        // path expects the map to hold at least one account.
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

        // If no sub-account could be chosen, the fields stay empty and the buttons only show
        // prompts.
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);

            getLendingAdvanceList(currentSubAccount);
        }
    }

    void setAccountInfo(SubAccountInfo currentSubAccount) {
        // The header shows the account number followed by the account name in brackets.
        tvAccountInfo.setText(currentSubAccount.get_01AcntNo() + " (" + currentSubAccount.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts));

        // Registered again on each call. Choosing a sub-account of the same account updates the
        // shared current sub-account and reloads, while orderSubAccounts stays as it is.
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                AdvanceDepositActivity.this.currentSubAccount = subAccountInfo;

                AccountHelper.getInstance().setCurrentSubAccount(AdvanceDepositActivity.this.currentSubAccount);

                getLendingAdvanceList(subAccountInfo);

            }
        });
    }

    //region Get data

    private void getLendingAdvanceList(SubAccountInfo subAccountInfo) {
        // The screen is reset before the request. Writing "-" to the pending-amount view also
        // clears the history through its watcher. The maximum goes back to plain text in the
        // primary text color, and the typed amount is emptied. The history request follows only
        // when this request's last reply packet arrives.
        currentAdvanceDeposit = null;
        tvAdvDepCashTotal.setText("-");
        tvApprovalWaitingMoney.setText("-");
        SpannableString content = new SpannableString("-");
        StyleSpan span = new StyleSpan(Typeface.NORMAL);
        content.setSpan(span, 0, content.length(), 0);
        tvAdvDepMax.setText(content);
        tvAdvDepMax.setTextColor(ContextCompat.getColor(this, R.color.primaryTextColor));

        tvMaxFee.setText("-");

        etQuantity.setText("");

        String Data[] = {"", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_LENDING_ADVANCE_LIST, SocketHeader.REQ_MSG.toString(), "ALTqLendingAdvance", "ALTqLendingAdvance_1302_3", Data);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getLendingFee(SubAccountInfo subAccountInfo) {
        // Cleared first, so a failed or pending fee request leaves no old fee to confirm. The
        // amount is sent without commas: "2,000,000" becomes "2000000".
        lendingFee = null;
        String Data[] = {"", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), etQuantity.getText().toString().replaceAll(",", "")};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_FEE, SocketHeader.REQ_MSG.toString(), "ALTqLendingAdvance", "ALTqLendingAdvance_1302_8", Data);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getHistory(SubAccountInfo subAccountInfo) {
        // The default history request covers one month back from the server date with contract
        // type 0. Because it goes through the four-argument overload, every advance-list reload
        // also resets any filter the user had chosen.
        Date currentDate = SessionUtils.getInstance().getServerDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.MONTH, -1);

        getHistory(subAccountInfo, 0, DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(cal.getTime())
                , DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(currentDate));
    }

    private void getHistory(SubAccountInfo subAccountInfo, int contractTypeIndex, String fromDate, String toDate) {
        // The list is emptied and a new key is made before sending, so rows from earlier requests
        // are dropped. Replies may come in several packets; processResponseData appends each one
        // and refreshes the adapter only on the last.
        lendingHistories.clear();
        lendingAdvanceHistoryRecyclerAdapter.notifyDataSetChanged();
        KEY_GET_HISTORY_LIST = StringUtils.random();

        this.contractTypeIndex = contractTypeIndex;
        this.sFromDate = fromDate;
        this.sToDate = toDate;

        String Data[] = {subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), String.valueOf(contractTypeIndex), fromDate, toDate, ""};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HISTORY_LIST, SocketHeader.REQ_MSG.toString(), "ALTqLendingAdvance", "ALTqLendingAdvance_1302_1", Data, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen sub-account may belong to a different account number, so the
                // sub-account list is rebuilt for that number before the screen is rebound and
                // reloaded.
                currentSubAccount = data.getParcelableExtra("OrderSubAccount");
                orderSubAccounts.clear();
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                setAccountInfo(currentSubAccount);
                getLendingAdvanceList(currentSubAccount);
            }
        } else if (requestCode == historyRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from the history detail screen reloads the amounts and, through
                // them, the history.
                getLendingAdvanceList(currentSubAccount);
            }
        }
        else if (requestCode == hisFilterRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A filter result replaces the type and date range, then requests the history with
                // exactly those values.
                contractTypeIndex = data.getIntExtra("ContractTypeIndex",0);
                sFromDate = data.getStringExtra("FromDate");
                sToDate = data.getStringExtra("ToDate");
                getHistory(currentSubAccount,contractTypeIndex, sFromDate, sToDate);
            }
        }
    }

    @Override
    public void onAuthenSuccess() {
        // Both confirm paths end here after OTP succeeds, and each asks the server for the fee.
        // Its reply opens the confirmation dialog.
        getLendingFee(currentSubAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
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
        // Stops the refresh spinner, because no timely reply will arrive to stop it.
        swipeRefreshLayout.setRefreshing(false);
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // Late replies are routed the same way. A reply that arrives after a timeout still updates
        // the screen if its key still matches.
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Each reply stops the spinner, then is matched to its request by key. F6Result "1" is
        // treated as success, and an F2Packet value of 0 or less marks the last packet.
        swipeRefreshLayout.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_LENDING_ADVANCE_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> list = new ArrayList<>(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    if (list.size() > 0) {
                        currentAdvanceDeposit = list.get(0);
                        // Example: C10 "1000000" and C11 "250000" show 1,250,000 as the total and
                        // 250,000 as pending. The maximum shows 1,000,000, underlined in the
                        // primary color, and the maximum fee comes from C9.
                        double maxAmt = Double.parseDouble(list.get(0).getC10()) + Double.parseDouble(list.get(0).getC11());
                        tvAdvDepCashTotal.setText(StringUtils.formatSeparatorGroup(maxAmt));
                        tvApprovalWaitingMoney.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(list.get(0).getC11())));

                        SpannableString content = new SpannableString(StringUtils.formatSeparatorGroup(Double.parseDouble(list.get(0).getC10())));
                        UnderlineSpan span = new UnderlineSpan();
                        content.setSpan(span, 0, content.length(), 0);
                        tvAdvDepMax.setText(content);
                        tvAdvDepMax.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                        tvMaxFee.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(list.get(0).getC9())));
                    }

                    // History is requested once, on the last packet, even when the reply held no
                    // rows.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        getHistory(currentSubAccount);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Each packet's rows are appended, and the adapter is notified only after the
                    // last packet. A failed history reply changes nothing and shows no message.
                    lendingHistories.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        lendingAdvanceHistoryRecyclerAdapter.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_FEE)) {
            if (socketServiceResponse.getF6Result().equals("1")) {

                try {
                    // The fee is taken from the first row, and the dialog opens only on the last
                    // packet. An empty or unparsable reply throws and shows the exception message
                    // instead.
                    lendingFee = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()).get(0);
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        showLendingConfirmDialog(lendingFee);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new StandardDialog.StandardDialogBuilder(this)
                            .setMessage(ex.getMessage())
                            .show();
                }

            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ADD_LENDING_ADVANCE)) {

            //region Hiển thị thông báo và làm mới trang
            new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                            // The server message is shown for every result. Only on success, and
                            // when the user presses the positive button, is the screen reloaded
                            // and the amount cleared.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getLendingAdvanceList(currentSubAccount);
                                etQuantity.setText("");
                            }
                        }
                    }).show();
            //endregion

        }
    }

    // Formats the entered amount with thousands separators
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText, which would otherwise call
                // afterTextChanged again and loop. It is added back on every exit path. Commas and
                // dots are stripped before parsing: typed "1.234.5" becomes 12345 and is shown as
                // "12,345". Text that does not parse as a long is left unchanged. Locale.US keeps
                // commas as the separator, which the request builders strip.
                etQuantity.removeTextChangedListener(this);
                try {
                    String volume_string = s.toString();
                    if (volume_string.length() == 0) {
                        etQuantity.addTextChangedListener(this);
                        return;
                    }
                    if (volume_string.contains(",")) {
                        volume_string = volume_string.replaceAll(",", "");
                    }
                    if (volume_string.contains(".")) {
                        volume_string = volume_string.replaceAll("\\.", "");
                    }
                    long volume = Long.parseLong(volume_string);
                    DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    format.applyPattern("#,###,###,###");
                    String output = format.format(volume);
                    etQuantity.setText(output);
                    // Moves the cursor to the end, since setText would otherwise put it at the
                    // start.
                    etQuantity.setSelection(etQuantity.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                etQuantity.addTextChangedListener(this);
            }
        };
    }

    //region Hiển thị dialog chi tiết xác nhận ứng trước tiền

    /**
     * Hiển thị dialog chi tiết xác nhận ứng trước tiền
     */
    private void showLendingConfirmDialog(StandardResModel lendingFee) {

        //region List item cần hiển thị trên confirm dialog
        ExchangeConfirmItem itemAccount = new ExchangeConfirmItem(getString(R.string.exchange_account), currentSubAccount.get_01AcntNo() + "." + currentSubAccount.get_02SubNo());
        // The amount is shown exactly as typed, with separators. The account appears as account
        // number and sub number joined by a dot.
        ExchangeConfirmItem itemCashAmt = new ExchangeConfirmItem(getString(R.string.cash_amount), etQuantity.getText().toString());
        ArrayList<ExchangeConfirmItem> confirmItems = new ArrayList<>();
        confirmItems.add(itemAccount);
        confirmItems.add(itemCashAmt);
        // Example: a fee of "0" leaves the fee row out, so the dialog lists only the account and
        // the amount.
        double fee = Double.parseDouble(lendingFee.getC0());
        if (fee > 0) {
            confirmItems.add(new ExchangeConfirmItem(getString(R.string.exchange_fee), StringUtils.formatSeparatorGroup(fee)));
        }
        //endregion

        //region Hiển thị dialog xác nhận
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(AdvanceDepositActivity.this) {
            @Override
            public void OnConfirm() {
                // Confirming is the only path that sends the advance request.
                addLendingAdvance();
            }
        };

        commonConfirmDialog.show();
        commonConfirmDialog.setParams(getString(R.string.advance_deposit_confirm), confirmItems);
        //endregion
    }

    /**
     * Sends the lending advance request for the entered amount
     */
    private void addLendingAdvance() {

        // The amount is the typed text with commas removed. The other positions stay empty
        // strings.
        String Data[] = {"", "", "", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), "", "", "", etQuantity.getText().toString().replace(",", "")};

        //region Thực hiện request
        IOServiceHandle ioServiceHandle = new IOServiceHandle(
                this, KEY_ADD_LENDING_ADVANCE
                , SocketHeader.REQ_MSG.toString()
                , "ALTxLendingAdvance", "ALTxLendingAdvance_1302_1"
                , Data, currentSubAccount);
        // Unlike the query requests, this one carries the sub-account and sets operation "I"
        // before it is sent.
        ioServiceHandle.setOperation("I");
        altPresenter.sendRequest(ioServiceHandle);
        //endregion
    }

    //endregion

}
