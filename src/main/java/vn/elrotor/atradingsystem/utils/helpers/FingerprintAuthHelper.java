/*
 * Runs fingerprint scans through the platform FingerprintManager and turns their results into
 * calls on a FingerPrintAuthCallback. startFingerprintAuth first cancels any running scan, then
 * checks API level, hardware and enrollment, reporting the first missing one and stopping there.
 * Each scan owns its own CancellationSignal, and mCancellationSignal and isScanning describe only
 * the latest one. endScan clears them only for a callback from that scan, so late callbacks from a
 * cancelled scan cannot reset a newer one.
 */
package vn.elrotor.atradingsystem.utils.helpers;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import vn.elrotor.atradingsystem.modules.authen.FingerPrintAuthCallback;

public class FingerprintAuthHelper {

    /**
     * Passed as the first argument of onAuthFailed: RECOVERABLE_ERROR for help messages,
     * NON_RECOVERABLE_ERROR for errors, CANNOT_RECOGNIZE_ERROR for a finger that did not match.
     */
    private static final int RECOVERABLE_ERROR = 843;
    private static final int NON_RECOVERABLE_ERROR = 566;
    private static final int CANNOT_RECOGNIZE_ERROR = 456;

    private CancellationSignal mCancellationSignal;
    private FingerPrintAuthCallback mCallback;
    private Context mContext;
    private boolean isScanning;

    private FingerprintAuthHelper(Context context, FingerPrintAuthCallback fingerPrintAuthCallback) {
        this.mCallback = fingerPrintAuthCallback;
        this.mContext = context;
    }

    /**
     * Returns a new helper on each call, so scan state is never shared between callers.
     */
    public static FingerprintAuthHelper getHelper(Context context, FingerPrintAuthCallback fingerPrintAuthCallback) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null.");
        if (fingerPrintAuthCallback == null)
            throw new IllegalArgumentException("FingerPrintAuthCallback cannot be null.");
        return new FingerprintAuthHelper(context, fingerPrintAuthCallback);
    }

    /**
     * Hardware is checked before enrollment, so a device lacking both reports only
     * onNoFingerPrintHardwareFound; every false result comes with exactly one callback.
     */
    private boolean checkFingerPrintAvailability(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            if (!manager.isHardwareDetected()) {
                mCallback.onNoFingerPrintHardwareFound();
                return false;
            }
            if (!manager.hasEnrolledFingerprints()) {
                mCallback.onNoFingerPrintRegistered();
                return false;
            }
            return true;
        } else {
            mCallback.onBelowMarshmallow();
        }
        return false;
    }

    public void startFingerprintAuth() {
        if (isScanning)
            stopFingerprintAuth();
        // When unavailable, the reason was already sent to the callback and isScanning is false,
        // since any earlier scan was stopped above.
        if (!checkFingerPrintAvailability(mContext)) return;
        FingerprintManager fingerPrintManager =
                (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        // Kept in a final local so each callback below knows which scan it belongs to after
        // mCancellationSignal moves on to a newer scan.
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        fingerPrintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A scan cancelled through this helper is not reported.
                if (signal.isCanceled()) return;
                endScan(signal);

                mCallback.onAuthFailed(NON_RECOVERABLE_ERROR, errString.toString());
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

                // Help messages do not end the scan, so isScanning stays true and the sensor keeps
                // listening; a non-matching finger below behaves the same way.
                mCallback.onAuthFailed(RECOVERABLE_ERROR, helpString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                mCallback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, null);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                endScan(signal);
                mCallback.onAuthSuccess();
            }
        }, null);
        // Only stopFingerprintAuth and endScan reset this flag.
        isScanning = true;
    }

    /**
     * Does nothing if no scan was started. A scan that ends by success or error also clears
     * isScanning.
     */
    public void stopFingerprintAuth() {
        if (mCancellationSignal != null) {
            isScanning = false;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Compares by identity: a callback from an older scan finds a different or null signal and
     * changes nothing.
     */
    private void endScan(CancellationSignal signal) {
        if (mCancellationSignal == signal) {
            isScanning = false;
            mCancellationSignal = null;
        }
    }
}
