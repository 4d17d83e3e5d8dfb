/*
 * Receives one notice when OTP authentication succeeds.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

/**
 * Callback Authentication
 */
public interface OtpAuthenticationCallback {
    void onAuthenSuccess();
}
