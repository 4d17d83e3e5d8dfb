/*
 * Shows one additional stock history record taken from the "ADDITIONAL_STOCK_HISTORY_DETAIL"
 * intent extra, together with the "OrderSubAccount" sub-account. The status icon, colour and abort
 * button depend on the value of getC15. Aborting runs in this order: an OTP dialog when the user
 * needs OTP and the session holds none, then onAuthenSuccess, then a confirm dialog, then
 * abortAdditionalStockRelease, which sends the request through ALTPresenter. Both the normal
 * response and the after-timeout response pass through processResponseData. On result "1" it ends
 * the activity with RESULT_OK.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.additionalstock;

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

public class AdditionalStockReleaseHistoryDetail extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback
{
    TextView tvAccount , tvApplyDate, tvRightCode, tvStockSymbol, tvNgayDKCC, tvRightType, tvRegistrableQuantity, tvRegistrableCash, tvStatus;
    ImageView ivStatus;
    Button btnAbort;

    ALTPresenter altPresenter;
    StandardResModel standardResModel;
    SubAccountInfo currentSubAccount;

    /**
     * Random per instance. It tags the abort request so processResponseData can pick out its reply
     * and ignore responses with other keys.
     */
    String KEY_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_additional_stock_release_history_detail);

        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvApplyDate = (TextView) findViewById(R.id.tvApplyDate);
        tvRightCode = (TextView) findViewById(R.id.tvRightCode);
        tvStockSymbol = (TextView) findViewById(R.id.tvStockSymbol);
        tvNgayDKCC = (TextView) findViewById(R.id.tvNgayDKCC);
        tvRightType = (TextView) findViewById(R.id.tvRightType);
        tvRegistrableQuantity = (TextView) findViewById(R.id.tvRegistrableQuantity);
        tvRegistrableCash = (TextView) findViewById(R.id.tvRegistrableCash);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);

        btnAbort = (Button) findViewById(R.id.btnAbort);

        setTitle(getString(R.string.additional_stock_history_detail));

        // Both extras must be present. Every following line dereferences standardResModel, and the
        // abort request sends currentSubAccount.
        standardResModel = getIntent().getParcelableExtra("ADDITIONAL_STOCK_HISTORY_DETAIL");
        currentSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        tvAccount.setText(standardResModel.getC6() + "." + standardResModel.getC7());
        // The raw getC0 value is parsed with the pattern "ddMMyyyy" before it is reformatted for
        // display.
        tvApplyDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC0(), "ddMMyyyy"));
        tvRightCode.setText(standardResModel.getC2());
        tvStockSymbol.setText(standardResModel.getC3());
        tvNgayDKCC.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC4(), "ddMMyyyy"));
        tvRightType.setText(standardResModel.getC21());
        // Double.parseDouble throws NumberFormatException if getC9 or getC10 is not numeric, so
        // both must hold plain numbers.
        tvRegistrableQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));
        tvRegistrableCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC10())));

        tvStatus.setText(standardResModel.getC22());

        // It must be non-null, because equals is called on it directly.
        String status = standardResModel.getC15();

        if (status.equals("Y")) {

            // Clears the strike-through and underline flags on the symbol. The denied branch leaves
            // the layout's flags in place.
            tvStockSymbol.setPaintFlags(tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            ivStatus.setImageResource(R.drawable.ic_success);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));

        } else if (status.equals("N")) {

            // Pending records get the same flag clearing as approved ones, but with the waiting
            // icon and colour.
            tvStockSymbol.setPaintFlags(tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            ivStatus.setImageResource(R.drawable.ic_wating_approval);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));

        } else if (status.equals("R") || status.equals("D")) {

            // Any value other than "Y", "N", "R" or "D" matches no branch and leaves the layout's
            // default icon and colour.
            ivStatus.setImageResource(R.drawable.ic_denied);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
        }

        // Only pending ("N") requests can be aborted
        if (!standardResModel.getC15().equals("N")) {
            btnAbort.setVisibility(View.GONE);
        }

        // The activity is passed for all four arguments. It implements ALTView, the response
        // listener and the OTP callback, so the presenter can reach it in each of these roles.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked again at click time. For a non-pending record the click shows a warning
                // dialog instead of starting the abort.
                if (standardResModel.getC15().equals("N")) {

                    // OTP is asked for only when the user's account requires it and the session
                    // has no OTP yet. After a successful OTP check, onAuthenSuccess opens the same
                    // confirm dialog.
                    boolean needOnlineAuthen = AccountHelper.getInstance().getUserInfo().isOtpAuthen();

                    if (needOnlineAuthen && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();

                    } else {
                        showConfirmDialog();
                    }

                } else {

                    new StandardDialog.StandardDialogBuilder(AdditionalStockReleaseHistoryDetail.this)
                            .setMessage(R.string.warning_payment_abort)
                            .show();

                }

            }
        });
    }

    /**
     * Builds four label/value rows for the confirmation: account, symbol, volume and cash. They
     * reuse the values and formatting shown on screen, and confirming starts the abort request.
     */
    void showConfirmDialog() {

        ExchangeConfirmItem item1 = new ExchangeConfirmItem(getString(R.string.account), standardResModel.getC6() + "." + standardResModel.getC7());
        ExchangeConfirmItem item2 = new ExchangeConfirmItem(getString(R.string.stock_symbol_full), standardResModel.getC3());
        ExchangeConfirmItem item3 = new ExchangeConfirmItem(getString(R.string.volume), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));
        ExchangeConfirmItem item4 = new ExchangeConfirmItem(getString(R.string.online_banking_cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC10())));

        ArrayList<ExchangeConfirmItem> paramBuyall = new ArrayList<>();
        paramBuyall.add(item1);
        paramBuyall.add(item2);
        paramBuyall.add(item3);
        paramBuyall.add(item4);

        CommonConfirmDialog dialog = new CommonConfirmDialog(this) {
            @Override
            public void OnConfirm() {
                abortAdditionalStockRelease();
            }
        };
        dialog.show();
        dialog.setParams(getString(R.string.additional_stock_abort), paramBuyall);


    }


    private void abortAdditionalStockRelease() {
        // The first parameter is getC0 reparsed from "ddMMyyyy" into yyyyMMdd without slashes. The
        // second is getC1 unchanged.
        String date1 = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC0(), "ddMMyyyy");
        String date2 = standardResModel.getC1();
        String[] params = new String[]{date1, date2};

        // KEY_ABORT goes in as the request's key, so the reply can be matched in
        // processResponseData.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxRights", "ALTxRights_0403_1", params, currentSubAccount);

        // The maker date goes through the same ddMMyyyy to yyyyMMdd conversion, taken from getC19.
        ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC19(), "ddMMyyyy"));

        ioServiceHandle.setAprSeq(standardResModel.getC20());

        // Approval status and operation are both set to "D" for this request.
        ioServiceHandle.setAprStat("D");
        ioServiceHandle.setOperation("D");

        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    /**
     * showLoading, hideLoading and onTimeout only delegate to the base activity's versions.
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
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter after the base teardown, when the activity is destroyed.
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * A reply that arrives after the timeout is handled the same way, so a late abort result still
     * shows its message.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // do some thing with this response data
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // getOptionalKey must be non-null, since equals is called on it. Replies that carry any
        // other key are ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {

            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {

                            // The message dialog is always shown. Only result "1" closes the
                            // detail screen with RESULT_OK and an empty intent when the positive
                            // button is pressed; any other result leaves the screen open.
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

}
