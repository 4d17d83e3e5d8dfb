/*
 * Runs a two-step stepper for submitting a payment notice: step 1 picks a sub-account, and step 2
 * collects the transfer bank, receiving bank, transfer number and amount. Setting the account
 * requests the transfer bank list. Once its last packet arrives, the list goes to step 2 and the
 * receiving bank list for the same account is requested in turn. Confirming goes through an OTP
 * prompt when one is needed, then a confirm dialog, then the payment request. Replies from
 * onResponse and onResponseAfterTimeout share one handler that routes them by the random key each
 * request carried, and a successful payment reply returns the flow to step 1.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice.PaymentNoticeStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice.PaymentNoticeStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.exchange.paymentnotice.PaymentNoticeConfirmDialog;

public class PaymentNoticeActivity extends BaseToolbarActivity implements
        ALTView,
        ALTPresenter.OnALTPresenterResponse,
        OtpAuthenticationCallback {

    private String TAG = PaymentNoticeActivity.class.getSimpleName();
    private PaymentNoticeStep1Fragment paymentNoticeStep1Fragment;
    private PaymentNoticeStep2Fragment paymentNoticeStep2Fragment;

    private StepperLayout stepperLayout;
    private ArrayList<String> stepTitles = new ArrayList<>();
    private ArrayList<Step> stepFragments = new ArrayList<>();
    private ALTPresenterImpl altPresenter;

    /**
     * Matches replies to the transfer-bank request. It is regenerated on every fetch, so replies
     * still arriving for an earlier fetch no longer match and are ignored.
     */
    private String KEY_GET_TRANSFER_BANK = StringUtils.random();
    /**
     * Collects rows across reply packets. It is cleared at the start of each fetch and is also the
     * lookup table for getTransferBank.
     */
    private ArrayList<StandardResModel> transferBanks = new ArrayList<>();

    /**
     * Unlike the transfer-bank key, this key is set once and reused for every receiving-bank
     * request.
     */
    private String KEY_GET_RECEIVE_BANK = StringUtils.random();
    private ArrayList<StandardResModel> heirBanks = new ArrayList<>();

    /**
     * These fields hold the transaction being confirmed. showConfirmDialog stores them so that the
     * OTP callback and the dialog's confirm button can read them later.
     */
    private SubAccountInfo currentSubAccount;
    private StandardResModel currentHeirBank;
    private String transferNumID;
    private StandardResModel currentTransferBank;
    private double amount;
    private String KEY_CONFIRM_PAYMENT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_transfer);
        stepperLayout = findViewById(R.id.stepperLayout);
        setTitle(getString(R.string.title_add_money).replace("-", " "));
        baseToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stepTitles.add(getString(R.string.choose_exchange_account));
        stepTitles.add(getString(R.string.trading_confirm));

        paymentNoticeStep1Fragment = PaymentNoticeStep1Fragment.newInstance();
        paymentNoticeStep2Fragment = PaymentNoticeStep2Fragment.newInstance();

        stepFragments.add(paymentNoticeStep1Fragment);
        stepFragments.add(paymentNoticeStep2Fragment);

        // A limit equal to the step count keeps both pages alive, which matters because the
        // activity calls methods on both fragment instances directly.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        // The adapter hands out these same pre-built fragments rather than creating new ones, so
        // the fields above refer to the pages actually shown.
        stepperLayout.setAdapter(new CashTransferStepperAdapter(getSupportFragmentManager(), this, stepTitles, stepFragments));

        // The activity is passed for all four presenter arguments, matching the interfaces it
        // implements, so replies and OTP success come back to this class.
        altPresenter = new ALTPresenterImpl(this, this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load available cash shortly after the fragments are attached
        Handler handler = new Handler(){{
            // The anonymous Handler's initializer posts the runnable as soon as it is created. The
            // handler is not kept, and a fresh 1000 ms load is scheduled on every resume.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    paymentNoticeStep1Fragment.getAvailableCash();
                }
            }, 1000);
        }};

    }

    /**
     * Passes the chosen account to step 2 and fetches transfer banks only while that list is
     * empty. Later account changes therefore reuse the loaded lists, and the receiving-bank list
     * is not fetched again either, because only a finished transfer-bank fetch triggers it.
     */
    public void setAccount(SubAccountInfo subAccountInfo) {
        Log.d(TAG, "setAccount");
        paymentNoticeStep2Fragment.setSubAccountInfo(subAccountInfo);
        currentSubAccount = subAccountInfo;
        if (transferBanks.size() == 0) {
            getTransferBankList();
        }
    }


    /**
     * Switches to step 2 without fetching any bank list, so it relies on lists loaded earlier.
     */
    public void gotoStep2(SubAccountInfo subAccountInfo) {
        currentSubAccount = subAccountInfo;
        paymentNoticeStep2Fragment.setSubAccountInfo(subAccountInfo);
        stepperLayout.setCurrentStepPosition(1);
    }

    /**
     * Clears old rows and issues a new key before sending, so the reply handler appends packets to
     * an empty list under the current key.
     */
    private void getTransferBankList() {
        Log.d(TAG, "getTransferBankList");
        transferBanks.clear();
        KEY_GET_TRANSFER_BANK = StringUtils.random();
        String f3Data[] = {"07", "%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_TRANSFER_BANK,
                SocketHeader.REQ_MSG.toString(), "ALTqAccount", "ALTqAccount_Common", f3Data);
        altPresenter.sendRequest(ioServiceHandle);
    }


    /**
     * Runs after a successful payment reply: it moves back to step 1, wipes step 2's inputs and
     * reloads the available cash.
     */
    public void reset()
    {
        stepperLayout.setCurrentStepPosition(0);
        paymentNoticeStep2Fragment.clearData();
        paymentNoticeStep1Fragment.getAvailableCash();
    }

    /**
     * Requests the receiving banks for the account number. It is only reached after the
     * transfer-bank list completes, using currentSubAccount.
     */
    public void getReceiveBankList(SubAccountInfo subAccountInfo) {
        Log.d(TAG, "getReceiveBankList");
        heirBanks.clear();
        String f3Data[] = {"02", subAccountInfo.get_01AcntNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_RECEIVE_BANK,
                SocketHeader.REQ_MSG.toString(), "ALTqCash", "ALTqCash_Common", f3Data);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Resolves both bank codes against the loaded lists before moving to step 2. The transfer bank
     * is checked first; if either code has no match, for example because its list has not finished
     * loading, a warning is shown and nothing changes. Only the resolved banks are stored in
     * fields, while transferNumID and the amount string are passed straight to the fragment.
     */
    public void reworkTransaction(SubAccountInfo subAccountInfo, String transferBankCode, String transferNumID, String heirBankCode, String amount) {
        StandardResModel currentTransferBank = getTransferBank(transferBankCode);
        StandardResModel currentHeirBank = getHeirBank(heirBankCode);
        if (currentTransferBank == null) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_empty_transfer_bank).show();
            return;
        }
        if (currentHeirBank == null) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_empty_heir_bank).show();
            return;
        }
        this.currentTransferBank = currentTransferBank;
        this.currentHeirBank = currentHeirBank;
        stepperLayout.setCurrentStepPosition(1);
        paymentNoticeStep2Fragment.setTransaction(currentTransferBank, transferNumID, currentHeirBank, amount);
    }

    /**
     * This is a linear search on C0 that returns the first match, or null when none matches.
     * getHeirBank below does the same over heirBanks.
     */
    private StandardResModel getTransferBank(String transferBankCode) {
        for (StandardResModel standardResModel : transferBanks) {
            if (standardResModel.getC0().equals(transferBankCode)) {
                return standardResModel;
            }
        }
        return null;
    }

    private StandardResModel getHeirBank(String heirBankCode) {
        for (StandardResModel standardResModel : heirBanks) {
            if (standardResModel.getC0().equals(heirBankCode)) {
                return standardResModel;
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed tab index: " + stepperLayout.getCurrentStepPosition());
        // Back steps the stepper backwards until step 1 is showing and only then closes the
        // activity.
        if (stepperLayout.getCurrentStepPosition() != 0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }
    public void showConfirmDialog(SubAccountInfo currentSubAccount, StandardResModel currentHeirBank, String transferNumID, StandardResModel currentTransferBank, double amount) {
        this.currentSubAccount = currentSubAccount;
        this.currentHeirBank = currentHeirBank;
        this.transferNumID = transferNumID;
        this.currentTransferBank = currentTransferBank;
        this.amount = amount;

        // OTP is asked for only when the user requires it and the session holds no OTP yet.
        // Otherwise the dialog opens at once; after OTP succeeds, onAuthenSuccess opens it from
        // the stored fields.
        if (AccountHelper.getInstance().getUserInfo().isOtpAuthen()
                && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
            altPresenter.showOTPDialog();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // OnConfirm reads the fields when the user taps it, not when the dialog is built.
        PaymentNoticeConfirmDialog paymentNoticeConfirmDialog = new PaymentNoticeConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                addPaymentNotice(currentSubAccount, currentHeirBank, transferNumID, currentTransferBank, amount);
            }
        };
        paymentNoticeConfirmDialog.show();
        // The amount is shown formatted with group separators, while the request below sends the
        // raw double.
        paymentNoticeConfirmDialog.setParams(currentSubAccount,
                currentHeirBank,
                transferNumID,
                currentTransferBank,
                StringUtils.formatSeparatorGroup(amount));
    }

    private void addPaymentNotice(SubAccountInfo subAccountInfo, StandardResModel heirBank, String heirAcct, StandardResModel transferBank, double amount) {
        // The fields go in this order: account number, sub-account number, "2", receiving bank C2
        // and C0, transfer number, transfer bank C0, amount, and an empty last field. The amount
        // is written with String.valueOf, so 2500000 becomes "2500000.0".
        String f3Cash[] = {subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), "2",
                heirBank.getC2(), heirBank.getC0(), heirAcct, transferBank.getC0(), String.valueOf(amount), ""};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_CONFIRM_PAYMENT,
                SocketHeader.REQ_MSG.toString(), "ALTxCash", "ALTxCash_0201_1", f3Cash, subAccountInfo);
        ioServiceHandle.setOperation("I");
        altPresenter.sendRequest(ioServiceHandle);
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
        super.onTimeout();
    }

    /**
     * Late replies are handled exactly like on-time ones, so a list or payment reply arriving
     * after a timeout still takes effect.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Loading is hidden for every reply. A reply whose key matches none of the three is
        // otherwise ignored.
        hideLoading();
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_TRANSFER_BANK)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Rows from every packet are appended. Only when F2Packet parses to zero or
                    // less is the list treated as complete; a parse failure is caught, so step 2
                    // then never receives the list.
                    transferBanks.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    int packet = Integer.parseInt(socketServiceResponse.getF2Packet());
                    if (packet <= 0) {
                        Log.d(TAG, "KEY_GET_TRANSFER_BANK DONE");
                        paymentNoticeStep2Fragment.setTransferBankList(transferBanks);
                        // Chaining here makes the receiving-bank request start only after all
                        // transfer-bank packets are in.
                        getReceiveBankList(currentSubAccount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any F6Result other than "1" shows the server's F5Message, and the list is not
                // handed to step 2.
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_RECEIVE_BANK)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    heirBanks.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    int packet = Integer.parseInt(socketServiceResponse.getF2Packet());
                    if (packet <= 0) {
                        Log.d(TAG, "KEY_GET_RECEIVE_BANK DONE");
                        paymentNoticeStep2Fragment.setHeirBankList(heirBanks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_CONFIRM_PAYMENT)) {
            // This final copy lets the button callback test the result after the method has
            // returned.
            final SocketServiceResponse socketServiceResponseAlt = socketServiceResponse;
            // The server message is shown whatever the result, but only a result of "1" resets the
            // flow when the positive button is pressed.
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponseAlt.getF6Result().equals("1")) {
                                reset();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }



    /**
     * Serves the fixed fragment list. stepTitles and stepFragments must have the same length and
     * order, because getViewModel and createStep index both by the same position.
     */
    class CashTransferStepperAdapter extends AbstractFragmentStepAdapter {
        Context context;
        ArrayList<String> stepTitles;
        ArrayList<Step> stepFragments;

        public CashTransferStepperAdapter(FragmentManager fm, Context context, ArrayList<String> stepTitles, ArrayList<Step> stepFragments) {
            super(fm, context);
            this.context = context;
            this.stepTitles = stepTitles;
            this.stepFragments = stepFragments;
        }

        @Override
        public Step createStep(int position) {
            return this.stepFragments.get(position);
        }

        @Override
        public int getCount() {
            return this.stepFragments.size();
        }

        @Override
        public StepViewModel getViewModel(int position) {
            return new StepViewModel.Builder(context)
                    .setTitle(stepTitles.get(position))
                    .create();
        }
    }

}
