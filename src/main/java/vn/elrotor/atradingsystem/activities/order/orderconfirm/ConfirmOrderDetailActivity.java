/*
 * Shows one order-verification record passed in through the intent and lets the user confirm it
 * with a socket request. onCreate reads the SubAccountInfo and OrderVerify parcelables and fills
 * the views from the record's numbered columns. The confirm button does one of three things: it
 * warns when the order is already verified, it opens the OTP dialog when OTP is required and the
 * session holds none, or it calls confirmOrder directly. Replies come back through onResponse or
 * onResponseAfterTimeout into processResponseData, which ignores any reply whose optional key is
 * not this activity's key.
 */
package vn.elrotor.atradingsystem.activities.order.orderconfirm;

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
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ConfirmOrderDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
	TextView tvStockSymbol, tvPrice, tvQuantity, tvMatchQtty, tvNotMatchQtty, tvOrderNo
	, tvStatus, tvConfirm, tvStaff, tvTime, tvExchageType
	, tvConfirmPerson, tvConfirmChanel, tvConfirmTime;
	
	Button btnConfirm;
	
	SubAccountInfo currentSubAccount;
	StandardResModel orderVerify;
	
	/**
	 * Generated once per activity instance and sent as the request key, so processResponseData can
	 * drop replies carrying any other key.
	 */
	String KEY_VERIFY_ORDER = StringUtils.random();
	
	ALTPresenterImpl altPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_detail);
		setTitle(getString(R.string.order_detail));
		
		tvStockSymbol = (TextView) findViewById(R.id.tvStockSymbol);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvQuantity = (TextView) findViewById(R.id.tvQuantity);
		tvMatchQtty = (TextView) findViewById(R.id.tvMatchQtty);
		tvNotMatchQtty = (TextView) findViewById(R.id.tvNotMatchQtty);
		tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		tvStaff = (TextView) findViewById(R.id.tvStaff);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvExchageType = (TextView) findViewById(R.id.tvExchageType);
		
		tvConfirmPerson = (TextView) findViewById(R.id.tvConfirmPerson);
		tvConfirmChanel = (TextView) findViewById(R.id.tvConfirmChanel);
		tvConfirmTime = (TextView) findViewById(R.id.tvConfirmTime);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		
		// This activity is passed for every constructor argument, so the presenter's timeout,
		// response and OTP-success callbacks all come back here.
		altPresenter = new ALTPresenterImpl(this, this, this, this);
		
		// The listener reads orderVerify, which is only assigned further down. This works because
		// a click can only arrive after onCreate has returned.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Check if order is verified or not 
				if(orderVerify.getC9().equals("Y")){
					new StandardDialog.StandardDialogBuilder(ConfirmOrderDetailActivity.this)
					.setMessage(getString(R.string.warning_order_verified))
					.show();
				}
				else{
					// OTP is asked for only when the user's account needs it and the session has
					// no OTP yet. A successful OTP reaches onAuthenSuccess, which then sends the
					// same confirmOrder request.
					if(AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())){
						altPresenter.showOTPDialog();
					}
					else{
						confirmOrder();
					}
				}
			}
		});
		
		currentSubAccount = (SubAccountInfo) getIntent().getParcelableExtra("SubAccountInfo");
		orderVerify = (StandardResModel) getIntent().getParcelableExtra("OrderVerify");
		
		// C0 holds the order date as ddMMyyyy text. It is parsed to a date and shown again with
		// slashes.
		tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(DateTimeUtils.convert_to_date(orderVerify.getC0(), "ddMMyyyy")));
		tvOrderNo.setText(orderVerify.getC1());
		tvStockSymbol.setText(orderVerify.getC2());
		tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(getApplicationContext(), orderVerify.getC3()));
		// Numeric columns arrive as strings and are parsed to double before being grouped. A
		// non-numeric value throws here and stops onCreate.
		tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC4())));
		tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC5())));
		// The matched quantity comes from C7 and the unmatched quantity from C6, so these two
		// columns are not in display order.
		tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC7())));
		tvNotMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC6())));
		
		// The status code "X" is not numeric, so it is rewritten to 10 on the record itself.
		// Without this, Integer.parseInt below would throw NumberFormatException.
		if(orderVerify.getC8().equals("X")){
			orderVerify.setC8("10");
		}
		// The numeric status is used as an index into the list returned by
		// OrderUtils.getOrderStatus. The code must fall within that list's size.
		tvStatus.setText((CharSequence) OrderUtils.getOrderStatus(getApplicationContext()).get(Integer.parseInt(orderVerify.getC8())));
		tvConfirm.setText(getOrderVerifyProgressType(orderVerify.getC9()));
		tvStaff.setText(orderVerify.getC11());
		
		tvConfirmPerson.setText(orderVerify.getC14());
		tvConfirmChanel.setText(orderVerify.getC16());
		// C15 holds the date and the time together as ddMMyyyyHHmmss.
		tvConfirmTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(orderVerify.getC15(), "ddMMyyyyHHmmss"));
		tvExchageType.setText(orderVerify.getC18());
	}
	
	void confirmOrder(){
		// The order date from C0 is converted to yyyyMMdd and passed twice. The request's start
		// and end dates are therefore the same day.
		String[] pParams = new String[] { orderVerify.getC12(), orderVerify.getC13(), "",
				orderVerify.getC1(), DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(
						DateTimeUtils.convert_to_date(orderVerify.getC0(), "ddMMyyyy")), 
						DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(
								DateTimeUtils.convert_to_date(orderVerify.getC0(), "ddMMyyyy")),
						"2" };
		IOServiceHandle servicehandle = new IOServiceHandle(getApplicationContext(), KEY_VERIFY_ORDER, 
				SocketHeader.REQ_MSG.toString(), "ALTxOrder", "ALTxOrder_0510_1", pParams, currentSubAccount);
		servicehandle.setOperation("I");
		altPresenter.sendRequest(servicehandle);
	}
	
	@Override
	public void onAuthenSuccess() {
		confirmOrder();
	}
	
	/**
	 * Only the exact code "Y" shows verified. Any other value, including an empty string, shows
	 * unverified, and a null code throws.
	 */
	private String getOrderVerifyProgressType(String code) {
		if(code.equals("Y")) {
			return getResources().getString(R.string.verified);
		} else {
			return getResources().getString(R.string.unverified);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		altPresenter.onDestroy();
	}
	
	/**
	 * Both loading hooks are empty, so no progress indicator is shown while a request is pending.
	 */
	@Override
	public void showLoading() {
	}
	@Override
	public void hideLoading() {
	}
	@Override
	public void onTimeout() {
		new StandardDialog.StandardDialogBuilder(ConfirmOrderDetailActivity.this)
		.setMessage(R.string.request_timeout)
		.show();
	}
	@Override
	public void onResponse(SocketServiceResponse response) {
		processResponseData(response);
	}
	/**
	 * A reply that arrives after the timeout dialog is handled like a normal reply, so the user
	 * still sees the server's message.
	 */
	@Override
	public void onResponseAfterTimeout(SocketServiceResponse response) {
		processResponseData(response);
	}
	
	private void processResponseData(final SocketServiceResponse socketServiceResponse) {
		//Neu dung la order nay
		if(!socketServiceResponse.getOptionalKey().equals(KEY_VERIFY_ORDER)) {
			return;
		}
		new StandardDialog.StandardDialogBuilder(ConfirmOrderDetailActivity.this)
			.setMessage(socketServiceResponse.getF5Message())
			.onPositive(new StandardDialog.ButtonCallback() {
				@Override
				public void onClick(StandardDialog dialog, DialogAction which) {
					// Only the result "1" closes the activity with RESULT_OK. Any other result
					// leaves the screen open after the dialog, so the user can try again.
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
