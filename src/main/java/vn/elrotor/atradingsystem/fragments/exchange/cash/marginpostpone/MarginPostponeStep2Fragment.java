/*
 * Shows the details of one margin contract chosen in step 1 and sends a postpone request for it
 * after confirmation. setMarginContract receives the sub-account and contract, fills the labels
 * and wires the confirm button. Confirm either shows a warning, asks for an OTP through the ALT
 * presenter, or opens MarginPostponeConfirmDialog; a successful OTP check returns through
 * onAuthenSuccess to that same dialog. The dialog sends the request, and processResponseData shows
 * the server message, resetting the host activity when the user accepts a successful result.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.marginpostpone;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginpostpone.MarginPostponeActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.exchange.marginpostpone.MarginPostponeConfirmDialog;

public class MarginPostponeStep2Fragment extends BaseFragment implements Step, ALTView,
		ALTPresenter.OnALTPresenterResponse,
		OtpAuthenticationCallback {
	String TAG = MarginPostponeStep2Fragment.class.getSimpleName();
	/**
	 * Set once per fragment instance and never renewed, so every postpone request from this
	 * fragment shares it and any reply carrying it is handled.
	 */
	String KEY_ADD_POSTPONE = StringUtils.random();


	View rootView;
	ALTPresenter altPresenter;
	Button btnConfirm;
	TextView tvContractNumber, tvAccount, tvLendingDate, tvExpireDate, tvLendingCash, tvDuNoConLai, tvLaiVayDuTinh;
	LinearLayout llGroupButton;

	SubAccountInfo subAccountInfo;
	StandardResModel marginContract;


	public static MarginPostponeStep2Fragment newInstance() {

		Bundle args = new Bundle();

		MarginPostponeStep2Fragment fragment = new MarginPostponeStep2Fragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_margin_postpone_step2, container, false);

		tvContractNumber = rootView.findViewById(R.id.tvContractNumber);
		tvAccount = rootView.findViewById(R.id.tvAccount);
		tvLendingDate = rootView.findViewById(R.id.tvLendingDate);
		tvExpireDate = rootView.findViewById(R.id.tvExpireDate);
		tvLendingCash = rootView.findViewById(R.id.tvLendingCash);
		tvDuNoConLai = rootView.findViewById(R.id.tvDuNoConLai);
		tvLaiVayDuTinh = rootView.findViewById(R.id.tvLaiVayDuTinh);
		llGroupButton = rootView.findViewById(R.id.llGroupButton);
		btnConfirm = rootView.findViewById(R.id.btnConfirm);


		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, "onViewCreated");

		// The extra this registers the fragment as the OTP callback, which is how onAuthenSuccess
		// gets called.
		altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);

	}

	/**
	 * Writes straight into the views found in onCreateView, so it must run after this fragment's
	 * view exists. The amount fields go through Double.parseDouble, so a non-numeric value throws
	 * a NumberFormatException here.
	 */
	public void setMarginContract(SubAccountInfo subAccountInfo, StandardResModel marginContract) {
		this.subAccountInfo = subAccountInfo;
		this.marginContract = marginContract;

		tvContractNumber.setText(marginContract.getC0());
		// A "W" value takes the reference colour, a "Y" value turns the number red, and any other
		// value keeps the colour from the layout.
		if(marginContract.getC55().equals("W"))
			tvContractNumber.setTextColor(ColorUtils.getRefColor(getActivity()));
		else if(marginContract.getC55().equals("Y"))
			tvContractNumber.setTextColor(Color.RED);

		tvAccount.setText(marginContract.getC7() + "." + marginContract.getC8());
		tvLendingDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(
				marginContract.getC5(), "ddMMyyyy"));
		tvExpireDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(
				marginContract.getC4(), "ddMMyyyy"));
		tvLendingCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginContract.getC27())));
		tvDuNoConLai.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginContract.getC28())));

		// Sum of four contract fields; for 1000, 200, 0 and 50 the label shows 1250 with group
		// separators.
		double tinhVayDuKien =
				Double.parseDouble(marginContract.getC37())
				+ Double.parseDouble(marginContract.getC38())
				+ Double.parseDouble(marginContract.getC39())
				+ Double.parseDouble(marginContract.getC40());

		tvLaiVayDuTinh.setText(StringUtils.formatSeparatorGroup(tinhVayDuKien));

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "N" stops the flow with a warning. Otherwise an OTP-enabled user with no OTP in
				// the session is first asked for one, and in every other case the confirm dialog
				// opens at once.
				if(marginContract.getC51().equals("N")) {
					new StandardDialog.StandardDialogBuilder(getActivity())
							.setMessage(R.string.warning_margin_postponse)
							.show();
				}else {
					if (AccountHelper.getInstance().getUserInfo().isOtpAuthen()
							&& StringUtils.isNullString(SessionUtils.getInstance().getOtp()))
						((ALTPresenterImpl)altPresenter).showOTPDialog();
					else
						showRefundDialog();
				}
			}
		});

	}

	/**
	 * The dialog supplies the OTP code. The request sends the contract number, the second contract
	 * field and that code under KEY_ADD_POSTPONE, with operation "I", on behalf of the sub-account
	 * from step 1.
	 */
	private void showRefundDialog() {
		MarginPostponeConfirmDialog marginPostponeConfirmDialog = new MarginPostponeConfirmDialog(getActivity()) {
			@Override
			public void OnConfirm(String otpCode) {
				String[] mParams = new String[] {
						marginContract.getC0(),//So HD
						marginContract.getC1(),
						otpCode
				};

				IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ADD_POSTPONE, SocketHeader.REQ_MSG.toString(),
						"ALTxLendingMargin", "ALTxLendingMargin_1404_1",
						mParams, subAccountInfo);
				ioServiceHandle.setOperation("I");
				altPresenter.sendRequest(ioServiceHandle);
			}
		};

		marginPostponeConfirmDialog.show();
		marginPostponeConfirmDialog.setParams(marginContract);
	}

	@Override
	public VerificationError verifyStep() {
		// Returning null means no verification error, so the stepper never blocks on this step.
		return null;
	}

	@Override
	public void onSelected() {

	}

	@Override
	public void onError(@NonNull VerificationError error) {

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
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
		// Timeout handling is left to BaseFragment; a late reply still arrives through
		// onResponseAfterTimeout.
		super.onTimeout();
	}

	/* Callback khi xac thuc OTP thanh cong */
	@Override
	public void onAuthenSuccess() {
		// Reached after the presenter's OTP dialog succeeds, and continues the flow the confirm
		// button started.
		showRefundDialog();
	}


	@Override
	public void onResponse(SocketServiceResponse response) {
		processResponseData(response);
	}

	@Override
	public void onResponseAfterTimeout(SocketServiceResponse response) {
		processResponseData(response);
	}




	private void processResponseData(SocketServiceResponse socketServiceResponse) {
		// The server message is shown whatever the result. Only a "1" result makes the positive
		// button reset the host activity, which therefore must be a MarginPostponeActivity.
		if(socketServiceResponse.getOptionalKey().equals(KEY_ADD_POSTPONE)) {
			new StandardDialog.StandardDialogBuilder(getActivity())
					.setMessage(socketServiceResponse.getF5Message())
					.onPositive(new StandardDialog.ButtonCallback() {
						@Override
						public void onClick(StandardDialog dialog, DialogAction action) {
							if (socketServiceResponse.getF6Result().equals("1")) {
								((MarginPostponeActivity)getActivity()).reset();
							}
						}
					})
					.show();
		}

	}
}
