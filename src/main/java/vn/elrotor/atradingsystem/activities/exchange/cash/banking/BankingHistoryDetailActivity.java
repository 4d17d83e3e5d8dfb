/*
 * Shows one online banking history record passed in the intent and lets the user cancel it when
 * its C15 flag is "N". onCreate fills the views from the record's C columns and hides the button
 * group for any other C15 value. The abort button goes through OTP when the user needs it and the
 * session holds none; onAuthenSuccess then opens the same confirmation dialog. Confirming sends
 * the cancel request tagged with KEY_ABORT. Normal and late responses both go to
 * processResponseData, which shows the server message and, on result "1", finishes with RESULT_OK.
 * The presenter is created at the end of onCreate and torn down in onDestroy.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.banking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class BankingHistoryDetailActivity extends BaseToolbarActivity implements ALTView,
        ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    ALTPresenter altPresenter;
    Button btnAbort;
    ImageView ivStatus;
    LinearLayout llButtonGroup;
    /**
     * Random per-instance tag for the cancel request; processResponseData acts only on responses
     * whose optional key equals it.
     */
    String KEY_ABORT = StringUtils.random();
    private SubAccountInfo orderSubAccount;
    TextView tvAccount;
    TextView tvAccountName;
    TextView tvBankName;
    TextView tvBankNumber;
    TextView tvCashAmount;
    TextView tvContent;
    TextView tvExchangeDate;
    TextView tvStatus;
    private StandardResModel onlineBankingHistoryDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banking_history_detail);
        tvAccount = findViewById(R.id.tvAccount);
        tvAccountName = findViewById(R.id.tvAccountName);
        tvExchangeDate = findViewById(R.id.tvExchangeDate);
        tvBankNumber = findViewById(R.id.tvBankNumber);
        tvBankName = findViewById(R.id.tvBankName);
        tvStatus = findViewById(R.id.tvStatus);
        ivStatus = findViewById(R.id.ivStatus);
        tvContent = findViewById(R.id.tvContent);
        tvCashAmount = findViewById(R.id.tvCashAmount);
        llButtonGroup = findViewById(R.id.llButtonGroup);
        btnAbort = findViewById(R.id.btnAbort);

        // Both extras are required: the record is read right below, and the account travels with
        // the cancel request.
        onlineBankingHistoryDetail = getIntent().getParcelableExtra("StandardResModel");
        orderSubAccount = getIntent().getParcelableExtra("EXTRA_ORDER_ACCOUNT");
        // The account is shown as C3 and C4 joined by a dot, so "001" and "1" display as "001.1".
        tvAccount.setText(onlineBankingHistoryDetail.getC3() + "." + onlineBankingHistoryDetail.getC4());
        tvAccountName.setText(onlineBankingHistoryDetail.getC5());
        // C13 is parsed with the pattern ddMMyyyyHHmmss and shown with slashes.
        tvExchangeDate.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(onlineBankingHistoryDetail.getC13(), "ddMMyyyyHHmmss"));
        tvBankNumber.setText(onlineBankingHistoryDetail.getC6());
        tvBankName.setText(onlineBankingHistoryDetail.getC7());
        tvStatus.setText(onlineBankingHistoryDetail.getC20());
        tvContent.setText(onlineBankingHistoryDetail.getC9());
        // C8 must parse as a number; a non-numeric amount throws NumberFormatException and
        // onCreate fails.
        tvCashAmount.setText(StringUtils.formatCurrency(Double.parseDouble(onlineBankingHistoryDetail.getC8())));

        // Only a C15 of exactly "N" keeps the cancel button; any other value, including lowercase
        // "n", hides the group.
        if (!onlineBankingHistoryDetail.getC15().equals("N")) {
            llButtonGroup.setVisibility(View.GONE);
        }

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OTP is asked for only when the user has OTP authentication on and the session
                // has no OTP stored; otherwise the confirmation opens directly.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showConfirmDialog();
                }
            }
        });
        // The click listener reads altPresenter only when tapped, so assigning it after the
        // listener is set still gives a non-null presenter by the time a click arrives.
        altPresenter = new ALTPresenterImpl(this, this, this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to tear down after the base class's destroy has run.
        altPresenter.onDestroy();
    }

    /**
     * Shows the account and amount for confirmation. The cancel is sent only from OnConfirm.
     */
    private void showConfirmDialog() {
        ExchangeConfirmItem item1 = new ExchangeConfirmItem(getString(R.string.account), onlineBankingHistoryDetail.getC3() + "." + onlineBankingHistoryDetail.getC4());
        // The dialog shows the amount with group separators, while the screen uses formatCurrency
        // for the same C8 value.
        ExchangeConfirmItem item2 = new ExchangeConfirmItem(getString(R.string.cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(onlineBankingHistoryDetail.getC8())));
        ArrayList<ExchangeConfirmItem> confirmItems = new ArrayList<>();
        confirmItems.add(item1);
        confirmItems.add(item2);

        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(BankingHistoryDetailActivity.this) {
            @Override
            public void OnConfirm() {
                // The request is identified by its date, converted from ddMMyyyy to yyyyMMdd, and
                // by C1; maker date and sequence come from C18 and C19.
                String[] params = {
                        DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(onlineBankingHistoryDetail.getC0(), "ddMMyyyy"),
                        onlineBankingHistoryDetail.getC1()};

                IOServiceHandle ioServiceHandle = new IOServiceHandle(BankingHistoryDetailActivity.this, KEY_ABORT, SocketHeader.REQ_MSG.toString(),
                        "ALTxCashBIDV", "ALTxCash_0201_6", params, orderSubAccount);
                // The maker date C18 is reordered from day-month-year to year-month-day, and the
                // sequence comes from C19 unchanged.
                ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(onlineBankingHistoryDetail.getC18(), "ddMMyyyy"));
                ioServiceHandle.setAprSeq(onlineBankingHistoryDetail.getC19());
                // Approval status and operation are both set to "D" for this cancel request.
                ioServiceHandle.setAprStat("D");
                ioServiceHandle.setOperation("D");

                altPresenter.sendRequest(ioServiceHandle);
            }
        };
        // Parameters are set after show(), once the dialog's onCreate has run.
        confirmDialog.show();
        confirmDialog.setParams(getString(R.string.g4a_cancel_request), confirmItems);
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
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

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // A response that arrives after a timeout is handled like a normal one, so a late cancel
        // result still shows its message.
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // Responses with any other key, such as those of other requests on the same presenter, are
        // ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {
            StandardDialog.StandardDialogBuilder builder = new StandardDialog.StandardDialogBuilder(this)
                    .setTitle(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // The message dialog appears for every result. The screen closes only
                            // when the result is "1" and the positive button is tapped; on failure
                            // it stays open.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent intent = new Intent();
                                // The result intent carries no extras, so the caller learns only
                                // that the cancel succeeded.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
            builder.show();
        }
    }
}
