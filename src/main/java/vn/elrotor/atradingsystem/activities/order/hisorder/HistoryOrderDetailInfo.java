/*
 * Shows one past order passed in as a parcelable extra, together with its sub-account, and lets
 * the user modify or cancel it while C7 is above zero. Either button first records the chosen
 * action in actionString. If the user has OTP authentication enabled and the session holds no OTP,
 * the OTP dialog runs first and onAuthenSuccess then reopens the matching confirm dialog.
 * Confirming sends a change or cancel request tagged with KEY_EDIT_ORDER or KEY_ABORT_ORDER.
 * processResponseData routes the reply by that key and closes the screen with RESULT_OK on
 * success.
 */
package vn.elrotor.atradingsystem.activities.order.hisorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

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
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OrderEditConfirmDialog;

public class HistoryOrderDetailInfo extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = HistoryOrderDetailInfo.class.getSimpleName();
    ALTPresenter altPresenter;
    /**
     * Status labels indexed by the numeric value of C11; see the status lookup near the end of
     * initLayout.
     */
    ArrayList<String> orderStatuses;

    TextView tvOrderAction;
    TextView tvStockSymbol;
    TextView tvQuantity;
    TextView tvMatchQtty;
    TextView tvNotMatchQtty;
    TextView tvPrice;

    TextView tvOrderNo;
    TextView tvAvgMatchPrice;
    TextView tvMatchValueTotal;
    TextView tvStatus;
    TextView tvOrderType;
    TextView tvExchangeDate;
    TextView tvTime;
    TextView tvChanel;

    LinearLayout llModifyGroup;
    AppCompatButton btnEdit;
    AppCompatButton btnAbort;

    /**
     * Both keys are fixed for the life of the screen; they tag outgoing requests and also serve as
     * the values stored in actionString.
     */
    String KEY_EDIT_ORDER = StringUtils.random();
    String KEY_ABORT_ORDER = StringUtils.random();
    SubAccountInfo orderSubAccount;
    /**
     * Holds KEY_EDIT_ORDER or KEY_ABORT_ORDER after a button tap, so onAuthenSuccess knows which
     * dialog to open; it stays empty until a tap.
     */
    String actionString = "";

    private StandardResModel historyOrder;
    DataCryption dataCryption = new DataCryption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_info);
        setTitle(getString(R.string.order_detail));

        // The fourth argument registers this activity as OtpAuthenticationCallback, so the
        // presenter's OTP dialog can call onAuthenSuccess.
        altPresenter = new ALTPresenterImpl(this, this, this, this);
        orderStatuses = OrderUtils.getOrderStatus(getApplicationContext());

        // Both extras are read before initLayout, which uses historyOrder straight away; the
        // sub-account is used only when a request is built.
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        historyOrder = getIntent().getParcelableExtra("HistoryOrder");
        initLayout();
    }

    private void initLayout() {
        tvOrderAction = findViewById(R.id.tvOrderAction);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvMatchQtty = findViewById(R.id.tvMatchQtty);
        tvNotMatchQtty = findViewById(R.id.tvNotMatchQtty);
        tvPrice = findViewById(R.id.tvPrice);

        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvAvgMatchPrice = findViewById(R.id.tvAvgMatchPrice);
        tvMatchValueTotal = findViewById(R.id.tvMatchValueTotal);

        tvStatus = findViewById(R.id.tvStatus);
        tvOrderType = findViewById(R.id.tvOrderType);
        tvExchangeDate = findViewById(R.id.tvExchangeDate);
        tvTime = findViewById(R.id.tvTime);
        tvChanel = findViewById(R.id.tvChanel);

        llModifyGroup = findViewById(R.id.llModifyGroup);
        btnEdit = findViewById(R.id.btnEdit);
        btnAbort = findViewById(R.id.btnAbort);

        // C2 equal to "1" shows BUY; any other value, including empty, shows SELL.
        if (historyOrder.getC2().equals("1")) {
            tvOrderAction.setText(R.string.buy_uppercase);
        } else {
            tvOrderAction.setText(R.string.sell_uppercase);
        }
        tvOrderAction.setTextColor(ColorUtils.getBuySellColor(getApplicationContext(), historyOrder.getC2()));
        tvStockSymbol.setText(historyOrder.getC4());
        tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC5())));
        tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC8())));
        tvNotMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC7())));

        // A zero C6 shows the order type text for C3 instead of the number, so C6 "0" never
        // appears as a price.
        if (Double.parseDouble(historyOrder.getC6()) != 0) {
            tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC6())));
        } else {
            tvPrice.setText(StringUtils.getOrderType(historyOrder.getC3()));
        }

        //event button modify
        boolean isEdit = Double.parseDouble(historyOrder.getC7()) > 0 && historyOrder.getC3().equals("01");
        // Cancel needs only a positive C7, while edit also needs C3 to be "01". For example, C7
        // "200" with C3 "02" enables cancel, but the edit button shows the can't-modify warning.
        // C7 "0" hides the whole group.
        boolean isAbort = Double.parseDouble(historyOrder.getC7()) > 0;
        if (!isEdit && !isAbort) {
            llModifyGroup.setVisibility(View.GONE);
        } else {
            btnEdit.setOnClickListener(view -> {
                // isEdit and isAbort are captured when the layout is built, so the buttons act on
                // the order as it was passed in.
                if (isEdit) {
                    actionString = KEY_EDIT_ORDER;
                    // OTP is asked only when the user has OTP authentication enabled and the
                    // session has no OTP yet; otherwise the confirm dialog opens straight away.
                    // The cancel button uses the same gate.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        showModifyConfirmDialog();
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.warning_order_cant_modify).show();
                }
            });

            btnAbort.setOnClickListener(view -> {
                if (isAbort) {
                    actionString = KEY_ABORT_ORDER;
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        showAbortConfirmDialog();
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.warning_order_cant_modify).show();
                }
            });
        }

        tvOrderNo.setText(historyOrder.getC0());
        tvAvgMatchPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC9())));
        tvMatchValueTotal.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(historyOrder.getC10())));

        // Status "X" maps to index 10 before the lookup. The mapped value is written back into
        // historyOrder, so the confirm dialogs later receive "10" too. Any other C11 must be a
        // digit string below the size of orderStatuses.
        if (historyOrder.getC11().equals("X"))
            historyOrder.setC11("10");
        tvStatus.setText(orderStatuses.get(Integer.parseInt(historyOrder.getC11())));
        tvOrderType.setText(StringUtils.getOrderType(getApplicationContext(), historyOrder.getC3()));
        // C19 is read with the ddMMyyyy pattern and C1 with HHmmss.
        tvExchangeDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(historyOrder.getC19(), "ddMMyyyy"));
        tvTime.setText(DateTimeUtils.convert_to_HHmmss_with_colon(DateTimeUtils.convert_to_date(historyOrder.getC1(), "HHmmss")));
        tvChanel.setText(historyOrder.getC23());
    }

    void showModifyConfirmDialog() {
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(this) {
            @Override
            public void OnConfirm(String pinCode, double price, double qtty) {
                sendEditOrderRequest(pinCode, price, qtty);
            }
        };
        // setOrderInfo runs after show, with true here and false in showAbortConfirmDialog, for
        // the same historyOrder.
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(true, historyOrder);
    }

    void sendEditOrderRequest(String pin, double price, double calQty) {
        try {
            // A null or empty PIN is sent as an empty string without encryption. Any exception
            // here or while building the request is shown in a dialog, and nothing is sent.
            String pinCode_encrypt = StringUtils.isNullString(pin) ? "" : dataCryption.encryptString(pin);

            // Field order is C13, account number, sub-account number, encrypted PIN, new price,
            // new quantity, an empty slot, then the original C5 and C6. String.valueOf on a double
            // gives forms like 25000.0.
            String[] f3Data = {historyOrder.getC13(), orderSubAccount.get_01AcntNo(), orderSubAccount.get_02SubNo(), pinCode_encrypt, String.valueOf(price), String.valueOf(calQty), "", historyOrder.getC5(), historyOrder.getC6()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(), KEY_EDIT_ORDER, SocketHeader.REQ_MSG.toString(), "ALTxChangeOrder", "ALTxChangeOrder_0501", f3Data, orderSubAccount);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);
        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(this).setMessage(e.getMessage()).show();
        }
    }

    void showAbortConfirmDialog() {
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(this) {
            @Override
            public void OnConfirm(String pinCode, double price, double qtty) {
                // The price and quantity from the dialog are ignored; the cancel request carries
                // only the PIN.
                sendAbortOrderRequest(pinCode);
            }
        };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(false, historyOrder);
    }

    void sendAbortOrderRequest(String pin) {
        try {
            String pinCode_encrypt = StringUtils.isNullString(pin) ? "" : dataCryption.encryptString(pin);

            // Same first four fields as the edit request, without the price and quantity.
            String[] f3Data = {historyOrder.getC13(), orderSubAccount.get_01AcntNo(), orderSubAccount.get_02SubNo(), pinCode_encrypt};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(), KEY_ABORT_ORDER, SocketHeader.REQ_MSG.toString(), "ALTxCancelOrder", "ALTxCancelOrder_0501", f3Data, orderSubAccount);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);
        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(this).setMessage(e.getMessage()).show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        // actionString is compared with both keys, so if neither button was tapped nothing opens.
        if (actionString.equals(KEY_EDIT_ORDER))
            showModifyConfirmDialog();
        else if (actionString.equals(KEY_ABORT_ORDER))
            showAbortConfirmDialog();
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
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // Delegates to the timeout handling of BaseToolbarActivity.
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // The server message is shown for success and failure alike. Only when F6 is "1" does
        // pressing the positive button set RESULT_OK and finish. Replies with any other key are
        // ignored.
        if (response.getOptionalKey().equals(KEY_ABORT_ORDER)) {
            new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).onPositive((dialog, action) -> {
                if (response.getF6Result().equals("1")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }).show();
        } else if (response.getOptionalKey().equals(KEY_EDIT_ORDER)) {
            // Edit replies follow the same flow as cancel replies.
            new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).onPositive((dialog, action) -> {
                if (response.getF6Result().equals("1")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }).show();
        }
    }
}
