/*
 * Shows one payment record received in the "PaymentHistory" extra and lets the user cancel it
 * while its C21 value is "N". onCreate fills the labels and picks the status icon and colour from
 * C21. A click on the cancel button either opens the presenter's OTP dialog, whose success comes
 * back through onAuthenSuccess, or goes straight to showConfirmDialog. Confirming sends an
 * ALTxCash_0201_1 request tagged with KEY_WITHDRAW_ABORT. The reply is routed by that key through
 * processResponseData, which shows the server message and, on result "1", closes the screen with
 * RESULT_OK so the caller can reload.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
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
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class PaymentHistoryDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    TextView tvApplyDate;
    TextView tvExchangeAccount;
    TextView tvAmount;
    TextView tvNote;
    TextView tvStatus;
    ImageView ivStatus;
    TextView tvReceiveBankName;
    TextView tvReceiveAccountNumber;
    TextView tvTransferBankName;
    TextView tvTransferBankNumber;
    TextView tvApplyPerson;
    TextView tvApplyDateTime;
    TextView tvApprovalStaff;
    TextView tvApprovalDateTime;
    TextView tvBtnAbort;

    ALTPresenter altPresenter;
    StandardResModel paymentHistory;
    /**
     * Sub-account from the "OrderSubAccount" extra; it is sent along with the cancel request.
     */
    SubAccountInfo orderSubAccount;

    /**
     * A random tag set once per instance. processResponseData handles only replies that carry it,
     * so replies to other requests are ignored.
     */
    String KEY_WITHDRAW_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history_detail);

        setTitle(getString(R.string.payment_history_detail));

        tvApplyDate = findViewById(R.id.tvApplyDate);
        tvExchangeAccount = findViewById(R.id.tvExchangeAccount);
        tvAmount = findViewById(R.id.tvAmount);
        tvNote = findViewById(R.id.tvNote);
        tvStatus = findViewById(R.id.tvStatus);
        ivStatus = findViewById(R.id.ivStatus);
        tvReceiveBankName = findViewById(R.id.tvReceiveBankName);
        tvReceiveAccountNumber = findViewById(R.id.tvReceiveAccountNumber);
        tvTransferBankName = findViewById(R.id.tvTransferBankName);
        tvTransferBankNumber = findViewById(R.id.tvTransferBankNumber);
        tvApplyPerson = findViewById(R.id.tvApplyPerson);
        tvApplyDateTime = findViewById(R.id.tvApplyDateTime);
        tvApprovalStaff = findViewById(R.id.tvApprovalStaff);
        tvApprovalDateTime = findViewById(R.id.tvApprovalDateTime);
        tvBtnAbort = findViewById(R.id.tvBtnAbort);

        altPresenter = new ALTPresenterImpl(this, this, this, this);

        paymentHistory = getIntent().getParcelableExtra("PaymentHistory");
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        // C0 is read with the ddMMyyyy pattern and shown with forward slashes.
        tvApplyDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(paymentHistory.getC0(), "ddMMyyyy"));
        // Joined as C2.C3 - C4; e.g. the values "A", "01" and "B" give "A.01 - B".
        tvExchangeAccount.setText(paymentHistory.getC2() + "." + paymentHistory.getC3() + " - " + paymentHistory.getC4());
        // C11 is parsed as a double and shown with group separators by
        // StringUtils.formatSeparatorGroup.
        tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(paymentHistory.getC11())));
        tvNote.setText(paymentHistory.getC12());
        tvStatus.setText(paymentHistory.getC27());
        // "R" and "D" share the denied look, "N" gets the waiting look and "Y" the success look.
        // Any other value clears the icon and leaves the default text colour.
        if (paymentHistory.getC21().equals("R") || paymentHistory.getC21().equals("D")) {
            ivStatus.setImageResource(R.drawable.ic_denied);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
        } else if (paymentHistory.getC21().equals("N")) {
            ivStatus.setImageResource(R.drawable.ic_wating_approval);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));
        } else if (paymentHistory.getC21().equals("Y")) {
            ivStatus.setImageResource(R.drawable.ic_success);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
        } else {
            ivStatus.setImageDrawable(null);
        }
        tvReceiveBankName.setText(paymentHistory.getC8());
        tvReceiveAccountNumber.setText(paymentHistory.getC7());
        tvTransferBankName.setText(paymentHistory.getC10());
        tvTransferBankNumber.setText(paymentHistory.getC9());
        tvApplyPerson.setText(paymentHistory.getC15());
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(paymentHistory.getC17(), "ddMMyyyyHHmmss"));
        tvApprovalStaff.setText(paymentHistory.getC16());
        tvApprovalDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(paymentHistory.getC23(), "ddMMyyyyHHmmss"));
        // The button is visible only for "N"; the click handler checks again and shows a warning
        // in other cases.
        if (!paymentHistory.getC21().equals("N"))
            tvBtnAbort.setVisibility(View.GONE);

        tvBtnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentHistory.getC21().equals("N")) {
                    // The OTP step comes first only when the user's account requires OTP and
                    // StringUtils.isNullString reports no OTP held in the session; otherwise the
                    // confirm dialog opens directly.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp()))
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    else
                        showConfirmDialog();
                } else
                    PaymentHistoryDetailActivity.super.showMessage(R.string.warning_payment_abort);
            }
        });
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    void showConfirmDialog() {
        // The dialog lists two rows: the account as C2.C3, and the amount from C11 with group
        // separators.
        ExchangeConfirmItem item1 = new ExchangeConfirmItem(getString(R.string.account), paymentHistory.getC2() + "." + paymentHistory.getC3());
        ExchangeConfirmItem item2 = new ExchangeConfirmItem(getString(R.string.cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(paymentHistory.getC11())));
        ArrayList<ExchangeConfirmItem> confirmItems = new ArrayList<>();
        confirmItems.add(item1);
        confirmItems.add(item2);

        CommonConfirmDialog orderConfirmDialog = new CommonConfirmDialog(PaymentHistoryDetailActivity.this) {
            @Override
            public void OnConfirm() {
                String[] dataPut = new String[2];
                // The request date is yyyyMMdd without slashes, converted from the same ddMMyyyy
                // value C0 that is shown on screen; the second entry is C1 as is.
                dataPut[0] = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(paymentHistory.getC0(), "ddMMyyyy");
                dataPut[1] = paymentHistory.getC1();

                IOServiceHandle ioServiceHandle = new IOServiceHandle(PaymentHistoryDetailActivity.this, KEY_WITHDRAW_ABORT, SocketHeader.REQ_MSG.toString(),
                        "ALTxCash", "ALTxCash_0201_1", dataPut, orderSubAccount);
                // The maker date from C25 goes through the same ddMMyyyy to yyyyMMdd conversion.
                // The sequence from C26 and the two "D" flags complete the handle before it is
                // sent.
                ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(paymentHistory.getC25(), "ddMMyyyy"));
                ioServiceHandle.setAprSeq(paymentHistory.getC26());
                ioServiceHandle.setAprStat("D");
                ioServiceHandle.setOperation("D");

                altPresenter.sendRequest(ioServiceHandle);
            }
        };
        orderConfirmDialog.show();
        orderConfirmDialog.setParams(getString(R.string.payment_abort_confirm), confirmItems);
    }

    /**
     * These three overrides only delegate to BaseToolbarActivity, which satisfies ALTView with the
     * base behaviour.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // The message dialog appears for any result; only a "1" result makes its positive button
        // return RESULT_OK and finish.
        if (socketServiceResponse.getOptionalKey().equals(KEY_WITHDRAW_ABORT)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent resultIntent = new Intent();
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
