/*
 * Runs one step of a stepper that moves cash between a linked bank account and a trading
 * sub-account. setParams supplies the sub-account and its cash info, shows the account balances
 * and requests the linked bank list. The bank-list reply fills the bank picker and auto-selects
 * the first bank, which in turn requests that bank's balance. Confirm validates the input, may ask
 * for OTP through the presenter, then shows a summary dialog whose confirmation sends a deposit or
 * withdrawal. Every server reply comes back through processResponseData, which tells replies apart
 * by the random key each request was tagged with.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.banking;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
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
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class OnlineBankingStep2Fragment extends Fragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = OnlineBankingStep2Fragment.class.getSimpleName();

    /**
     * Request tags: each outgoing IOServiceHandle carries one of these keys, and
     * processResponseData compares the reply's optional key against them to decide which reply it
     * is. Deposit and withdrawal both send KEY_ADD_ONLINE_BANKING.
     */
    String KEY_ADD_ONLINE_BANKING = StringUtils.random();
    String KEY_GET_BANK_LIST = StringUtils.random();
    String KEY_GET_BANK_CASH_INFO = StringUtils.random();

    // init data
    ALTPresenterImpl altPresenter;
    /**
     * Both stay null until setParams runs; the refresh listener and the confirm button check
     * currentCashInfo for null before using either one.
     */
    SubAccountInfo currentSubAccount;
    StandardResModel currentCashInfo;
    /**
     * bankList and bankConnectAccountList are parallel: picker entry i is bankList item i's C4, so
     * the selected index addresses both lists. An index of -1 means no bank is selected, and
     * getBankList resets it to that.
     */
    ArrayList<StandardResModel> bankList = new ArrayList<>();
    ArrayList<String> bankConnectAccountList = new ArrayList<>();
    int bankConnectAccountIndex = -1;

    /**
     * Filled with two labels in onViewCreated. Index 0 sends a deposit (operation "I") and any
     * other index sends a withdrawal (operation "U").
     */
    ArrayList<String> exchangeTypes = new ArrayList<>();
    int exchangeTypeIndex = 0;

    /**
     * Holds whichever picker was opened last, because each selection callback dismisses the sheet
     * through this field.
     */
    SingleSelectionBottomSheetFragment singleSelectionBottomSheetFragment;


    // components
    View rootView;

    SwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout rlGroupConnectAccount;
    TextView tvConnectAccount; // tài khoản ngân hàng liên kết
    RelativeLayout rlGroupExchangeType;
    TextView tvExchangeType;

    TextView tvBankCurrentCash; // Số dư tiền tại ngân hàng
    TextView tvBankAvailable; // sức mua bằng tiền tại ngân hàng

    TextView tvAccCurrentCash; // số dư tiền tại tài khoản giao dịch
    TextView tvAccAvailable;  // sức mua bằng tiền tại tài khoản

    TextInputEditText etCashAmount;
    Button btnConfirm;



    /**
     * Adds an empty arguments bundle; the data for this step arrives later through setParams, not
     * through arguments.
     */
    public static OnlineBankingStep2Fragment newInstance() {
        OnlineBankingStep2Fragment fragment = new OnlineBankingStep2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_online_banking_step2, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        rlGroupConnectAccount = (RelativeLayout) rootView.findViewById(R.id.rlGroupConnectAccount);
        tvConnectAccount = (TextView) rootView.findViewById(R.id.tvConnectAccount);

        rlGroupExchangeType = (RelativeLayout) rootView.findViewById(R.id.rlGroupExchangeType);
        tvExchangeType = (TextView) rootView.findViewById(R.id.tvExchangeType);

        tvBankCurrentCash = (TextView) rootView.findViewById(R.id.tvBankCurrentCash);
        tvBankAvailable = (TextView) rootView.findViewById(R.id.tvBankAvailable);

        tvAccCurrentCash = (TextView) rootView.findViewById(R.id.tvAccCurrentCash);
        tvAccAvailable = (TextView) rootView.findViewById(R.id.tvAccAvailable);

        etCashAmount = (TextInputEditText) rootView.findViewById(R.id.etCashAmount);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // A refresh redraws the account balances from the cash info already stored and re-requests
        // the bank list, without fetching the cash info again. The spinner stops in
        // processResponseData or onTimeout; with no cash info it stops immediately.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentCashInfo != null) {
                    tvAccCurrentCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentCashInfo.getC3())));
                    tvAccAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentCashInfo.getC4())));
                    getBankList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // bắt sư kiện chọn tài khoản ngân hàng liên kết
        rlGroupConnectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once bank rows have arrived. The current index is passed
                // so the picker can mark the existing choice, and -1 means nothing is marked.
                if (bankList.size() > 0) {
                    singleSelectionBottomSheetFragment = new SingleSelectionBottomSheetFragment(bankConnectAccountList, bankConnectAccountIndex, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                        @Override
                        public void onItemSelected(int index, String item) {
                            bankConnectAccountIndex = index;
                            // Choosing a bank shows its name and starts a new balance request for
                            // it.
                            setConnectBankInfo();
                            singleSelectionBottomSheetFragment.dismiss();
                        }
                    });
                    singleSelectionBottomSheetFragment.show(getActivity().getSupportFragmentManager(), singleSelectionBottomSheetFragment.getTag());
                }
            }
        });

        // bắt sự kiện chọn phương thức chuyển vốn: chuyển vào hoặc chuyển ra khỏi tài khoản
        rlGroupExchangeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleSelectionBottomSheetFragment = new SingleSelectionBottomSheetFragment(exchangeTypes, exchangeTypeIndex, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        exchangeTypeIndex = index;
                        tvExchangeType.setText(exchangeTypes.get(exchangeTypeIndex));
                        singleSelectionBottomSheetFragment.dismiss();
                    }
                });
                singleSelectionBottomSheetFragment.show(getActivity().getSupportFragmentManager(), singleSelectionBottomSheetFragment.getTag());
            }
        });

        // bắt sự kiện nhấn button xác nhận
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: cash info present, bank chosen, then a non-zero amount. The
                // first two checks show the same message. The amount has its commas stripped, so
                // "1,500,000" passes as 1500000, while "abc" parses to 0 and is rejected.
                if (currentCashInfo == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.online_banking_warning_no_bank).show();
                } else if (bankConnectAccountIndex == -1) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.online_banking_warning_no_bank).show();
                } else if (StringUtils.isNullString(etCashAmount.getText().toString()) || parseAmount(etCashAmount.getText().toString()) == 0){
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.online_banking_warning_type_cash).show();
                } else {
                    // OTP is required only when the user has OTP authentication and the session
                    // holds no OTP yet. In that case the presenter shows its dialog, and
                    // onAuthenSuccess continues to the same confirm dialog.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        altPresenter.showOTPDialog();
                    } else {
                        showConfirmDialog();
                    }
                }
            }
        });

        // start
        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this, 30);


        // The order of the labels matters: the label at index 0 is the deposit direction used by
        // excuteTransaction.
        exchangeTypes.add(getString(R.string.online_banking_exchange_type_01));
        exchangeTypes.add(getString(R.string.online_banking_exchange_type_02));

        // Shows the default direction, index 0, before the user picks one.
        tvExchangeType.setText(exchangeTypes.get(exchangeTypeIndex));

    }


    /**
     * Must be called after onCreateView because it writes to the views, and currentCashInfo must
     * be non-null. C3 and C4 go through Double.parseDouble, so text such as "2500000" shows as the
     * grouped amount, and non-numeric text throws to the caller.
     */
    public void setParams(SubAccountInfo currentSubAccount, StandardResModel currentCashInfo) {
        this.currentSubAccount = currentSubAccount;
        this.currentCashInfo = currentCashInfo;

        tvAccCurrentCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentCashInfo.getC3())));
        tvAccAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentCashInfo.getC4())));

        getBankList();
    }

    /**
     * verifyStep returns null, so the stepper library treats this step as always valid; checks
     * happen only on the confirm button.
     */
    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Clears the displayed bank, both lists and the selection before sending the request. The
     * reply handler appends to bankList, so without this clear a refresh would duplicate rows.
     * Code "09" with the account and sub-account numbers selects the linked-bank query.
     */
    private void getBankList() {
        tvConnectAccount.setText("-");
        bankList.clear();
        bankConnectAccountList.clear();
        bankConnectAccountIndex = -1;

        String[] f3Data = new String[]{"09", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_BANK_LIST, SocketHeader.REQ_MSG.toString(), "ALTqAccount", "ALTqAccount_Common", f3Data, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Requires a valid bankConnectAccountIndex; both callers set one before calling.
     */
    private void setConnectBankInfo() {
        tvConnectAccount.setText(bankConnectAccountList.get(bankConnectAccountIndex));

        // call api lấy số tiền trong ngân hàng kết nối
        getBankCash();
    }

    /**
     * Zeroes the shown bank balances until the reply arrives, so a failed request does not leave
     * the previous bank's figures on screen. The request carries the selected bank row's C0.
     */
    private void getBankCash() {
        tvBankCurrentCash.setText("0");
        tvBankAvailable.setText("0");

        String[] f3Data = new String[]{"3", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), bankList.get(bankConnectAccountIndex).getC0()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_BANK_CASH_INFO, SocketHeader.REQ_MSG.toString(), "ALTqCashBIDV", "ALTqCash_0201_6", f3Data, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Strips commas before parsing, so "1,250.5" gives 1250.5. Empty or malformed text gives 0,
     * and the caller treats 0 as no amount entered.
     */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds four summary rows in display order: direction, stock account as account-sub, bank
     * name, and the amount exactly as typed.
     */
    private void showConfirmDialog() {
        ExchangeConfirmItem itemA = new ExchangeConfirmItem(getString(R.string.exchange_type), exchangeTypes.get(exchangeTypeIndex));
        ExchangeConfirmItem itemB = new ExchangeConfirmItem(getString(R.string.stock_account_short), currentSubAccount.get_01AcntNo() + "-" + currentSubAccount.get_02SubNo());
        ExchangeConfirmItem itemC = new ExchangeConfirmItem(getString(R.string.bank_account_short), bankConnectAccountList.get(bankConnectAccountIndex));
        ExchangeConfirmItem itemD = new ExchangeConfirmItem(getString(R.string.online_banking_exchange_cash), etCashAmount.getText().toString());

        ArrayList<ExchangeConfirmItem> list = new ArrayList<>();
        list.add(itemA);
        list.add(itemB);
        list.add(itemC);
        list.add(itemD);

        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                // Only the dialog's confirm action sends the transfer; cancelling sends nothing.
                excuteTransaction();
            }
        };
        commonConfirmDialog.show();
        commonConfirmDialog.setParams(getString(R.string.confirm), list);
    }

    /**
     * Deposit and withdrawal send the same fields in this order: account, sub-account, bank row
     * C2, bank row C0, the amount with commas stripped, then two empty strings. The amount is the
     * raw text, not the value from parseAmount, so "1,000.50" is sent as "1000.50".
     */
    private void excuteTransaction() {
        String[] f3Data = new String[]{
                currentSubAccount.get_01AcntNo(),
                currentSubAccount.get_02SubNo(),
                bankList.get(bankConnectAccountIndex).getC2(),
                bankList.get(bankConnectAccountIndex).getC0(),
                etCashAmount.getText().toString().replace(",", ""),
                "",
                ""
        };

        // Direction index 0 deposits; any other index withdraws.
        if (exchangeTypeIndex == 0) {
            addCash(f3Data);
        } else {
            withDraw(f3Data);
        }
    }

    private void addCash(String[] f3Data) {
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ADD_ONLINE_BANKING, SocketHeader.REQ_MSG.toString(), "ALTxCashBIDV", "ALTxCash_0201_6", f3Data, currentSubAccount);
        // Deposit and withdrawal share the same service and function names, so only this operation
        // code ("I" here, "U" below) tells the server which way to move the cash.
        ioServiceHandle.setOperation("I");
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void withDraw(String[] f3Data) {
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ADD_ONLINE_BANKING, SocketHeader.REQ_MSG.toString(), "ALTxCashBIDV", "ALTxCash_0201_6", f3Data, currentSubAccount);
        ioServiceHandle.setOperation("U");
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Called after OTP succeeds, and it resumes at the summary dialog instead of repeating the
     * validation.
     */
    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the fragment, since the presenter was created in
        // onViewCreated with this fragment as its callbacks.
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // Stops a pending pull-to-refresh so the spinner does not hang, then tells the user the
        // request timed out.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.request_timeout).show();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    /**
     * A reply that arrives after its timeout is handled like an on-time reply, so a late bank list
     * still fills the picker.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // Every reply stops the refresh spinner, whichever request it answers.
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_BANK_LIST)) {
            // A result of "1" means success. Any other result shows the server's message and
            // leaves the lists as getBankList cleared them.
            if (response.getF6Result().equals("1")) {
                try {
                    // A reply with a positive F2Packet only appends rows. The reply whose F2Packet
                    // is zero or less builds the names from every row gathered so far and
                    // auto-selects the first bank, which starts its balance request.
                    bankList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        for (StandardResModel item : bankList) {
                            bankConnectAccountList.add(item.getC4());
                        }

                        if (bankConnectAccountList.size() > 0) {
                            bankConnectAccountIndex = 0;
                            setConnectBankInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ViewUtils.showErrorMessage(getActivity(), response.getF5Message());
            }

        } else if (response.getOptionalKey().equals(KEY_GET_BANK_CASH_INFO)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // Only the first returned row is read: C0 is shown as the bank's current cash
                    // and C1 as its available cash.
                    StandardResModel cashInfo = (StandardResModel) StandardResModel.getStandardResModels(response.getF3Data()).get(0);

                    tvBankCurrentCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashInfo.getC0())));
                    tvBankAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashInfo.getC1())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ViewUtils.showErrorMessage(getActivity(), response.getF5Message());
            }
        }
    }


}
