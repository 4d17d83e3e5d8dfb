/*
 * Shows one odd-lot order history record and lets the user cancel it. onCreate reads a sub-account
 * and a StandardResModel from the launching intent and fills the text views from the record's
 * getC0 to getC6 values. The abort button first goes through an OTP dialog when the user needs OTP
 * and the session holds none. After that, from onAuthenSuccess or directly, it opens a confirm
 * dialog whose confirm sends the abort request. The reply is matched by its random key, and a
 * result of "1" returns RESULT_OK to the caller and closes the screen.
 */
package vn.elrotor.atradingsystem.activities.order.oddlot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OddLotAbortConfirmDialog;

public class OddLotOrderHistoryDetail extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    TextView tvStockSymbol;
    TextView tvQuantity;
    TextView tvPrice;
    TextView tvTime;
    TextView tvOrderNo;
    TextView tvStatus;

    Button btnAbort;

    SubAccountInfo orderSubAccount;
    StandardResModel oddLotHistoryDetail;


    ALTPresenter altPresenter;

    /**
     * Random key for this instance's abort request; processResponseData ignores replies carrying
     * any other key.
     */
    String KEY_ODD_LOT_ABORT = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_odd_lot_history_detail);

        setTitle(getString(R.string.odd_lot_order_his_detail_title));

        // The activity is passed four times; it also implements OtpAuthenticationCallback, whose
        // onAuthenSuccess opens the confirm dialog.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        tvStockSymbol = (TextView) findViewById(R.id.tvStockSymbol);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTime = (TextView) findViewById(R.id.tvTime);
        btnAbort = (Button) findViewById(R.id.btnAbort);

        // Both extras are required: they are used below with no null check, so the caller must
        // supply "OrderSubAccount" and "StandardResModel", as OddLotOrderHistoryList does.
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        oddLotHistoryDetail = getIntent().getParcelableExtra("StandardResModel");

        tvStockSymbol.setText(oddLotHistoryDetail.getC2());
        tvQuantity.setText(oddLotHistoryDetail.getC3());
        // getC4 must hold a decimal number string, since it goes through Double.parseDouble before
        // currency formatting.
        tvPrice.setText(StringUtils.formatCurrency(Double.parseDouble(oddLotHistoryDetail.getC4())));
        tvOrderNo.setText(oddLotHistoryDetail.getC0());
        tvStatus.setText(oddLotHistoryDetail.getC6());
        // getC1 is read with the input pattern ddMMyyyyHHmmss, so its digits must follow that
        // order.
        tvTime.setText(DateTimeUtils.convert_to_HHmmss_with_colon(oddLotHistoryDetail.getC1(), "ddMMyyyyHHmmss"));

        // The button group stays visible only when getC5 equals "3"; for every other value the
        // abort action is removed.
        if(!oddLotHistoryDetail.getC5().equals("3")){
            findViewById(R.id.rlGroupButton).setVisibility(View.GONE);
        }

        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OTP gate: if the profile requires OTP and the session has none yet, the
                // presenter's OTP dialog is shown and the confirm dialog waits for
                // onAuthenSuccess; otherwise it opens at once.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * Builds the abort confirmation for the current record; confirming sends the getC0 value with
     * orderSubAccount's account and sub-account numbers, tagged with KEY_ODD_LOT_ABORT.
     */
    void showConfirmDialog(){
        OddLotAbortConfirmDialog dialog = new OddLotAbortConfirmDialog(this) {
            @Override
            public void onConfirm() {
                try {
                    String[] requestParam = {
                            oddLotHistoryDetail.getC0(),                                 //01 Order no
                            orderSubAccount.get_01AcntNo(),                           //02 Account no
                            orderSubAccount.get_02SubNo(),                            //03 Subaccount no
                            ""
                    };

                    IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(), KEY_ODD_LOT_ABORT, SocketHeader.REQ_MSG.toString(), "ALTxOrder", "ALTxOrder_0507_2", requestParam);
                    ioServiceHandle.setOperation("I");
                    altPresenter.sendRequest(ioServiceHandle);
                } catch (Exception e) {
                    // If building or sending throws, the trace is printed and no request goes out.
                    e.printStackTrace();
                }
            }
        };
        dialog.show();
        dialog.setParams(oddLotHistoryDetail);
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
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    /**
     * Normal and late replies share one path, so an abort result arriving after onTimeout still
     * closes the screen on success.
     */
    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // The message is always shown; only pressing the positive button with F6Result "1" sets
        // RESULT_OK and finishes, which makes OddLotOrderHistoryList reload. Any other result
        // leaves this screen open.
        if (socketServiceResponse.getOptionalKey().equals(KEY_ODD_LOT_ABORT)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK,returnIntent);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
