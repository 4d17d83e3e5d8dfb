/*
 * Shows one cash transfer record, passed in as a StandardResModel extra, and lets the user abort
 * it while its getC15() value is "N". onCreate fills the labels and status styling from the
 * record. The abort button either asks for OTP first or goes straight to checkTransferAbort, which
 * picks the internal or external abort form by comparing getC3() with getC26(). Each form opens a
 * confirm dialog whose OnConfirm sends a request through the ALT presenter, tagged with KEY_ABORT.
 * processResponseData matches replies by that key, shows the server message and, on result "1",
 * finishes with RESULT_OK so the caller can reload.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class CashTransferHistoryDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = CashTransferHistoryDetailActivity.class.getSimpleName();

    TextView tvApplyDate;

    TextView tvTransferAccount;

    TextView tvReceiveAccount;

    TextView tvCashAmount;

    TextView tvStatus;

    ImageView ivStatus;

    TextView tvApplyPerson;

    TextView tvApplyDateTime;

    TextView tvApprovalStaff;

    TextView tvApprovalDateTime;

    Button btnAbort;

    ALTPresenter altPresenter;

    StandardResModel standardResModel;

    SubAccountInfo orderSubAccount;

    /**
     * Random tag set once per activity instance. It is passed into each abort request, and
     * processResponseData ignores any reply whose optional key differs, so replies to other
     * requests never open the abort result dialog.
     */
    String KEY_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_transfer_history_detail);
        setTitle(getString(R.string.cash_transfer_history_detail));

        tvApplyDate = (TextView) findViewById(R.id.tvApplyDate);
        tvTransferAccount = (TextView) findViewById(R.id.tvTransferAccount);
        tvReceiveAccount = (TextView) findViewById(R.id.tvReceiveAccount);
        tvCashAmount = (TextView) findViewById(R.id.tvCashAmount);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        tvApplyPerson = (TextView) findViewById(R.id.tvApplyPerson);
        tvApplyDateTime = (TextView) findViewById(R.id.tvApplyDateTime);
        tvApprovalStaff = (TextView) findViewById(R.id.tvApprovalStaff);
        tvApprovalDateTime = (TextView) findViewById(R.id.tvApprovalDateTime);
        btnAbort = (Button) findViewById(R.id.btnAbort);

        // Built before the intent extras are read; every request and the OTP dialog go through
        // this presenter.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        // Both extras are required. Every later step dereferences standardResModel without a null
        // check, and orderSubAccount is forwarded into the abort request.
        standardResModel = getIntent().getParcelableExtra("StandardResModel");
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        // getC0() is expected as ddMMyyyy and shown with slashes; the same value is later
        // reformatted to yyyyMMdd for the abort request.
        tvApplyDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC0(), "ddMMyyyy"));
        // Each account is shown as two joined parts, e.g. getC3() "A" and getC5() "01" give
        // "A.01". Only the first part decides internal versus external abort later.
        tvTransferAccount.setText(standardResModel.getC3() + "." + standardResModel.getC5());
        tvReceiveAccount.setText(standardResModel.getC26() + "." + standardResModel.getC6());
        // getC7() must be numeric text; otherwise Double.parseDouble throws NumberFormatException
        // and onCreate does not complete.
        tvCashAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));
        tvStatus.setText(standardResModel.getC21());

        // getC15() must be non-null, since switching on a null String throws NullPointerException.
        // "Y" and "N" clear strike-through and underline on the amount. "R" and "D" share the
        // denied icon and color but leave the amount's paint flags as they are. Any other code
        // leaves no status icon.
        switch (standardResModel.getC15()) {
            case "Y":
                tvCashAmount.setPaintFlags(tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                ivStatus.setImageResource(R.drawable.ic_success);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                break;
            case "N":
                tvCashAmount.setPaintFlags(tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                ivStatus.setImageResource(R.drawable.ic_wating_approval);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));
                break;
            case "R":
            case "D":
                ivStatus.setImageResource(R.drawable.ic_denied);
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
                break;
            default:
                ivStatus.setImageDrawable(null);
                break;
        }

        tvApplyPerson.setText(standardResModel.getC11());
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(standardResModel.getC12(), "ddMMyyyyHHmmss"));
        // Approval staff and approval time are always blank on this screen, whatever the record
        // holds.
        tvApprovalStaff.setText("");
        tvApprovalDateTime.setText("");

        // Only pending ("N") transfers can be aborted
        if (!standardResModel.getC15().equals("N")) {
            btnAbort.setVisibility(View.GONE);
        }

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked again at click time, so a non-"N" record only gets the warning
                // dialog.
                if (standardResModel.getC15().equals("N")) {
                    // OTP is demanded only when the user has OTP authentication enabled and the
                    // session holds no OTP yet. After a successful OTP entry, onAuthenSuccess
                    // resumes at checkTransferAbort, so both paths reach the same confirm form.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        checkTransferAbort();
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(CashTransferHistoryDetailActivity.this)
                            .setMessage(R.string.warning_payment_abort)
                            .show();
                }
            }
        });
    }

    /**
     * Equal first account parts (getC3() and getC26()) select the internal form. For example,
     * "A.01" to "A.02" is internal, while "A.01" to "B.01" is external. The two forms differ only
     * in the service code they send.
     */
    private void checkTransferAbort() {
        if (standardResModel.getC3().equals(standardResModel.getC26())) {
            abortInternalCashTransfer();
        } else {
            abortExternalCashTransfer();
        }
    }

    private void abortInternalCashTransfer() {
        // Confirmation rows reuse the already formatted account labels and reformat the amount
        // from getC7().
        ExchangeConfirmItem transferAccount = new ExchangeConfirmItem(getString(R.string.transfer_account), tvTransferAccount.getText().toString());
        ExchangeConfirmItem receiveAccount = new ExchangeConfirmItem(getString(R.string.receive_account), tvReceiveAccount.getText().toString());
        ExchangeConfirmItem cashAmount = new ExchangeConfirmItem(getString(R.string.cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));
        ArrayList<ExchangeConfirmItem> items = new ArrayList<>();
        items.add(transferAccount);
        items.add(receiveAccount);
        items.add(cashAmount);

        CommonConfirmDialog dialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                // The record is identified by its getC0() date, converted from ddMMyyyy to
                // yyyyMMdd, plus getC1().
                String[] params = new String[]{
                        DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC0(), "ddMMyyyy"),
                        standardResModel.getC1()
                };
                // Sends service "ALTxCash_0201_3"; the external form sends "ALTxCash_0201_2" with
                // otherwise identical fields.
                IOServiceHandle handle = new IOServiceHandle(CashTransferHistoryDetailActivity.this, KEY_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxCash", "ALTxCash_0201_3", params, orderSubAccount);
                // The request is completed with the maker date from getC19(), the approval
                // sequence from getC20(), and "D" for both approval status and operation. The
                // reply comes back through onResponse carrying KEY_ABORT.
                handle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC19(), "ddMMyyyy"));
                handle.setAprSeq(standardResModel.getC20());
                handle.setAprStat("D");
                handle.setOperation("D");
                altPresenter.sendRequest(handle);
            }
        };
        dialog.show();
        dialog.setParams(getString(R.string.cash_transfer_abort_confirm), items);
    }

    private void abortExternalCashTransfer() {
        ExchangeConfirmItem transferAccount = new ExchangeConfirmItem(getString(R.string.transfer_account), tvTransferAccount.getText().toString());
        ExchangeConfirmItem receiveAccount = new ExchangeConfirmItem(getString(R.string.receive_account), tvReceiveAccount.getText().toString());
        ExchangeConfirmItem cashAmount = new ExchangeConfirmItem(getString(R.string.cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));
        ArrayList<ExchangeConfirmItem> items = new ArrayList<>();
        items.add(transferAccount);
        items.add(receiveAccount);
        items.add(cashAmount);

        CommonConfirmDialog dialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                String[] params = new String[]{
                        DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC0(), "ddMMyyyy"),
                        standardResModel.getC1()
                };
                // Same request as the internal abort, except for the service code
                // "ALTxCash_0201_2".
                IOServiceHandle handle = new IOServiceHandle(CashTransferHistoryDetailActivity.this, KEY_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxCash", "ALTxCash_0201_2", params, orderSubAccount);
                handle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC19(), "ddMMyyyy"));
                handle.setAprSeq(standardResModel.getC20());
                handle.setAprStat("D");
                handle.setOperation("D");
                altPresenter.sendRequest(handle);
            }
        };
        dialog.show();
        dialog.setParams(getString(R.string.cash_transfer_abort_confirm), items);
    }

    /**
     * Called once OTP authentication succeeds, resuming the abort flow that the button click
     * started.
     */
    @Override
    public void onAuthenSuccess() {
        checkTransferAbort();
    }

    /**
     * Left empty, so presenter loading calls show no indicator on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own cleanup.
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(CashTransferHistoryDetailActivity.this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * A reply that arrives after onTimeout has already shown its dialog is still handled, so a
     * late abort success can still close the screen.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Replies with another optional key are dropped silently. The server message is always
        // shown. The activity returns RESULT_OK only when the user presses the positive button and
        // the result is "1"; any other result leaves the screen open.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {
            new StandardDialog.StandardDialogBuilder(CashTransferHistoryDetailActivity.this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }).show();
        }
    }
}
