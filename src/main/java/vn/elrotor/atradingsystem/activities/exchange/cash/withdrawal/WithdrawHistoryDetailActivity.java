/*
 * Shows one withdrawal request passed in from the history list and lets the user cancel it while
 * it is still pending. onCreate fills the text views from the intent's model, picks an icon and
 * color from its status code, and shows the abort button only for status "N". Pressing abort may
 * first go through the presenter's OTP dialog; its success callback, onAuthenSuccess, opens the
 * same confirmation dialog. Confirming sends a cancel request through the presenter. Replies
 * arrive through onResponse or onResponseAfterTimeout and are matched by a per-screen random key;
 * a result of "1" ends the screen with RESULT_OK so the caller reloads its list.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class WithdrawHistoryDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    ImageView ivStatus;
    TextView tvApplyDate;
    TextView tvExchangeAccount;
    TextView tvAmount;
    TextView tvStatus;
    TextView tvReceiveBankName;
    TextView tvReceiveAccountNumber;
    TextView tvApplyPerson;
    TextView tvApplyDateTime;
    TextView tvApprovalStaff;
    TextView tvApprovalDateTime;

    TextView tvBtnAbort;

    ALTPresenter altPresenter;
    /**
     * Request row received from the list screen. Every displayed value and every cancel parameter
     * is read from it, so it must be in the intent before onCreate runs.
     */
    StandardResModel withdrawHistory;
    /**
     * Sub-account forwarded by the list screen and attached to the cancel request.
     */
    SubAccountInfo orderSubAccount;

    /**
     * Random tag sent with the cancel request; processResponseData ignores any reply whose
     * optional key differs.
     */
    String KEY_WITHDRAW_ABORT=StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history_detail);
        setTitle(R.string.withdraw_info_detail);

        tvApplyDate=findViewById(R.id.tvApplyDate);
        tvExchangeAccount=findViewById(R.id.tvExchangeAccount);
        tvAmount=findViewById(R.id.tvAmount);
        tvStatus=findViewById(R.id.tvStatus);
        ivStatus=findViewById(R.id.ivStatus);
        tvReceiveBankName=findViewById(R.id.tvReceiveBankName);
        tvReceiveAccountNumber=findViewById(R.id.tvReceiveAccountNumber);
        tvApplyPerson=findViewById(R.id.tvApplyPerson);
        tvApplyDateTime=findViewById(R.id.tvApplyDateTime);
        tvApprovalStaff=findViewById(R.id.tvApprovalStaff);
        tvApprovalDateTime=findViewById(R.id.tvApprovalDateTime);
        tvBtnAbort=findViewById(R.id.tvBtnAbort);

        altPresenter=new ALTPresenterImpl(this,this,this,this);

        withdrawHistory=getIntent().getParcelableExtra("WithdrawHistory");
        orderSubAccount=getIntent().getParcelableExtra("OrderSubAccount");

        // The account is shown as two fields joined by a dot, so "A" and "01" give "A.01". The
        // confirmation dialog builds the same text.
        tvExchangeAccount.setText(withdrawHistory.getC2()+"."+withdrawHistory.getC3());
        tvApplyDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(withdrawHistory.getC0(),"ddMMyyyy"));
        // The amount arrives as text and is parsed to a double before grouping, so non-numeric
        // text throws NumberFormatException here.
        tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(withdrawHistory.getC8())));

        tvReceiveAccountNumber.setText(withdrawHistory.getC10());
        tvReceiveBankName.setText(withdrawHistory.getC12());

        tvApplyPerson.setText(withdrawHistory.getC19());
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(withdrawHistory.getC20(),"ddMMyyyyHHmmss"));

        tvApprovalStaff.setText(withdrawHistory.getC25());
        tvApprovalDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(withdrawHistory.getC26(),"ddMMyyyyHHmmss"));

        tvStatus.setText(withdrawHistory.getC30());

        // The status code selects the icon and color. "R" or "D" use the denied resources, "N" the
        // waiting ones, and "Y" the success icon with the primary color. Any other code clears the
        // icon and leaves the text color unchanged.
        if(withdrawHistory.getC24().equals("R") || withdrawHistory.getC24().equals("D")){
            ivStatus.setImageResource(R.drawable.ic_denied);
            tvStatus.setTextColor(ContextCompat.getColor(this,R.color.deniedStatusColor));
        } else if(withdrawHistory.getC24().equals("N")){
            ivStatus.setImageResource(R.drawable.ic_wating_approval);
            tvStatus.setTextColor(ContextCompat.getColor(this,R.color.waitingStatusColor));
        } else if(withdrawHistory.getC24().equals("Y")){
            ivStatus.setImageResource(R.drawable.ic_success);
            tvStatus.setTextColor(ContextCompat.getColor(this,R.color.primaryColor));
        } else {
            ivStatus.setImageDrawable(null);
        }

        // Only status "N" keeps the abort button visible.
        if(!withdrawHistory.getC24().equals("N"))
            tvBtnAbort.setVisibility(View.GONE);

        tvBtnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked again on click; any other status shows a warning dialog
                // instead of sending a request.
                if (withdrawHistory.getC24().equals("N")) {
                    // When the user has OTP enabled and the session holds no OTP yet, the OTP
                    // dialog runs first and onAuthenSuccess continues to the confirmation.
                    // Otherwise the confirmation opens directly.
                    if(AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp()))
                        ((ALTPresenterImpl)altPresenter).showOTPDialog();
                    else
                        showConfirmDialog();
                } else {
                    new StandardDialog.StandardDialogBuilder(WithdrawHistoryDetailActivity.this)
                            .setMessage(R.string.warning_payment_abort)
                            .show();
                }
            }
        });
    }

    private void showConfirmDialog() {
        // The confirmation lists the account and the formatted amount, built the same way as on
        // screen.
        ExchangeConfirmItem item=new ExchangeConfirmItem(getString(R.string.account),withdrawHistory.getC2()+"."+withdrawHistory.getC3());
        ExchangeConfirmItem item1=new ExchangeConfirmItem(getString(R.string.cash_amount),StringUtils.formatSeparatorGroup(Double.parseDouble(withdrawHistory.getC8())));

        ArrayList<ExchangeConfirmItem> items=new ArrayList<>();
        items.add(item);
        items.add(item1);

        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(WithdrawHistoryDetailActivity.this) {
            @Override
            public void OnConfirm() {
                // The first parameter is converted from ddMMyyyy to yyyyMMdd; the second is passed
                // unchanged.
                String[] params={
                        DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(withdrawHistory.getC0(), "ddMMyyyy"),
                        withdrawHistory.getC1()};

                IOServiceHandle ioServiceHandle=new IOServiceHandle(WithdrawHistoryDetailActivity.this,KEY_WITHDRAW_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxCash","ALTxCash_0201_2",params,orderSubAccount);
                // The handle also carries a maker date converted the same way, a sequence value
                // taken from the row, and "D" for both the approval status and the operation.
                ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(withdrawHistory.getC28(),"ddMMyyyy"));
                ioServiceHandle.setAprSeq(withdrawHistory.getC29());
                ioServiceHandle.setAprStat("D");
                ioServiceHandle.setOperation("D");

                altPresenter.sendRequest(ioServiceHandle);
            }
        };

        confirmDialog.show();
        confirmDialog.setParams(getString(R.string.withdraw_abort_confirm),items);
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter along with the screen.
        altPresenter.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(getString(R.string.request_timeout))
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // A reply that arrives after the timeout dialog is still processed, so the user still sees
        // the outcome of the cancel.
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse){
        // Replies carrying other keys are ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_WITHDRAW_ABORT)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // The server message is shown for every matching reply. Only result
                            // "1" finishes with RESULT_OK, which makes WithdrawHistoryListActivity
                            // reload; any other result leaves this screen open.
                            if(socketServiceResponse.getF6Result().equals("1")){
                                Intent bundle=new Intent();
                                setResult(Activity.RESULT_OK,bundle);

                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
