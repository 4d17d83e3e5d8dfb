/*
 * Runs fingerprint authentication through a separate inner Dialog, mDialog, which holds the actual
 * UI. show and dismiss are redirected to that inner dialog. The constructor builds the UI and
 * starts the FingerprintAuthHelper right away, so scanning begins before show. The helper reports
 * back through the FingerPrintAuthCallback methods. A success shows the success state and, after
 * SUCCESS_DELAY_MILLIS, calls authenSuccess and dismisses. Failures are counted, and reaching
 * LIMIT_TIME calls authFailed and dismisses. The cancel button and cancelling mDialog call
 * cancelAuthen. The mSelfCancelled flag, set by dismiss, makes later callbacks do nothing.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.modules.authen.FingerPrintAuthCallback;
import vn.elrotor.atradingsystem.utils.helpers.FingerprintAuthHelper;

public abstract class FingerprintAuthenticationDialog extends Dialog implements FingerPrintAuthCallback {

    // Fingerprint authentication helper class
    private FingerprintAuthHelper fingerprintAuthHelper;
    private Context context;
    private Button btnCancel;
    private ImageView imageViewFinger;
    private TextView tvAuthenContent;

    private Dialog mDialog;

    // Number of failed attempts so far
    private int iError;

    /**
     * The number of failures that ends the attempt; the constructor sets it to 3.
     */
    private final int LIMIT_TIME;

    // Set once the dialog dismisses itself; later failures are then ignored.
    private boolean mSelfCancelled;
    /**
     * How long the success state stays visible before authenSuccess runs.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1000L;
    /**
     * How long an error message stays before the prompt is restored.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1000L;

    public FingerprintAuthenticationDialog(Context context) {
        super(context);
        iError = 0;
        LIMIT_TIME = 3;
        this.context = context;
        // Called after context is assigned, because initDialog builds mDialog from it.
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(context);
        // The transparent window background leaves only the layout's own drawing visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fingerprint_dialog_container);
        mDialog.setCanceledOnTouchOutside(false);
        // Cancelling the inner dialog, for example with the back key, is handled the same way as
        // the cancel button.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelAuthen();
                dismiss();
            }
        });
        mDialog.setTitle(R.string.fingerprint_title);
        btnCancel = mDialog.findViewById(R.id.cancel_button);
        btnCancel.setText(R.string.cancel);
        imageViewFinger = mDialog.findViewById(R.id.fingerprint_icon);
        tvAuthenContent = mDialog.findViewById(R.id.fingerprint_status);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAuthen();
                dismiss();
            }
        });
        // Initialize the FingerprintHandler
        fingerprintAuthHelper = FingerprintAuthHelper.getHelper(context, this);

        // The flag is cleared before scanning starts, so the callbacks that follow are acted on.
        mSelfCancelled = false;
        fingerprintAuthHelper.startFingerprintAuth();
        imageViewFinger.setImageResource(R.drawable.ic_fingerprint_default);
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void dismiss() {
        // The flag is set before the helper is stopped, so any callback that still arrives is
        // ignored.
        mSelfCancelled = true;
        fingerprintAuthHelper.stopFingerprintAuth();
        mDialog.dismiss();
    }

    void showError(CharSequence error) {
        // Failures are counted over the life of this object. With LIMIT_TIME 3, the first two
        // failures show an error that resets after 1 s, and the third calls authFailed and
        // dismisses.
        iError++;
        // Update the TextView to show the error message

        imageViewFinger.setImageResource(R.drawable.ic_fingerprint_error);
        // A null message falls back to the generic failure string.
        if (error != null) {
            tvAuthenContent.setText(error);
        } else {
            tvAuthenContent.setText(R.string.fingerprint_failed);
        }
        tvAuthenContent.setTextColor(Color.parseColor("#f4511e"));
        if(iError >= LIMIT_TIME) {
            authFailed();
            dismiss();
        } else {
            // Reset the message after a moment so the user has time to read it.
            tvAuthenContent.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }

    }

    @Override
    public void onAuthSuccess() {
        // Cancels any pending error reset so it cannot overwrite the success message during the
        // delay.
        tvAuthenContent.removeCallbacks(mResetErrorTextRunnable);
        imageViewFinger.setImageResource(R.drawable.ic_fingerprint_success);
        tvAuthenContent.setTextColor(Color.parseColor("#009688"));
        tvAuthenContent.setText(R.string.fingerprint_success);
        imageViewFinger.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was dismissed during the delay, for example by cancel,
                // authenSuccess is skipped.
                if (mSelfCancelled) {
                    return;
                }
                authenSuccess();
                dismiss();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    @Override
    public void onAuthFailed(
            int errorCode,
            String errorMessage) {

        // Failures reported after dismissal do not change the count or the UI.
        if (!mSelfCancelled) {
            showError(errorMessage);
            imageViewFinger.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onBelowMarshmallow() {

    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    /**
     * Restores the normal prompt text, colour and icon after an error. It is posted on
     * tvAuthenContent, so removeCallbacks on that same view can cancel it.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            tvAuthenContent.setTextColor(Color.parseColor("#FF9800"));
            tvAuthenContent.setText(R.string.fingerprint_content);

            imageViewFinger.setImageResource(R.drawable.ic_fingerprint_default);
        }
    };

    /**
     * Called once, after the success delay, unless the dialog was dismissed first.
     */
    public abstract void authenSuccess();

    /**
     * Called when the failure count reaches LIMIT_TIME, just before dismissing.
     */
    public abstract void authFailed();

    /**
     * Called from the cancel button or when the inner dialog is cancelled, before dismissing.
     */
    public abstract void cancelAuthen();
}
