/*
 * Fingerprint authentication outcomes: missing hardware or enrollment, platform too old, success,
 * or failure.
 */
package vn.elrotor.atradingsystem.modules.authen;

public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();
    
    void onNoFingerPrintRegistered();
    
    void onBelowMarshmallow();
    
    void onAuthSuccess();
    
    void onAuthFailed(int errorCode, String errorMessage);
}
