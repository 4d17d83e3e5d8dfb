/*
 * Shows a dialog that collects a one-time code and passes each user action to a subclass through
 * four abstract callbacks. onCreate sizes the window, picks numeric or text password input from
 * the logged-in user's info, and wires the buttons: Get OTP calls onOtpCreation, Confirm calls
 * onOtpConfirm with the trimmed code, and Skip calls onSkip and then dismisses. The caller then
 * drives the dialog with restartOtpTimer, setOtpMessage and setConfirmAction, which all need
 * onCreate to have run first because the views are looked up there. A running countdown shows the
 * seconds left and, when it ends, dismisses the dialog and calls onOtpExpire.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class OtpConfirmDialog extends Dialog {
    Context context;

    CountDownTimer otpCountDownTimer;
    boolean isOtpStillValidated; // To check OTP dialog currently valid?

    TextView tvOtpTitle, tvOtpTimer, tvOtpMessage;
    EditText etOtpCode;
    Button btnGetOtp, btnConfirm, btnSkip;

    String latestOTPMessage = "";

    public OtpConfirmDialog(Activity activity) {
        super(activity);
        // Stores the application context rather than the activity; it is used only for strings and
        // display metrics.
        context = activity.getApplicationContext();
    }

    public OtpConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.otp_verify);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen, and
        // its height wraps the content.
        getWindow().setLayout(9 * width /10, WindowManager.LayoutParams.WRAP_CONTENT);

        tvOtpTitle = findViewById(R.id.tvOtpTitle);
        tvOtpTimer = findViewById(R.id.tvOtpTimer);
        tvOtpMessage = findViewById(R.id.tvOtpMessage);
        etOtpCode = findViewById(R.id.etOtpCode);
        // Numeric password input is the default, and the six-character auto-submit in the text
        // watcher below works only while this numeric class is set.
        etOtpCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        btnGetOtp = findViewById(R.id.btnGetOtp);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnSkip = findViewById(R.id.btnSkip);

        //Dựa vào tham số phương thức xác thực
        if (AccountHelper.getInstance().getUserInfo() != null && !StringUtils.isNullString(AccountHelper.getInstance().getUserInfo().getC41()))
        {
            // When getC41() returns "4", the title gets an " (OTP)" suffix and the field switches
            // to text password input, which also turns off the six-character auto-submit.
            if (AccountHelper.getInstance().getUserInfo().getC41().equals("4"))
            {
                tvOtpTitle.setText(context.getString(R.string.exchange_pass_short) + " (OTP)");
                etOtpCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkip();
                // onSkip runs before dismiss, so the countdown is still active while the callback
                // runs and is cancelled only afterwards.
                dismiss();
            }
        });

        // Confirm Button
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only entry is never sent; instead the last message set by
                // the caller is shown again, or a generic "must not be empty" string if there is
                // none.
                if (StringUtils.isNullString(etOtpCode.getText().toString().trim()))
                {
                    if (StringUtils.isNullString(latestOTPMessage))
                    {
                        tvOtpMessage.setText(context.getString(R.string.common_otp_not_empty));
                    }
                    else {
                        tvOtpMessage.setText(latestOTPMessage);
                    }
                }
                else {
                    tvOtpMessage.setText("");
                    // The message is cleared before the callback, so any message the subclass sets
                    // during onOtpConfirm stays visible.
                    onOtpConfirm(etOtpCode.getText().toString().trim());
                }
            }
        });

        // Get OTP
        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOtpCreation();
            }
        });

        etOtpCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In numeric mode a sixth character submits without pressing Confirm, and this
                // text is not trimmed; deleting back to six characters submits again.
                if (charSequence.toString().length() == 6
                        && (etOtpCode.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
                {
                    tvOtpMessage.setText("");
                    onOtpConfirm(charSequence.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public abstract void onOtpCreation();
    public abstract void onOtpConfirm(String pinValue);
    public abstract void onOtpExpire();
    public abstract void onSkip();

    public void cancelOtpTimer()
    {
        // The timer exists only after the first restartOtpTimer call, so the null check lets
        // dismiss work before any countdown has started.
        if (otpCountDownTimer != null)
            otpCountDownTimer.cancel();
    }

    public void restartOtpTimer(int expired)
    {
        // Cancelling first keeps a single countdown running; otherwise an older timer would keep
        // updating the label and later fire its own onFinish.
        cancelOtpTimer();
        // expired is in seconds, for example 60 becomes 60000 ms with a tick each second.
        otpCountDownTimer = new CountDownTimer(expired * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59400 ms remaining shows as "(59s)".
                int second = (int) (l / 1000);
                tvOtpTimer.setText("(" + second + "s)");
            }

            @Override
            public void onFinish() {
                // Cannot use
                isOtpStillValidated = false;
                // dismiss runs before onOtpExpire, so the subclass sees the dialog already closed
                // when it handles expiry.
                dismiss();
                onOtpExpire();
            }
        };
        otpCountDownTimer.start();
    }

    /**
     * An empty message hides the message view, and the typed code is always cleared so the user
     * enters a fresh one.
     */
    public void setOtpMessage(String message) {
        if (StringUtils.isNullString(message)) {
            tvOtpMessage.setVisibility(View.GONE);
        } else {
            tvOtpMessage.setVisibility(View.VISIBLE);
        }

        setTvOtpMessage(message);
        etOtpCode.setText("");
    }

    /**
     * Unlike the other overload, this keeps the current visibility and typed text, and it moves
     * focus to the code field after a short delay.
     */
    public void setOtpMessage(StandardResModel data, String message) {
        setTvOtpMessage(message);
        setOTPFocus();

    }

    /**
     * Keeps latestOTPMessage in step with the label so that Confirm with an empty field can show
     * this message again.
     */
    private void setTvOtpMessage(String message) {
        latestOTPMessage = message;
        tvOtpMessage.setText(message);
    }

    /**
     * Switches between two modes: true shows the code field and Confirm for entry, and false shows
     * only Get OTP for requesting a code.
     */
    public void setConfirmAction(boolean isConfirmAction)
    {
        if (isConfirmAction){
            btnConfirm.setVisibility(View.VISIBLE);
            etOtpCode.setVisibility(View.VISIBLE);
            btnGetOtp.setVisibility(View.GONE);
        }
        else {
            btnConfirm.setVisibility(View.GONE);
            etOtpCode.setVisibility(View.GONE);
            btnGetOtp.setVisibility(View.VISIBLE);
        }
    }

    private void setOTPFocus() {
        // After 250 ms the field gets focus and a synthetic down/up touch at (0,0), so it reacts
        // as if the user had tapped it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etOtpCode.requestFocus();

                etOtpCode.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                etOtpCode.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 250);
    }

    /**
     * Every way of closing the dialog, including skip, expiry and external calls, goes through
     * here, so no countdown keeps running after the dialog is gone.
     */
    @Override
    public void dismiss() {
        cancelOtpTimer();
        super.dismiss();
    }
}
