/*
 * Shows one early order received through the intent and lets the user abort it. onCreate reads the
 * sub-account and order extras, fills the views and, unless the order's C8 is "3", wires the
 * button to the abort confirmation dialog. The password entered there goes to abortOrder, which
 * builds the request and sends it through the presenter. The presenter's reply comes back through
 * onResponse into process. process only reacts to replies tagged with this instance's abort key,
 * and it closes the screen with RESULT_OK only when the server result is "1".
 */
package vn.elrotor.atradingsystem.activities.order.preorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.preorder.PreOrderAbortConfirmDialog;

public class PreOrderDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    TextView tvStockSymbol, tvQuantity, tvPrice, tvOrderType, tvStatus, tvOrderSession, tvEffectDate, tvEndEffectDate, tvTime;
    ImageView ivStatus;
    Button btnConfirm;
    SubAccountInfo currentSubAccount;
    StandardResModel earlyOrder;
    ALTPresenter altPresenter;
    /**
     * Generated per activity instance and attached to the abort request, so process can tell this
     * screen's abort reply from any other response the presenter delivers.
     */
    String KEY_ORDER_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_detail);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvPrice = findViewById(R.id.tvPrice);
        tvOrderType = findViewById(R.id.tvOrderType);
        tvStatus = findViewById(R.id.tvStatus);
        ivStatus = findViewById(R.id.ivStatus);
        tvOrderSession = findViewById(R.id.tvOrderSession);
        tvEffectDate = findViewById(R.id.tvEffectDate);
        tvEndEffectDate = findViewById(R.id.tvEndEffectDate);
        tvTime = findViewById(R.id.tvTime);
        btnConfirm = findViewById(R.id.btnConfirm);

        currentSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        earlyOrder = getIntent().getParcelableExtra("EarlyOrder");
        // The activity is passed for all four constructor arguments because it is the context and
        // also implements the view, response and OTP callback interfaces declared above.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        tvStockSymbol.setText(earlyOrder.getC4());
        tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(getApplicationContext(), earlyOrder.getC3()));
        tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(earlyOrder.getC6())));
        // A zero C7 value means there is no numeric price to show, so the order-type text fills
        // the price field instead. For example, "0" shows the type text, while "25500" is shown
        // digit-grouped.
        if (Double.parseDouble(earlyOrder.getC7()) != 0) {
            tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(earlyOrder.getC7())));
        } else {
            tvPrice.setText(OrderUtils.getOrderTypes(earlyOrder.getC5()));
        }
        tvOrderType.setText(OrderUtils.getOrderTypes(getResources(), earlyOrder.getC5()));
        tvStatus.setText(earlyOrder.getC19());
        // Only codes 1, 2, 3, 4 and 9 pick an icon here. Any other C8 value leaves ivStatus with
        // whatever the layout gives it.
        switch (earlyOrder.getC8()) {
            case "1":
            case "4":
                ivStatus.setImageResource(R.drawable.ic_wating_approval);
                break;
            case "2":
                ivStatus.setImageResource(R.drawable.ic_success);
                break;
            case "3":
            case "9":
                ivStatus.setImageResource(R.drawable.ic_denied);
                break;
        }
        tvOrderSession.setText(earlyOrder.getC21());
        // The effect dates arrive as ddMMyyyy strings and are redisplayed with slashes. C12 also
        // carries a time part, so it is parsed with the longer ddMMyyyyHHmmss pattern.
        tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(earlyOrder.getC9(), "ddMMyyyy"));
        tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(earlyOrder.getC10(), "ddMMyyyy"));
        tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(earlyOrder.getC12(), "ddMMyyyyHHmmss"));

        // Status "3" removes the abort button entirely. Every other status gets a click listener
        // that opens the confirmation dialog for this order.
        if (earlyOrder.getC8().equals("3")) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAbortConfirmDialog(earlyOrder);
                }
            });
        }
    }

    void showAbortConfirmDialog(StandardResModel order) {
        // Stored in the field because abortOrder reads earlyOrder, not a parameter, when it builds
        // the request.
        this.earlyOrder = order;
        PreOrderAbortConfirmDialog dialog = new PreOrderAbortConfirmDialog(this) {
            @Override
            public void onConfirm(String password) {
                abortOrder(password);
            }
        };
        dialog.show();
        dialog.setParams(currentSubAccount, order);
    }

    /**
     * Sends the abort request for earlyOrder under currentSubAccount. A null or empty password is
     * sent as an empty string rather than being encrypted. The data array order (C17, account
     * number, sub-account number, encrypted password, C22) is the positional payload of the
     * ALTxOrder_0509_2 call. Any exception, including one from encryption, is shown in a dialog
     * instead of propagating, and then no request is sent.
     */
    void abortOrder(String password) {
        DataCryption cryption = new DataCryption();
        try {
            String encryptedPassword = "";
            if (!StringUtils.isNullString(password)) {
                encryptedPassword = cryption.encryptString(password);
            }
            String[] data = new String[]{
                    earlyOrder.getC17(), currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), encryptedPassword, earlyOrder.getC22()
            };
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this,
                    KEY_ORDER_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxOrder", "ALTxOrder_0509_2", data, currentSubAccount);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);
        } catch (Exception ex) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(ex.getMessage())
                    .show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        // After OTP authentication succeeds, the confirmation dialog is reopened for the same
        // stored order so the user can enter the password again.
        showAbortConfirmDialog(earlyOrder);
    }

    @Override
    public void onResponse(final SocketServiceResponse socketServiceResponse) {
        process(socketServiceResponse);
    }

    @Override
    public void onTimeout() {
        // A timeout only calls hideLoading, which does nothing in this class, so the screen simply
        // stays as it is.
        hideLoading();
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    void process(final SocketServiceResponse socketServiceResponse) {
        // Replies whose optional key differs from KEY_ORDER_ABORT are ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ORDER_ABORT)) {
            // The server message is always shown. Pressing the positive button closes the screen
            // only when F6 result is "1"; any other result leaves the detail open.
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent data = new Intent();
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
