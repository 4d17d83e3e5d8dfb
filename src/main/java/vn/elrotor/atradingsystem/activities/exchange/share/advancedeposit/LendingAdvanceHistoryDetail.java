/*
 * Shows one lending-advance record passed in as a Parcelable and lets the user abort it while its
 * status is still pending. onCreate fills the labels from the record's getC* fields and picks the
 * status icon and colour from getC12. Abort goes from the button to showAbortConfirm, then to a
 * CommonConfirmDialog, then to abortLending, which sends a request tagged with KEY_ABORT through
 * ALTPresenter. Replies arrive in onResponse or onResponseAfterTimeout and both go to
 * processResponseData, which shows the server message and, on result "1", closes with RESULT_OK.
 * onAuthenSuccess also reopens the confirmation.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit;

import android.content.Intent;
import android.graphics.Paint;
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

public class LendingAdvanceHistoryDetail extends BaseToolbarActivity implements ALTView,
        ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    SubAccountInfo currentOrderSubAccount;
    StandardResModel lendingHistoryDetail;

    /**
     * Random per-instance tag set on the abort request; processResponseData ignores any reply that
     * does not carry it.
     */
    String KEY_ABORT = StringUtils.random();
    /**
     * Created in onCreate with this activity in all four roles and released in onDestroy.
     */
    ALTPresenter altPresenter;

    TextView tvAccount;
    TextView tvContractNumber;
    TextView tvPayDate;
    TextView tvLendingFeeRatio;
    TextView tvLendingFeeRefunded;
    TextView tvLendingCash;
    TextView tvLendingCashRefunded;

    TextView tvChanel;
    TextView tvLendingType;
    TextView tvStatus;
    ImageView ivStatus;
    TextView tvApplyDateTime;
    TextView tvBtnAbort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lending_advance_history_detail);

        setTitle(getString(R.string.lending_advance_detail));

        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvContractNumber = (TextView) findViewById(R.id.tvContractNumber);
        tvPayDate = (TextView) findViewById(R.id.tvPayDate);
        tvLendingFeeRatio = (TextView) findViewById(R.id.tvLendingFeeRatio);
        tvLendingFeeRefunded = (TextView) findViewById(R.id.tvLendingFeeRefunded);
        tvLendingCash = (TextView) findViewById(R.id.tvLendingCash);
        tvLendingCashRefunded = (TextView) findViewById(R.id.tvLendingCashRefunded);
        tvChanel = (TextView) findViewById(R.id.tvChanel);
        tvLendingType = (TextView) findViewById(R.id.tvLendingType);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        tvApplyDateTime = (TextView) findViewById(R.id.tvApplyDateTime);
        tvBtnAbort = (TextView) findViewById(R.id.tvBtnAbort);

        altPresenter = new ALTPresenterImpl(this, this, this, this);

        // Both extras are used below without null checks, so the launching screen has to supply
        // both.
        currentOrderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        lendingHistoryDetail = getIntent().getParcelableExtra("LendingAdvanceHistoryDetail");

        // The account is shown as getC0 and getC1 joined by a dot, the same form used in the
        // confirm dialog.
        tvAccount.setText(lendingHistoryDetail.getC0() + "." + lendingHistoryDetail.getC1());
        tvContractNumber.setText(lendingHistoryDetail.getC2());
        // getC3 is read in ddMMyyyy form before being reformatted with slashes.
        tvPayDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(lendingHistoryDetail.getC3(), "ddMMyyyy"));
        tvLendingFeeRatio.setText(lendingHistoryDetail.getC4() + " %");
        // Replaces the text set just above when the value has no leading digit, so ".5" is shown
        // as "0.5 %".
        if (lendingHistoryDetail.getC4().startsWith(".")) tvLendingFeeRatio.setText("0" + lendingHistoryDetail.getC4() + " %");
        // getC5, getC7 and getC8 go through Double.parseDouble, which throws on null or
        // non-numeric text and stops onCreate before the rest of the screen is filled.
        tvLendingFeeRefunded.setText(StringUtils.formatSeparatorGroup(
                Double.parseDouble(lendingHistoryDetail.getC5())));
        tvLendingCash.setText(StringUtils.formatSeparatorGroup(
                Double.parseDouble(lendingHistoryDetail.getC7())));
        tvLendingCashRefunded.setText(StringUtils.formatSeparatorGroup(
                Double.parseDouble(lendingHistoryDetail.getC8())));
        tvChanel.setText(lendingHistoryDetail.getC15());
        tvLendingType.setText(lendingHistoryDetail.getC16());
        tvStatus.setText(lendingHistoryDetail.getC17());
        // getC11 holds date and time together in ddMMyyyyHHmmss form.
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(lendingHistoryDetail.getC11(),
                "ddMMyyyyHHmmss"));

        // getC12 is the status code; calling equals on it means a null status throws here.
        String status = lendingHistoryDetail.getC12();
        if(status.equals("R") || status.equals("D")) {
            ivStatus.setImageResource(R.drawable.ic_denied);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
        } else if (status.equals("N")) {
            // This clears the strike-through and underline flags on the cash amount, but only for
            // waiting and successful requests. Denied ones keep whatever flags the layout set.
            tvLendingCash.setPaintFlags(tvLendingCash.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            ivStatus.setImageResource(R.drawable.ic_wating_approval);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));
        } else if (status.equals("Y")) {
            tvLendingCash.setPaintFlags(tvLendingCash.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            ivStatus.setImageResource(R.drawable.ic_success);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
        } else {
            // An unknown status clears the icon and leaves the status text in the layout's default
            // colour.
            ivStatus.setImageDrawable(null);
        }

        // Only pending ("N") requests can be aborted
        if(!lendingHistoryDetail.getC12().equals("N")) {
            tvBtnAbort.setVisibility(View.GONE);
        }

        tvBtnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden unless the status is "N", so the warning dialog only covers
                // a click made when the status is something else.
                if (lendingHistoryDetail.getC12().equals("N")) {
                    showAbortConfirm();
                } else {
                    new StandardDialog.StandardDialogBuilder(LendingAdvanceHistoryDetail.this)
                            .setMessage(R.string.warning_payment_abort)
                            .show();
                }
            }
        });
    }

    private void abortLending() {
        // The arguments are passed by position: getC2, then the sub-account's account number and
        // sub number.
        String[] args = {lendingHistoryDetail.getC2(),
                currentOrderSubAccount.get_01AcntNo(),
                currentOrderSubAccount.get_02SubNo()
        };

        IOServiceHandle serviceHandle = new IOServiceHandle(this,
                KEY_ABORT,
                SocketHeader.REQ_MSG.toString(),
                "ALTxLendingAdvance",
                "ALTxLendingAdvance_1302_1",
                args, currentOrderSubAccount);

        // The maker date is converted from getC13's ddMMyyyy form to yyyyMMdd, and the approval
        // sequence comes from getC14; both approval status and operation are set to "D".
        serviceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(lendingHistoryDetail.getC13(), "ddMMyyyy"));
        serviceHandle.setAprSeq(lendingHistoryDetail.getC14());
        serviceHandle.setAprStat("D");
        serviceHandle.setOperation("D");

        // The reply comes back asynchronously through the presenter callbacks below, matched by
        // KEY_ABORT.
        altPresenter.sendRequest(serviceHandle);
    }

    void showAbortConfirm() {

        // The confirmation repeats the account and the getC7 amount, formatted the same way as on
        // the detail screen.
        ExchangeConfirmItem account = new ExchangeConfirmItem(
                getString(R.string.account),
                lendingHistoryDetail.getC0() + "." + lendingHistoryDetail.getC1());
        ExchangeConfirmItem cashAmount = new ExchangeConfirmItem(
                getString(R.string.cash_amount),
                StringUtils.formatSeparatorGroup(
                        Double.parseDouble(lendingHistoryDetail.getC7())));

        ArrayList<ExchangeConfirmItem> fields = new ArrayList<>();
        fields.add(account);
        fields.add(cashAmount);

        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                abortLending();
            }
        };

        confirmDialog.show();
        confirmDialog.setParams(getString(R.string.lending_advance_abort_confirm), fields);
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class tears down.
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // A timeout only shows a notice; a late reply can still arrive through
        // onResponseAfterTimeout and is handled the same way.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // Replies tagged with any other key are ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // Only result "1" closes the screen with RESULT_OK and an empty
                            // intent; any other result leaves it open once the dialog is
                            // dismissed.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        showAbortConfirm();
    }
}
