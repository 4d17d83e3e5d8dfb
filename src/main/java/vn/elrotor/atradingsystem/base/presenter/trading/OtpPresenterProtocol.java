/*
 * Reports how an OTP dialog ended: success, failure, skip or timeout.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

public interface OtpPresenterProtocol {
    void onOtpAuthSuccess();
    void onOtpAuthFailed();
    void onSkipOtp();
    void onOtpTimeOut();
}
