package vn.elrotor.atradingsystem.base.presenter.trading;

/**
 * Get result of OTPCallback from screens which use OtpDialog to get OTP
 */
public interface OpenAccountOtpProtocol {

    /**
     * Unlike OtpPresenterProtocol, success carries the OTP text entered.
     */
    void onOtpAuthSuccess(String resultOTP);

    void onOtpAuthFailed();

    void onSkipOtp();

    void onOtpTimeOut();
}
