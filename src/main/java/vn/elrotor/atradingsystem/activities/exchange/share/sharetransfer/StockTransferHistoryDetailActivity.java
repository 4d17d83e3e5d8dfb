/*
 * Shows one stock transfer history record and lets the user abort it while its status is pending.
 * The record and sub-account arrive as intent extras, and onCreate fills the text views from the
 * record's fields and colours the status. An abort runs from the click through an optional OTP
 * step to a confirm dialog, then to abortCashTransfer, which sends a request tagged with
 * KEY_ABORT. processResponseData shows the reply and, on success, returns RESULT_OK so the history
 * list reloads.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class StockTransferHistoryDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = StockTransferHistoryDetailActivity.class.getSimpleName();
    StandardResModel standardResModel;
    ALTPresenterImpl altPresenter;

    TextView tvApplyDate, tvTransferAccount, tvReceiveAccount, tvStockSymbol, tvQuantity, tvProgressStatus, tvApplyPerson, tvApplyDateTime, tvApprovalStaff, tvApprovalDateTime;
    Button btnAbort;

    private SubAccountInfo currentSubAccount;

    /**
     * Tags the abort request; replies carrying any other key are ignored in processResponseData.
     */
    String KEY_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer_history_detail);

        setTitle(getString(R.string.stock_transfer_history_detail));

        tvApplyDate = findViewById(R.id.tvApplyDate);
        tvTransferAccount = findViewById(R.id.tvTransferAccount);
        tvReceiveAccount = findViewById(R.id.tvReceiveAccount);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvProgressStatus = findViewById(R.id.tvProgressStatus);
        tvApplyPerson = findViewById(R.id.tvApplyPerson);
        tvApplyDateTime = findViewById(R.id.tvApplyDateTime);
        tvApprovalStaff = findViewById(R.id.tvApprovalStaff);
        tvApprovalDateTime = findViewById(R.id.tvApprovalDateTime);
        btnAbort = findViewById(R.id.btnAbort);

        // The fourth argument gives the presenter this activity's OtpAuthenticationCallback role,
        // in addition to the view and response roles used in the history screen's three-argument
        // form.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        standardResModel = getIntent().getParcelableExtra("StandardResModel");
        currentSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        // C0 is read in ddMMyyyy form and displayed with slashes; the same field is converted to
        // yyyyMMdd for the abort request.
        tvApplyDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC0(), "ddMMyyyy"));
        // Both account labels share the C2 prefix, followed by C4 for the sending account and C6
        // for the receiving account.
        tvTransferAccount.setText(standardResModel.getC2() + "." + standardResModel.getC4());
        tvReceiveAccount.setText(standardResModel.getC2() + "." + standardResModel.getC6());
        tvStockSymbol.setText(standardResModel.getC8());
        // C9 is parsed as a double before grouping, so a non-numeric value throws
        // NumberFormatException here and stops onCreate.
        tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));

        tvProgressStatus.setText(standardResModel.getC29());
        String aprStat = standardResModel.getC23();

        // Status codes R and D get the denied colour, N the waiting colour and Y the primary
        // colour; any other code keeps the layout's default colour.
        if (aprStat.equals("R") || aprStat.equals("D")) {
            tvProgressStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
        } else if (aprStat.equals("N")) {
            tvProgressStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));
        } else if (aprStat.equals("Y")) {
            tvProgressStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
        }

        tvApplyPerson.setText(standardResModel.getC18());
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(standardResModel.getC19(), "ddMMyyyyHHmmss"));
        tvApprovalStaff.setText("");
        tvApprovalDateTime.setText("");

        // Only pending transfers can be aborted
        if (standardResModel.getC23().equals("N")) {
            btnAbort.setVisibility(View.VISIBLE);
        } else {
            btnAbort.setVisibility(View.GONE);
        }

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again on click; because the button is hidden for
                // non-pending records, the warning branch is only a fallback.
                if (standardResModel.getC23().equals("N")) {
                    // The OTP dialog is needed only when the user's account requires OTP and the
                    // session holds no OTP yet; otherwise the confirm dialog opens straight away.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        altPresenter.showOTPDialog();
                    } else {
                        showConfirmDialog();
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(StockTransferHistoryDetailActivity.this)
                            .setMessage(getString(R.string.warning_payment_abort))
                            .show();
                }
            }
        });
    }

    void showConfirmDialog() {
        // The dialog repeats the four values shown on screen, built the same way as in onCreate.
        ExchangeConfirmItem transferAccount = new ExchangeConfirmItem(getString(R.string.transfer_account), standardResModel.getC2() + "." + standardResModel.getC4());
        ExchangeConfirmItem recieverAccount = new ExchangeConfirmItem(getString(R.string.receive_account), standardResModel.getC2() + "." + standardResModel.getC6());
        ExchangeConfirmItem stockSymbol = new ExchangeConfirmItem(getString(R.string.stock_symbol), standardResModel.getC8());
        ExchangeConfirmItem quantity = new ExchangeConfirmItem(getString(R.string.volume), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));

        ArrayList<ExchangeConfirmItem> exchangeConfirmItems = new ArrayList<>();
        exchangeConfirmItems.add(transferAccount);
        exchangeConfirmItems.add(recieverAccount);
        exchangeConfirmItems.add(stockSymbol);
        exchangeConfirmItems.add(quantity);

        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                // The abort request is sent only from this confirm callback.
                abortCashTransfer();
            }
        };
        commonConfirmDialog.show();
        commonConfirmDialog.setParams(getString(R.string.stock_transfer_cancel_confirm), exchangeConfirmItems);
    }

    @Override
    public void onAuthenSuccess() {
        // After OTP success the flow rejoins the non-OTP path at the same confirm dialog.
        showConfirmDialog();
    }

    private void abortCashTransfer() {
        // The request identifies the transfer by its C0 date, converted from ddMMyyyy to yyyyMMdd,
        // and by C1.
        String[] params = new String[]{
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC0(), "ddMMyyyy"),
                standardResModel.getC1()};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(StockTransferHistoryDetailActivity.this,
                KEY_ABORT,
                SocketHeader.REQ_MSG.toString(),
                "ALTxStock",
                "ALTxStock_0302_6",
                params, currentSubAccount);

        // C27 gets the same date conversion as C0, aprSeq comes from C28, and both the status and
        // the operation are set to "D".
        ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC27(), "ddMMyyyy"));
        ioServiceHandle.setAprSeq(standardResModel.getC28());
        ioServiceHandle.setAprStat("D");
        ioServiceHandle.setOperation("D");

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {
            // The server's message is shown for every abort reply; the result is checked only when
            // the positive button is pressed.
            new StandardDialog.StandardDialogBuilder(StockTransferHistoryDetailActivity.this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // On result "1" the screen returns RESULT_OK and closes, which makes
                            // the history screen reload its list when it started this one with its
                            // request code; on any other result the user stays here.
                            if (socketServiceResponse.getF6Result().equals("1")) {  // Success
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
