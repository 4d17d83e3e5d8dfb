/*
 * Runs the second withdrawal step: step 1 hands over the account, its available cash and the bank
 * list through setParams or setTransaction, and the user picks a bank and types an amount. The
 * amount field is rewritten with thousands separators as it is typed. The confirm button checks
 * the input, may ask for OTP through the presenter, and then opens the confirmation dialog.
 * Confirming sends the request through the same presenter. Its reply is matched by a per-instance
 * key, shown in a dialog, and on success the form is cleared and the host activity is reset.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawBankListSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawalActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.exchange.withdrawal.CashWithdrawalConfirmDialog;

/**
 * Second step of the withdrawal: the registered bank account to withdraw to (picked in
 * WithdrawBankListSelectionActivity) and the amount. After OTP and CashWithdrawalConfirmDialog the
 * request goes to ALTxCash_0201_2.
 */
public class WithdrawalStep2Fragment extends BaseFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = WithdrawalStep2Fragment.class.getSimpleName();
    private View rootView;
    /**
     * Built in onViewCreated with this fragment as its view, its response listener and its OTP
     * callback, so replies come back to onResponse, onResponseAfterTimeout and onAuthenSuccess.
     */
    private ALTPresenter altPresenter;

    private RelativeLayout rlGroupChooseBank;
    private TextView tvAccountInfo, tvAvailableAmount, tvReceiveAccountNumber, tvReceiveBankName;
    private TextInputEditText etCashAmount;
    private Button btnConfirm;

    /**
     * Random per instance; processResponseData ignores any reply whose optional key differs, so
     * replies to other requests reaching this listener do not open the result dialog.
     */
    private String KEY_WITHDRAW_CASH = StringUtils.random();

    /**
     * Static, so it is drawn once when the class loads and is shared by every instance;
     * onActivityResult compares against it.
     */
    private static int chooseBankRequestCode = NumberUtils.getIntAutoNumber(10000);

    private SubAccountInfo currentSubAccount;
    /**
     * Stays null until a bank is picked or set by setTransaction; while null, the confirm button
     * only shows the pick-a-bank warning.
     */
    private StandardResModel currentBank;
    /**
     * The activity's list (rows of ALTqCash_Common "03": C2 bank name, C3 account number, C5 bank
     * code). It is kept by reference because the activity refills it after each account change.
     */
    private ArrayList<StandardResModel> withdrawBanks = new ArrayList<>();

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
                // Same grouping as the other cash steps: detached while rewriting, commas (Locale.US)
                // that the request strips again.
                etCashAmount.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();
                    // The listener must be put back before this early return, or later typing
                    // would stop being formatted; clearing the field from setParams or after a
                    // success ends here.
                    if (originalString.length() == 0) {
                        etCashAmount.addTextChangedListener(this);
                        return;
                    }
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Example: the field shows "1,234" and a fifth digit makes it "1,2345"; the
                    // commas are dropped, 12345 is parsed and "12,345" is written back. Text that
                    // is not a whole number, or a value beyond the long range, throws here and the
                    // text stays as typed.
                    long longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    etCashAmount.setText(formatter.format(longval));
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    etCashAmount.setSelection(etCashAmount.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Reached after both a successful rewrite and a parse failure, so the listener is
                // always attached again.
                etCashAmount.addTextChangedListener(this);
            }
        };
    }

    public static WithdrawalStep2Fragment newInstance() {
        WithdrawalStep2Fragment fragment = new WithdrawalStep2Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The views found here are used by setParams and setTransaction, so those must not be
        // called before this has run.
        rootView = inflater.inflate(R.layout.fragment_withdrawal_step2, container, false);

        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        tvAvailableAmount = rootView.findViewById(R.id.tvAvailableAmount);
        rlGroupChooseBank = rootView.findViewById(R.id.rlGroupChooseBank);
        tvReceiveAccountNumber = rootView.findViewById(R.id.tvReceiveAccountNumber);
        tvReceiveBankName = rootView.findViewById(R.id.tvReceiveBankName);
        etCashAmount = rootView.findViewById(R.id.etCashAmount);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        etCashAmount.addTextChangedListener(onVolumeTextChangedListener());

        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);

        rlGroupChooseBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBankListActivity();
            }
        });

        // Checks in order: bank, then amount; then OTP when the user needs it and the session has
        // none (onAuthenSuccess opens the confirmation afterwards).
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning's positive button goes straight to the bank list, which opens only
                // when the list is not empty.
                if (currentBank == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_empty_transfer_bank)
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                                    gotoBankListActivity();
                                }
                            })
                            .show();
                    return;
                }

                // Only emptiness is checked here; any amount, including "0", goes on to OTP or
                // confirmation.
                if (etCashAmount.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.cash_transfer_input_notification), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The cast holds because altPresenter is always created as an ALTPresenterImpl in
                // onViewCreated.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * From step 1's confirm button: a new withdrawal for the account, with no bank and amount yet.
     */
    public void setParams(SubAccountInfo account, StandardResModel cashAvailable, ArrayList<StandardResModel> withdrawBanks) {
        this.withdrawBanks = withdrawBanks;
        setAccountInfo(account, cashAvailable);
        // Clearing the bank makes the confirm button warn again until a new bank is picked for
        // this account.
        setBankInfo(null);
        etCashAmount.setText("");
    }

    /**
     * From a tap on a latest withdrawal: the same bank and amount again.
     */
    public void setTransaction(SubAccountInfo account, StandardResModel bank, StandardResModel cashAvailable, double amount) {
        setAccountInfo(account, cashAvailable);
        setBankInfo(bank);
        // The formatted amount passes through the text watcher, which strips the commas and
        // formats it again.
        etCashAmount.setText(StringUtils.formatSeparatorGroup(amount));
    }

    private void setAccountInfo(SubAccountInfo account, StandardResModel cashAvailable) {
        currentSubAccount = account;
        // Example: account "001", sub number "01" and name "A" show as "001.01 - A".
        tvAccountInfo.setText(account.get_01AcntNo() + "." + account.get_02SubNo() + " - " + account.get_03AcntNm());
        // cashAvailable is null while step 1's cash reply is pending; C4 is the available cash.
        if (cashAvailable == null) {
            tvAvailableAmount.setText("");
        } else {
            // C4 must be numeric text; anything else makes parseDouble throw
            // NumberFormatException.
            tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashAvailable.getC4())));
        }
    }

    private void setBankInfo(StandardResModel bank) {
        currentBank = bank;
        if (bank == null) {
            tvReceiveAccountNumber.setText("");
            tvReceiveBankName.setText("");
        } else {
            tvReceiveAccountNumber.setText(bank.getC3());
            tvReceiveBankName.setText(bank.getC2());
        }
    }

    private void gotoBankListActivity() {
        // With an empty bank list nothing is opened.
        if (withdrawBanks.size() > 0) {
            Intent intent = new Intent(getActivity(), WithdrawBankListSelectionActivity.class);
            intent.putParcelableArrayListExtra("TRANSFER_BANK_LIST", withdrawBanks);
            // The chosen bank comes back in onActivityResult under this request code.
            startActivityForResult(intent, chooseBankRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current bank as it was.
        if (requestCode == chooseBankRequestCode && resultCode == Activity.RESULT_OK) {
            setBankInfo((StandardResModel) data.getParcelableExtra("TRANSFER_BANK_RESULT"));
        }
    }

    void showConfirmDialog() {
        // Confirming in the dialog is the only path that reaches withdrawCash.
        CashWithdrawalConfirmDialog dialog = new CashWithdrawalConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                withdrawCash();
            }
        };

        dialog.show();
        // The amount is passed as the grouped text shown in the field, for example "12,345".
        dialog.setParams(currentSubAccount, currentBank, etCashAmount.getText().toString());
    }

    /**
     * ALTxCash_0201_2 in the 17-value layout of InternalTransferStep2Fragment's transfer to another
     * account. The bank goes where the withdrawal history (ALTqCash_0201_2 "2") shows it two
     * columns later: account number [8] -> C10, bank name [10] -> C12 (like amount [6] -> C8), with
     * the bank code in between. No receiving securities account ([15], [16] empty).
     */
    private void withdrawCash() {
        String[] params = {
                currentSubAccount.get_01AcntNo(),                 //[0] account
                currentSubAccount.get_02SubNo(),                  //[1] sub account
                "4",                                              //[2]
                "1",                                              //[3]
                "",                                               //[4]
                "",                                               //[5]
                etCashAmount.getText().toString().replace(",", ""), //[6] amount (digits)
                "0",                                              //[7]
                currentBank.getC3(),                              //[8] bank account number
                currentBank.getC5(),                              //[9] bank code
                currentBank.getC2(),                              //[10] bank name
                "",                                               //[11]
                "",                                               //[12]
                "",                                               //[13]
                "",                                               //[14]
                "",                                               //[15] receiving account (none)
                ""};                                              //[16] receiving sub account (none)

        // The per-instance key travels with the request so processResponseData can tell this reply
        // apart; the sub-account goes with it.
        IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_WITHDRAW_CASH,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCash",
                "ALTxCash_0201_2",
                params,
                currentSubAccount
        );
        serviceHandle.setOperation("I");

        // The reply comes back through onResponse, or through onResponseAfterTimeout when it
        // arrives late.
        altPresenter.sendRequest(serviceHandle);
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper treat the step as valid; the real checks run in the
        // confirm button handler instead.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        // Both reply paths share one handler, so a late reply still shows its message and clears
        // the form on success.
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_WITHDRAW_CASH)) {
            // The server's message is shown whatever the result; the result value only decides
            // what the OK button does.
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(socketServiceResponse.getF5Message()).onPositive(new StandardDialog.ButtonCallback() {
                @Override
                public void onClick(StandardDialog dialog, DialogAction which) {
                    // Only a success clears the form and returns to step 1; on failure the input
                    // stays.
                    if (socketServiceResponse.getF6Result().equals("1")) {
                        // The cast below needs the host activity to be a WithdrawalActivity, whose
                        // reset takes the flow back to step 1.
                        setBankInfo(null);
                        etCashAmount.setText("");

                        ((WithdrawalActivity) getActivity()).reset();
                    }
                }
            }).show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        // The bank and amount checks already passed before the OTP dialog was shown, so the
        // confirmation opens directly.
        showConfirmDialog();
    }
}
