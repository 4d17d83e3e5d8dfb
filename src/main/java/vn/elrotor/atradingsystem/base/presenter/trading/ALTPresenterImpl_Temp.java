/*
 * Sends socket service requests through an ALTInteractorImpl and listens for their replies on the
 * EventBus main thread, matching each reply to the latest request by its optional key. Each
 * request shows loading on the view and starts a countdown; if the countdown finishes first,
 * onTimeout is reported. When a reply says the session is not logged in, the status becomes FAILED
 * and it logs in again with the stored encrypted password, up to three attempts. After a
 * successful login it replays the last request. Replies that ask for OTP open an OtpPresenter
 * dialog, whose result comes back through the OtpPresenterProtocol methods, and a successful OTP
 * reaches the OtpAuthenticationCallback.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class ALTPresenterImpl_Temp implements ALTPresenter, OtpPresenterProtocol {
    String TAG = ALTPresenterImpl_Temp.class.getSimpleName();
    /**
     * Optional key that marks login requests, so onSocketServiceResponse sends any reply carrying
     * it down the login branch, even a normal request that happens to use the same key.
     */
    private final String KEY_LOGIN = "KEY_LOGIN";

    private Context context;
    private ALTView aLTView;
    private CountDownTimer countDownTimer;
    private CountDownTimer loginCountDownTimer;
    private ALTInteractor altInteractor;
    /**
     * In seconds, and read only when initRequestTimer builds the timer, so a change takes effect
     * only through setiTimeoutRequest.
     */
    private int iTimeoutRequest = 15; // Default is 15s
    /**
     * Counts login attempts since the last successful login: it goes up only after the password
     * check passes and is reset in onAuthenticateSuccess; the XXXXX5 branch retries only while it
     * is below 3.
     */
    private int iLoginError = 0;
    /**
     * Key of the latest normal request; replies with any other key are ignored, so once a newer
     * request is sent, replies to the older one are dropped. It also keys the made-up failure
     * reply in onAuthenticateFailed.
     */
    private String REQUEST_KEY;
    private ALTPresenter.OnALTPresenterResponse onALTPresenterRes;
    private OtpAuthenticationCallback otpAuthenticationCallback;
    /**
     * The request replayed by onAuthenticateSuccess after a login succeeds.
     */
    private IOServiceHandle latestIOServiceHandle;
    private OtpPresenter otpPresenter;

    /**
     * Builds both timers from the default 15 s timeout and sets no context; the constructors that
     * take a Context chain here and assign it afterwards.
     */
    public ALTPresenterImpl_Temp(ALTView aLTView, ALTPresenter.OnALTPresenterResponse onALTPresenterRes) {
        this.aLTView = aLTView;
        this.altInteractor = new ALTInteractorImpl();
        this.onALTPresenterRes = onALTPresenterRes;
        this.initRequestTimer();
        this.initLoginRequestTimer();
    }

    /**
     * Replaces the default timeout after the chain has built the timers, so the request timer is
     * rebuilt; for example, 30 gives a 30000 ms countdown.
     */
    public ALTPresenterImpl_Temp(Context context, ALTView aLTView, OtpAuthenticationCallback otpAuthenticationCallback,
                                 ALTPresenter.OnALTPresenterResponse onALTPresenterRes, int iTimeoutRequest) {
        this(context, aLTView, otpAuthenticationCallback, onALTPresenterRes);
        this.setiTimeoutRequest(iTimeoutRequest);
    }

    public ALTPresenterImpl_Temp(Context context, ALTView aLTView, OtpAuthenticationCallback otpAuthenticationCallback,
                                 ALTPresenter.OnALTPresenterResponse onALTPresenterRes) {
        this(context, aLTView, onALTPresenterRes);
        this.otpAuthenticationCallback = otpAuthenticationCallback;
    }

    /**
     * Context is assigned after the timers are built, which is fine because the timers never read
     * it.
     */
    public ALTPresenterImpl_Temp(Context context, ALTView aLTView,
                                 ALTPresenter.OnALTPresenterResponse onALTPresenterRes) {
        this(aLTView, onALTPresenterRes);
        this.context = context;
    }

    private void initRequestTimer() {
        // Runs for iTimeoutRequest * 1000 ms (15 gives 15000), and ticks do nothing; each
        // request's start() begins a fresh countdown. Once onDestroy has nulled the view,
        // finishing reports nothing.
        countDownTimer = new CountDownTimer(iTimeoutRequest * 1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (aLTView != null) {
                    aLTView.hideLoading();
                    onALTPresenterRes.onTimeout();
                }
            }
        };
    }

    private void initLoginRequestTimer() {
        // Fixed at 15 s whatever iTimeoutRequest is, and only logs the seconds left on each 1 s
        // tick.
        loginCountDownTimer = new CountDownTimer(15 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "loginCountDownTimer is ticking: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                if (aLTView != null) {
                    aLTView.hideLoading();
                    onALTPresenterRes.onTimeout();
                }
            }

        };
    }

    /**
     * No user info or SUCCESS sends at once. AUTHENTICATING sends after 5 s without checking the
     * status again. FAILED keeps this handle and starts a login; the handle is replayed after a
     * successful login. Any other status sends nothing.
     */
    @Override
    public void sendRequest(final IOServiceHandle ioServiceHandle) {
        if (AccountHelper.getInstance().getUserInfo() == null) { // Not Login Yet
            latestIOServiceHandle = ioServiceHandle;
            sendNormalRequest(ioServiceHandle);

        } else if (AuthenticationManager.getInstance().getAuthenticationStatus().equalsName(AuthenticationManager.AuthenticationStatus.SUCCESS.toString())) {
            latestIOServiceHandle = ioServiceHandle;
            sendNormalRequest(ioServiceHandle);

        } else if (AuthenticationManager.getInstance().getAuthenticationStatus().equalsName(AuthenticationManager.AuthenticationStatus.AUTHENTICATING.toString())) {
            // The handler binds to the calling thread's Looper, so sendRequest must run on a
            // Looper thread; each call made while AUTHENTICATING queues its own delayed send.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    latestIOServiceHandle = ioServiceHandle;
                    sendNormalRequest(ioServiceHandle);
                }
            }, 5000);

        } else if (AuthenticationManager.getInstance().getAuthenticationStatus().equalsName(AuthenticationManager.AuthenticationStatus.FAILED.toString())) {
            // Stored before logging in so that onAuthenticateSuccess can replay it.
            latestIOServiceHandle = ioServiceHandle;
            this.sendLoginRequest();
        }
    }

    private void registerEventBus() {
        Log.d(TAG, "registerEventBus");
        // EventBus throws if a subscriber registers twice, and both send paths call this method.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void sendNormalRequest(IOServiceHandle ioServiceHandle) {
        Log.d(TAG, "sendLoginRequest ServiceName: " + ioServiceHandle.getServiceName());

        // Registers before sending so a fast reply still reaches onSocketServiceResponse.
        registerEventBus();

        // Set before the send, so the reply can match it.
        REQUEST_KEY = ioServiceHandle.getOptionalKey();
        if (aLTView != null)
            aLTView.showLoading();
        countDownTimer.start(); // Call countDownTimer when requesting
        altInteractor.sendRequest(ioServiceHandle);
    }

    private void sendLoginRequest() {
        Log.d(TAG, "sendLoginRequest");

        UserInfoItem userInfo = AccountHelper.getInstance().getUserInfo();
        String userPassEncrypt = SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", "");
        // With no stored password it fails straight away, and the attempt is not counted against
        // iLoginError.
        if (StringUtils.isNullString(userPassEncrypt)) {
            Log.d(TAG, "userPassEncrypt is EMPTY");
            this.onAuthenticateFailed();
            return;
        }
        iLoginError++;

        registerEventBus();

        if (aLTView != null)
            aLTView.showLoading();

        this.restartLoginCountDownTimer();

        // Parameter order is the user info's C0, the encrypted password, the app token ID and the
        // device info. The login reply is matched by KEY_LOGIN, so REQUEST_KEY keeps the original
        // request's key for the replay.
        String[] params = {userInfo.getC0(), userPassEncrypt, SessionUtils.getInstance().getAppTokenID(), DeviceInfoUtils.getDeviceInfo(context)};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(context,
                KEY_LOGIN, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_Login", params);
        altInteractor.sendRequest(ioServiceHandle);
    }

    private void restartLoginCountDownTimer() {
        Log.d(TAG, "restartLoginCountDownTimer");
        if (loginCountDownTimer != null) {
            // Cancelling first makes sure an earlier attempt's countdown cannot fire in the middle
            // of this one.
            loginCountDownTimer.cancel();
            loginCountDownTimer.start(); // Restart count
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // With the view null, both timers' onFinish and every loading call become no-ops.
        aLTView = null;
        Log.d(TAG, "onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // Only a login reply or a reply whose key matches cancels the request timer.
        String json = new Gson().toJson(socketServiceResponse);
        // Logs at most the first 300 characters of the reply.
        Log.d(TAG, "onSocketServiceResponse json: " + json.substring(0, Math.min(json.length(), 300)));
        if (socketServiceResponse.getOptionalKey().equals(KEY_LOGIN)) {
            // Handle Response for Request from Login
            loginCountDownTimer.cancel();
            // A login reply ends both countdowns, because the login stands in for the pending
            // request.
            countDownTimer.cancel();

            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "onSocketServiceResponse Re-Login Success");
                this.onAuthenticateSuccess();
            } else if (socketServiceResponse.getF4Code().equals("XXXXX2")) { // User has already logged in
                this.onAuthenticateSuccess();
            } else if (socketServiceResponse.getF4Code().equals("999999")) { // Internet access lost while logging in
                Log.d(TAG, "onSocketServiceResponse NO_INTERNET_ACCESS_ERROR_CODE");
                // Passed to the listener unchanged, still keyed KEY_LOGIN.
                this.onResponse(socketServiceResponse);
            } else {
                this.onAuthenticateFailed();
            }
        } else {
            // A non-matching reply leaves the subscription and the request timer running.
            if (socketServiceResponse.getOptionalKey().equals(REQUEST_KEY)) {
                countDownTimer.cancel();
                // An empty F2Packet or one of 0 or less marks the last packet; "3" keeps loading
                // shown and "0" hides it. A non-numeric value throws NumberFormatException out of
                // this handler.
                if (socketServiceResponse.getF2Packet().trim().isEmpty() || Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                    if (aLTView != null)
                        aLTView.hideLoading();
                }

                if (socketServiceResponse.getF6Result().equals("1")) {
                    this.onResponse(socketServiceResponse);
                } else if (socketServiceResponse.getF4Code().equals("080128")) {
                    // The first record of F3Data, with F5Message copied into C4, opens the OTP
                    // dialog instead of calling the listener. On parse errors or no records the
                    // reply is passed on, and empty data is passed on as is.
                    if (!socketServiceResponse.getF3Data().trim().isEmpty()) {
                        try {
                            List<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
                            StandardResModel standardResModel = standardResModels.get(0); // Get first item
                            standardResModel.setC4(socketServiceResponse.getF5Message());
                            this.showOTPDialog(standardResModel);

                        } catch (Exception e) {
                            e.printStackTrace();
                            this.onResponse(socketServiceResponse);
                        }
                    } else {
                        this.onResponse(socketServiceResponse);
                    }
                } else if (socketServiceResponse.getF4Code().equals("XXXXX5")) { // User has not logged in or log out
                    AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);
                    // With 0, 1 or 2 earlier attempts, another login is sent; at 3 the reply
                    // reaches the listener with the relogin message instead.
                    if (iLoginError < 3) {
                        this.sendLoginRequest(); // Retry login
                        return; // Stay subscribed for the login reply
                    } else {
                        socketServiceResponse.setF5Message(context.getString(R.string.request_failed_relogin));
                        this.onResponse(socketServiceResponse);
                    }
                } else {
                    this.onResponse(socketServiceResponse);
                }
                // Unsubscribes only after the last packet, so later packets of a multi-packet
                // reply still arrive.
                if (socketServiceResponse.getF2Packet().trim().isEmpty() || Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                    this.unregisterEventBus();
                }
            }
        }
    }

    public void setiTimeoutRequest(int iTimeoutRequest) {
        this.iTimeoutRequest = iTimeoutRequest;
        // The old timer is cancelled before it is replaced, so its pending finish cannot fire. The
        // new one starts only with the next request.
        countDownTimer.cancel();
        this.initRequestTimer();
    }

    void showOTPDialog(StandardResModel standardResModel) {
        // A fresh OtpPresenter is made for each dialog, with this presenter receiving its outcome.
        otpPresenter = new OtpPresenter(context, this);
        otpPresenter.showOTPDialog(standardResModel);
    }

    public void showOTPDialog() {
        otpPresenter = new OtpPresenter(context, this);
        // With no record, the dialog opens with an empty message.
        otpPresenter.showOTPDialog(null);
    }

    @Override
    public void onOtpAuthSuccess() {
        // Get OTP Success
        if (aLTView != null)
            aLTView.hideLoading();

        // Only the constructors that take an OtpAuthenticationCallback set it, so with the others
        // a successful OTP just hides loading.
        if (otpAuthenticationCallback != null)
            otpAuthenticationCallback.onAuthenSuccess();
    }

    @Override
    public void onOtpAuthFailed() {
        // OTP failure, skip and timeout only hide loading; the response listener is not told.
        if (aLTView != null)
            aLTView.hideLoading();
    }

    @Override
    public void onSkipOtp() {
        if (aLTView != null)
            aLTView.hideLoading();
    }

    @Override
    public void onOtpTimeOut() {
        if (aLTView != null)
            aLTView.hideLoading();
    }

    /**
     * sendNormalRequest resets REQUEST_KEY from the replayed handle and starts the request timer
     * again.
     */
    private void onAuthenticateSuccess() {
        iLoginError = 0;
        AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);
        this.sendNormalRequest(latestIOServiceHandle);
    }

    private void onAuthenticateFailed() {
        Log.d(TAG, "onAuthenticateFailed");
        AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);
        // Built to look like a failed final reply to the pending request: result "0", packet "0"
        // and code 999999, carrying the relogin message.
        SocketServiceResponse wrongSessionTokenResponse = new SocketServiceResponse();
        wrongSessionTokenResponse.setOptionalKey(REQUEST_KEY);
        wrongSessionTokenResponse.setF6Result("0");
        wrongSessionTokenResponse.setF2Packet("0");
        wrongSessionTokenResponse.setF4Code("999999");
        wrongSessionTokenResponse.setF5Message(context.getString(R.string.request_failed_relogin));
        this.onResponse(wrongSessionTokenResponse);
    }

    /**
     * Every reply sent to the listener passes through here, so loading is always hidden first;
     * timeouts skip this path and call onTimeout directly.
     */
    private void onResponse(SocketServiceResponse response) {
        if (aLTView != null)
            aLTView.hideLoading();
        onALTPresenterRes.onResponse(response);
    }
}
