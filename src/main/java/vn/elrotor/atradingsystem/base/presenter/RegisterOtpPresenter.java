/*
 * Runs the OTP step of online account opening. showOTPDialog stores the national id and phone
 * number and opens a PIN dialog with an expiry timer. A confirmed PIN is sent with them through an
 * ALTPresenterImpl under this instance's random request key. onResponse then sorts replies that
 * carry that key: result "1" dismisses the dialog and reports success with the entered OTP. Codes
 * 080009 and 080005 dismiss it and show a dialog whose positive button reports failure. Any other
 * reply shows the server message inside the PIN dialog so the user can retry. showOTPDialog must
 * run before any reply arrives, because onResponse uses otpConfirmDialog.
 */
package vn.elrotor.atradingsystem.base.presenter;

import android.content.Context;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OpenAccountOtpProtocol;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.OTPPinViewDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class RegisterOtpPresenter implements ALTPresenter.OnALTPresenterResponse {

    String TAG = RegisterOtpPresenter.class.getSimpleName();

    OpenAccountOtpProtocol openAccountOtpProtocol;
    ALTPresenterImpl altPresenter;
    OTPPinViewDialog otpConfirmDialog;
    Context context;
    /**
     * The key comes from StringUtils.random() and tags this presenter's requests; ALTPresenterImpl
     * and onResponse both compare reply keys against it.
     */
    String KEY_OTP_AUTHENTICATION = StringUtils
            .random();
    
    String otpGenMessage = "";
    String nationID = "";
    String phoneNumber = "";
    /**
     * The last OTP sent, kept so that success can report the value the server accepted.
     */
    String originalOTP = "";

    /**
     * A view whose loading calls do nothing; because it is non-null, ALTPresenterImpl still calls
     * onTimeout when its timer finishes.
     */
    ALTView altView = new ALTView() {
        @Override
        public void showLoading() {
    
        }
    
        @Override
        public void hideLoading() {
    
        }
    };

    public RegisterOtpPresenter(Context context, OpenAccountOtpProtocol openAccountOtpProtocol) {
        this.context = context;
        this.openAccountOtpProtocol = openAccountOtpProtocol;
        altPresenter = new ALTPresenterImpl( altView, this);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_OTP_AUTHENTICATION)) {
            //OTP verified
            if (socketServiceResponse.getF6Result().equals("1")) {
                if (otpConfirmDialog.isShowing()) {
                    otpConfirmDialog.dismiss();
                }
    
                openAccountOtpProtocol.onOtpAuthSuccess(originalOTP);
            }  else if (!socketServiceResponse.getF4Code().equals("080009") && !socketServiceResponse.getF4Code().equals("080005")) {
                otpConfirmDialog.setOtpMessage(socketServiceResponse.getF5Message());
            } else {
                if (otpConfirmDialog.isShowing()) {
                    otpConfirmDialog.dismiss();
                }
    
                new StandardDialog.StandardDialogBuilder(context)
                        .setMessage(socketServiceResponse.getF5Message())
                        .onPositive(((dialog, which) -> {
                            // Failure is reported only when the user presses the positive button,
                            // not when the dialog appears.
                            openAccountOtpProtocol.onOtpAuthFailed();
                        })).show();
            }
        }
    }

    @Override
    public void onTimeout() {
    
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        openAccountOtpProtocol.onOtpTimeOut();
    }
    
    
    public void showOTPDialog( int otpExpiredSecond, String nationID, String mobilePhoneNumber) {
        // These two values are stored first because sendOtpAuthentication reads them for every
        // confirm.
        this.nationID = nationID;
        this.phoneNumber = mobilePhoneNumber;
        String message = context.getString(R.string.otp_sent_to) + " " + mobilePhoneNumber ;
        otpConfirmDialog = new OTPPinViewDialog(context,mobilePhoneNumber) {
            @Override
            public void onOtpConfirm(String otpValue) {
                sendOtpAuthentication(otpValue);
            }
            @Override
            public void onOtpCreation() {
    
            }
    
            @Override
            public void onSkip() {
                openAccountOtpProtocol.onSkipOtp();
            }
    
            @Override
            public void onOtpExpire() {
                openAccountOtpProtocol.onOtpTimeOut();
            }
        };
        otpConfirmDialog.show();
        // The timer is restarted only after show; when it expires, the onOtpExpire callback
        // reports a timeout.
        otpConfirmDialog.restartOtpTimer(otpExpiredSecond);
        otpConfirmDialog.setOtpMessage(null, StringUtils.isNullString(message) ? "" : message);
    }
    
    /**
     * Any exception while building or sending is printed and swallowed, leaving the dialog open
     * without a message.
     */
    private void sendOtpAuthentication(String otpValue) {
        try {
            originalOTP = otpValue;
            // Parameter order is the action name, national id, phone number, then the OTP.
            String[] parameters = { "VERI_OTP_OPN_ACT", nationID, phoneNumber, otpValue };
            
            IOServiceHandle ioServiceHandle = new IOServiceHandle(context, KEY_OTP_AUTHENTICATION,
                    SocketHeader.REQ_MSG.toString(), "ALTxCommon02", "ALTxCommon02_OpenOnlineAct", parameters);
            
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
