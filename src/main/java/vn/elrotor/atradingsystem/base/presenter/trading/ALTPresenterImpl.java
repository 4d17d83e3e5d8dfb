/*
 * Wraps each service request in a timeout and routes replies back to one caller. sendRequest
 * registers with EventBus, remembers the handle's key, shows loading, starts the countdown and
 * emits through ALTInteractorImpl. Replies arrive on the main thread in onSocketServiceResponse,
 * and only those matching the latest key are handled. An in-time reply with code 080128 and data
 * opens an OtpPresenter instead of going to the caller. A reply after the countdown goes to
 * onResponseAfterTimeout. The OTP callbacks hide loading, and success also notifies the optional
 * OtpAuthenticationCallback; onDestroy unregisters the presenter and drops the view.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import android.content.Context;
import android.os.CountDownTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class ALTPresenterImpl implements ALTPresenter, OtpPresenterProtocol {
    String TAG = ALTPresenterImpl.class.getSimpleName();

    private final ALTInteractor altInteractor;
    private final OnALTPresenterResponse onALTPresenterRes;

    private ALTView aLTView;
    private CountDownTimer countDownTimer;
    /**
     * Holds only the key of the last request sent; a second sendRequest before a reply replaces
     * it, so the earlier reply is ignored.
     */
    private String REQUEST_KEY;
    private Context context;
    OtpPresenter otpPresenter;
    /**
     * True from sendRequest until the countdown finishes, and it marks a reply as in time. cancel
     * does not call onFinish, so after a reply it stays true.
     */
    private boolean isTimerTick;
    /**
     * True while a request awaits a reply or timeout; setiTimeoutRequest reads it to decide
     * whether to restart the timer.
     */
    private boolean isRequestPending;

    /**
     * Value is in seconds; the five-argument constructor overrides it.
     */
    int iTimeoutRequest = 15;   //default 15 (second)
    private OtpAuthenticationCallback otpAuthenticationCallback;

    public void setOtpAuthenticationCallback(OtpAuthenticationCallback otpAuthenticationCallback) {
        this.otpAuthenticationCallback = otpAuthenticationCallback;
    }

    public ALTPresenterImpl(Context context, ALTView aLTView, OtpAuthenticationCallback otpAuthenticationCallback,
                            OnALTPresenterResponse onALTPresenterRes, int requestTimer) {
        // The chained constructors have already built a timer with the default 15 seconds, so the
        // timer is built again below with the given value.
        this(context, aLTView, otpAuthenticationCallback, onALTPresenterRes);
        this.iTimeoutRequest = requestTimer;
        // re-instance the countdownTimer with the given timeout
        initRequestTimer();
    }

    public ALTPresenterImpl(Context context, ALTView aLTView, OtpAuthenticationCallback otpAuthenticationCallback,
                            OnALTPresenterResponse onALTPresenterRes) {
        this(context, aLTView, onALTPresenterRes);
        this.otpAuthenticationCallback = otpAuthenticationCallback;
    }

    public ALTPresenterImpl(Context context, ALTView aLTView, OnALTPresenterResponse onALTPresenterRes) {
        this(aLTView, onALTPresenterRes);
        this.context = context;
    }

    public ALTPresenterImpl(ALTView aLTView, OnALTPresenterResponse onALTPresenterRes) {
        this.aLTView = aLTView;
        this.altInteractor = new ALTInteractorImpl();
        this.onALTPresenterRes = onALTPresenterRes;

        initRequestTimer();
    }

    private void initRequestTimer() {
        // Seconds are converted to milliseconds with a 500 ms tick; for example, 15 gives a 15000
        // ms countdown.
        countDownTimer = new CountDownTimer(iTimeoutRequest * 1000, 500) {
            @Override
            public void onTick(long l) {
                isTimerTick = true;
            }

            @Override
            public void onFinish() {
                isTimerTick = false;
                isRequestPending = false;
                // Once onDestroy has cleared the view, a finishing timer no longer reports
                // onTimeout to the caller.
                if (aLTView != null) {
                    aLTView.hideLoading();
                    onALTPresenterRes.onTimeout();
                }
            }
        };
    }

    @Override
    public void sendRequest(IOServiceHandle serviceHandle) {
        // Registers on the first send. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            // While registered, EventBus holds this instance and delivers every
            // SocketServiceResponse to it until onDestroy.
            EventBus.getDefault().register(this);
        }
        
        REQUEST_KEY = serviceHandle.getOptionalKey();
        if (aLTView != null) {
            aLTView.showLoading();
        }
        
        // cai nay de back ve luc sau khi onResponse
        isTimerTick = true;
        // isTimerTick is set here instead of waiting for the first onTick, so a reply that comes
        // before the first tick still counts as in time.
        isRequestPending = true;
        countDownTimer.start();
        
        altInteractor.sendRequest(serviceHandle);
    }

    @Override
    public void onDestroy() {
        // The timer is not cancelled here; the view null checks keep its onFinish from touching
        // the view or the caller.
        aLTView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        // Only a response whose key matches cancels the timer.
        if (socketServiceResponse.getOptionalKey().equals(REQUEST_KEY)) {
            countDownTimer.cancel();
            isRequestPending = false;
            // Loading is hidden when F2Packet is blank or at most 0; for example, "3" keeps it
            // shown and "0" hides it. A non-numeric value makes parseInt throw out of this
            // handler.
            if (socketServiceResponse.getF2Packet().trim().isEmpty() || Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                if (aLTView != null) {
                    aLTView.hideLoading();
                }
            }
            
            if (isTimerTick) {
                // success
                if (socketServiceResponse.getF6Result().equals("1")) {
                    onALTPresenterRes.onResponse(socketServiceResponse);
                } else if (socketServiceResponse.getF4Code().equals("080128")) {
                    if (!socketServiceResponse.getF3Data().trim().isEmpty()) {
                        try {
                            // An empty list or a failed parse throws into the catch, which falls
                            // back to passing the raw reply to the caller.
                            StandardResModel standardResModel = (StandardResModel) StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()).get(0);
                            standardResModel.setC4(socketServiceResponse.getF5Message());
                
                            showOTPDialog(standardResModel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onALTPresenterRes.onResponse(socketServiceResponse);
                        }
                    } else {
                        onALTPresenterRes.onResponse(socketServiceResponse);
                    }
                } else if (socketServiceResponse.getF4Code().trim().equals("XXXXX0")) {
                    if (aLTView != null) {
                        aLTView.hideLoading();
                    }
                } else {
                    onALTPresenterRes.onResponse(socketServiceResponse);
                }
            } else if (!socketServiceResponse.getF4Code().trim().equals("XXXXX0")) {
                onALTPresenterRes.onResponseAfterTimeout(socketServiceResponse);
            }
        }
    }

    /**
     * Rebuilds the timer; a pending request's timer restarts with the new value.
     */
    public void setiTimeoutRequest(int iTimeoutRequest) {
        this.iTimeoutRequest = iTimeoutRequest;
        // re-instance the countdownTimer
        countDownTimer.cancel();
        initRequestTimer();
        if (isRequestPending) {
            // The new timer runs its full length from this call; for example, changing to 30 while
            // a request is pending ends the wait 30 s after this point.
            countDownTimer.start();
        }
    }

    void showOTPDialog(StandardResModel otpAuthResponse){
        // A new OtpPresenter is built on each call, with this instance as its protocol and the
        // context the constructor received, which is null for the two-argument constructor.
        this.otpPresenter = new OtpPresenter(this.context, this);
        this.otpPresenter.showOTPDialog(otpAuthResponse);
    }

    public void showOTPDialog(){
        // Opens the OTP dialog without a server-supplied model.
        this.otpPresenter = new OtpPresenter(this.context, this);
        this.otpPresenter.showOTPDialog(null);
    }

    @Override
    public void onOtpAuthSuccess() {
        // All four OTP outcomes hide loading; only success also notifies the authentication
        // callback, and only when one was supplied.
        if (aLTView != null) {
            aLTView.hideLoading();
        }
        if (otpAuthenticationCallback != null) {
            otpAuthenticationCallback.onAuthenSuccess();
        }
    }

    @Override
    public void onOtpAuthFailed() {
        if (aLTView != null) {
            aLTView.hideLoading();
        }
    }

    @Override
    public void onSkipOtp() {
        if (aLTView != null) {
            aLTView.hideLoading();
        }
    }

    @Override
    public void onOtpTimeOut() {
        if (aLTView != null) {
            aLTView.hideLoading();
        }
    }
}
