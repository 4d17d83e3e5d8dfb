/*
 * Shows one odd-lot holding passed in by the list screen and places an order for the quantity
 * shown as its odd-lot balance (C9) after the user confirms. onCreate reads the "SubAccountInfo"
 * and "OddLotStock" extras and fills the fields. The confirm button either asks for OTP first or
 * opens the confirm dialog, and onAuthenSuccess resumes that path once OTP succeeds. The order is
 * sent through altPresenter under KEY_ODD_LOT_ORDER, and a successful result finishes with
 * RESULT_OK so the list screen reloads.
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
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OddLotConfirmDialog;

/**
 * Implements OtpAuthenticationCallback and passes itself as the presenter's fourth argument, which
 * is how onAuthenSuccess gets called.
 */
public class OddLotOrderConfirmActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
	TextView tvStockSymbol;
	TextView tvStockAbleBalance;
	TextView tvStockOddLotBalance;
	TextView tvBuyPrice;
	Button btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oddlot_order_confirm);
		setTitle(R.string.odd_lot_confirm);
		tvStockSymbol = (TextView) findViewById(R.id.tvStockSymbol);
		tvStockAbleBalance = (TextView) findViewById(R.id.tvStockAbleBalance);
		tvStockOddLotBalance = (TextView) findViewById(R.id.tvStockOddLotBalance);
		tvBuyPrice = (TextView) findViewById(R.id.tvBuyPrice);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);

		// Both extras are required; setOddLotStockInfo reads them at once.
		currentSubAccount = getIntent().getParcelableExtra("SubAccountInfo");
		oddLotStockInfo = getIntent().getParcelableExtra("OddLotStock");

		setOddLotStockInfo(oddLotStockInfo);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An OTP is needed only when the user has OTP authentication enabled and the
				// session holds none yet.
				if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
					altPresenter.showOTPDialog();
				}
				else {
					showOddLotConfirmDialog();
				}
			}
		});

		altPresenter = new ALTPresenterImpl(this, this, this, this);
	}

	/**
	 * C3, C9 and C7 go through Double.parseDouble before formatting, so a non-numeric value throws
	 * NumberFormatException here during onCreate.
	 */
	void setOddLotStockInfo(StandardResModel stockInfo) {
		this.oddLotStockInfo = stockInfo;

		tvStockSymbol.setText(stockInfo.getC0());

		tvStockAbleBalance.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockInfo.getC3())));

		tvStockOddLotBalance.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockInfo.getC9())));

		tvBuyPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockInfo.getC7())));
	}

	/**
	 * The dialog gets the sub-account and the holding after show(); its confirm action is the only
	 * caller of sendOddLotRequest.
	 */
	private void showOddLotConfirmDialog() {
		OddLotConfirmDialog oddLotConfirmDialog = new OddLotConfirmDialog(this) {
			@Override
			public void onConfirm() {
				sendOddLotRequest();
			}
		};
		oddLotConfirmDialog.show();

		oddLotConfirmDialog.setParams(currentSubAccount, oddLotStockInfo);
	}

	String KEY_ODD_LOT_ORDER = StringUtils.random();
	ALTPresenterImpl altPresenter;
	SubAccountInfo currentSubAccount;

	StandardResModel oddLotStockInfo;

	void sendOddLotRequest() {
		// Sends the symbol from C0, the odd-lot quantity from C9 and the sub-account's bank code,
		// alongside fixed literal fields.
		String[] params = new String[] { "2", currentSubAccount.get_01AcntNo (), currentSubAccount.get_02SubNo (), "",
				oddLotStockInfo.getC0(), "2",
				oddLotStockInfo.getC9(), "0", currentSubAccount.getBankCd() };

		IOServiceHandle ioServiceHandle = new IOServiceHandle (this, KEY_ODD_LOT_ORDER,
				SocketHeader.REQ_MSG.toString(),
				"ALTxOrder",
				"ALTxOrder_0507_1",
				params, currentSubAccount);
		// The handle is marked with operation "I" before it is sent.
		ioServiceHandle.setOperation("I");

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

	@Override
	public void onResponseAfterTimeout(SocketServiceResponse response) {
		processResponseData(response);
	}

	@Override
	public void onResponse(SocketServiceResponse socketServiceResponse) {
		processResponseData(socketServiceResponse);
	}

	private void processResponseData(final SocketServiceResponse socketServiceResponse) {
		// Replies under any other key are ignored.
		if (socketServiceResponse.getOptionalKey().equals(KEY_ODD_LOT_ORDER)) {
			new StandardDialog.StandardDialogBuilder(this)
					.setMessage(socketServiceResponse.getF5Message())
					.onPositive(new StandardDialog.ButtonCallback() {
						@Override
						public void onClick(StandardDialog dialog, DialogAction which) {
							// On failure the dialog just closes and the screen stays open, so the
							// user can try again.
							if (socketServiceResponse.getF6Result().equals("1")) {
								Intent resultIntent = new Intent();
								setResult(RESULT_OK, resultIntent);
								finish();
							}
						}
					})
					.show();
		}
	}

	@Override
	public void onAuthenSuccess() {
		showOddLotConfirmDialog();
	}
}
