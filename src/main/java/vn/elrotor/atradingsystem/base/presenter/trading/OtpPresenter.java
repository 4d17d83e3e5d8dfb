/*
 * Runs the OTP dialog: it shows an OtpConfirmDialog, asks the server for a code with
 * ALTxCommon_OTP_General and checks the entered code with ALTxCommon_OTP_verify. Both requests go
 * through its own ALTPresenterImpl, for which it is the response listener, and two random
 * per-instance keys tell the replies apart. Outcomes go to the OtpPresenterProtocol, and the
 * encrypted OTP is saved in the session after a verification succeeds. showOTPDialog must be
 * called before any reply arrives, because the reply handlers use the dialog.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;

import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.OtpConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class OtpPresenter implements ALTPresenter.OnALTPresenterResponse {
    String TAG = OtpPresenter.class.getSimpleName();
    /**
     * Random for each instance, so replies to this presenter's code and verify requests can be
     * told apart.
     */
    String KEY_OTP_AUTHENTICATION = StringUtils.random();
    String KEY_OTP_GENERAL = StringUtils.random();
    DataCryption dataCryption = new DataCryption();
    String otpGenMessage = "";
    /**
     * Cleared each time the dialog opens, set when a code is sent, and saved to the session on a
     * verify success or a late verify reply.
     */
    String otpEncrypted = "";
    Context context;
    OtpConfirmDialog otpConfirmDialog;
    CountDownTimer otpCountDownTimer;
    ALTPresenterImpl altPresenter;
    OtpPresenterProtocol otpPresenterProtocol;
    /**
     * Does nothing, so the inner presenter shows no loading; the dialog itself shows progress.
     */
    ALTView altView = new ALTView() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }
    };

    public OtpPresenter(Context context,OtpPresenterProtocol otpPresenterProtocol){
        this.context = context;
        this.otpPresenterProtocol = otpPresenterProtocol;
        altPresenter = new ALTPresenterImpl(altView, this);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        // A successful code reply updates the dialog only while it is showing: it enables confirm
        // and restarts the timer with the first record's C0 parsed as an integer. Parse errors are
        // only printed, which leaves the old timer cancelled.
        if (response.getOptionalKey().equals(KEY_OTP_GENERAL)) {
            if (response.getF6Result().equals("1")){
                otpGenMessage = response.getF5Message();
                if(otpConfirmDialog.isShowing()) {
                    otpConfirmDialog.cancelOtpTimer();
                    otpConfirmDialog.setConfirmAction(true);
                    try {
                        List<StandardResModel> standardResModels = StandardResModel.getStandardResModels(response.getF3Data());
                        StandardResModel standardResModel = standardResModels.get(0); // Get first index data
                        otpConfirmDialog.setOtpMessage(standardResModel, response.getF5Message());
                        otpConfirmDialog.restartOtpTimer(Integer.parseInt(standardResModel.getC0()));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                new StandardDialog.StandardDialogBuilder(context)
                        .setMessage(response.getF5Message())
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_OTP_AUTHENTICATION)) {
            // OTP verification result
            if (response.getF6Result().equals("1")) {
                // On success the dialog closes before the protocol is told, and the encrypted code
                // is stored for later requests.
                if(otpConfirmDialog.isShowing())
                    otpConfirmDialog.dismiss();

                SessionUtils.getInstance().setOtp(otpEncrypted);
                otpPresenterProtocol.onOtpAuthSuccess();
            } else if (response.getF4Code().equals("080009")) // Insufficient authority for operation (OTP cho phep 3 lan, he thong thong bao)
            {
                // This code and 080005 are handled the same way: the dialog closes, and failure is
                // reported only when the message's positive button is pressed.
                if(otpConfirmDialog.isShowing())
                    otpConfirmDialog.dismiss();
                new StandardDialog.StandardDialogBuilder(context)
                        .setMessage(response.getF5Message())
                        .onPositive((dialog, action) -> otpPresenterProtocol.onOtpAuthFailed())
                        .show();
            } else if (response.getF4Code().equals("080005")) // Invalid registration (OTP khoa sau 3 lan sai, he thong thong bao)
            {
                if(otpConfirmDialog.isShowing())
                    otpConfirmDialog.dismiss();
                new StandardDialog.StandardDialogBuilder(context)
                        .setMessage(response.getF5Message())
                        .onPositive((dialog, action) -> otpPresenterProtocol.onOtpAuthFailed())
                        .show();
            } else { // OTP Authentication Response message (Update dialog status: Sai OTP..)
                // Any other verify failure keeps the dialog open with the server's message, so the
                // user can try again; the protocol is not told.
                otpConfirmDialog.setOtpMessage(response.getF5Message());
            }
        }
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // A code reply that comes after the timeout counts as an OTP timeout, while a late verify
        // reply only saves the encrypted code and tells no one.
        if(socketServiceResponse.getOptionalKey().equals(KEY_OTP_GENERAL)) {
            otpPresenterProtocol.onOtpTimeOut();
        } else if(socketServiceResponse.getOptionalKey().equals(KEY_OTP_AUTHENTICATION)){
            // Cannot say the result. Just save OTP and continue performing logic
            SessionUtils.getInstance().setOtp(otpEncrypted);
        }
    }

    /**
     * Nothing is reported when no reply comes in time.
     */
    @Override
    public void onTimeout() {

    }

    public void showOTPDialog(StandardResModel standardResModel) {
        otpEncrypted = "";
        String message = "";
        if (standardResModel != null)
            message = standardResModel.getC4(); // Get message

        // Skip and expiry both report onSkipOtp; creation asks for a new code.
        otpConfirmDialog = new OtpConfirmDialog(context) {
            @Override
            public void onOtpConfirm(String otpText) {
                OtpPresenter.this.sendOtpAuthentication(otpText);
            }

            @Override
            public void onSkip() {
                otpPresenterProtocol.onSkipOtp();
            }

            @Override
            public void onOtpCreation() {
                OtpPresenter.this.getOtpCode();
            }

            @Override
            public void onOtpExpire() {
                otpPresenterProtocol.onSkipOtp();
            }
        };
        otpConfirmDialog.show();

        // User info must be present. OTP type "3" leaves confirm disabled and asks for no code;
        // every other type enables confirm, starts the timer and requests a code at once.
        if (AccountHelper.getInstance().getUserInfo().getOtpType().equals("3")) {
            otpConfirmDialog.setConfirmAction(false);
        } else {
            otpConfirmDialog.setConfirmAction(true);
            otpConfirmDialog.restartOtpTimer(69); // Restart OTP timeout
            this.getOtpCode();
        }
        // The record is passed on even when null; a null or empty message becomes an empty string.
        otpConfirmDialog.setOtpMessage(standardResModel, !StringUtils.isNullString(message) ? message : ""); // Update content for OTP
    }

    private void sendOtpAuthentication(String otpText) {
        Log.d("OTP_FLOW", "sendOtpAuthentication");
        try {
            // Only the encrypted form is sent and kept; if encryption throws, the error is
            // printed, nothing is sent, and the dialog stays open.
            otpEncrypted = dataCryption.encryptString(otpText);
            String[] params = {otpEncrypted};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(context,
                    KEY_OTP_AUTHENTICATION, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_OTP_verify", params);
            ioServiceHandle.setOperation("U");

            altPresenter.sendRequest(ioServiceHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getOtpCode() {
        String clientID = AccountHelper.getInstance().getUserInfo().getC0();
        // F2 = "GEN" reset code; otherwise get informations or other balances (lay thong tin hoac con so khac)
        String param2 = "GEN";
        String[] params = {clientID, param2};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(context,
                KEY_OTP_GENERAL, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_OTP_General", params);
        // The code request uses operation "I" and verification uses "U".
        ioServiceHandle.setOperation("I");
        altPresenter.sendRequest(ioServiceHandle);
    }
}
