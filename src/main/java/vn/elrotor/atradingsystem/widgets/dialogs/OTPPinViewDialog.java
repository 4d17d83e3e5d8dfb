/*
 * Collects a one-time password in a PIN view, shows which phone it was sent to, and runs an expiry
 * countdown. The OTP is submitted through onOtpConfirm, either from the confirm button or
 * automatically once six characters are typed. The dialog does not dismiss itself on submit. The
 * caller starts the countdown with restartOtpTimer. Each tick shows the seconds left, and when it
 * finishes the dialog dismisses and calls onOtpExpire. Overriding dismiss stops the timer on every
 * close path. The setOtpMessage overloads show the server's prompt text.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chaos.view.PinView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class OTPPinViewDialog extends Dialog {
    Context context;
    TextView tvOtpTitle;
    TextView tvOtpMessage;
    TextView tvOtpTimeLeft;
    private PinView passwordPinView;
    /**
     * Cleared when the countdown finishes.
     */
    boolean isOtpStillValidated;
    CountDownTimer otpCountDownTimer;
    String phoneNumber;
    Button btnConfirm;
    Button btnSkip;

    public OTPPinViewDialog(Context context, String phoneNumber) {
        super(context);
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.otp_pinview_dialog);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        getWindow().setLayout((int) (width * .9), ActionBar.LayoutParams.WRAP_CONTENT);

        tvOtpTitle = findViewById(R.id.tvOtpTitle);
        tvOtpMessage = findViewById(R.id.tvOtpMessage);
        tvOtpTimeLeft = findViewById(R.id.tvOtpTimeLeft);
        passwordPinView = findViewById(R.id.passwordPinView);
        // Shows the otp_sent_to text, a space, then the phone number passed to the constructor.
        tvOtpMessage.setText(context.getString(R.string.otp_sent_to) + " " + phoneNumber);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnSkip = findViewById(R.id.btnSkip);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkip();
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PIN is ignored. Otherwise the message is cleared and the code is handed
                // on, while the dialog stays open for the subclass to handle the result.
                if(!StringUtils.isNullString(passwordPinView.getText().toString())) {
                    tvOtpMessage.setText("");
                    onOtpConfirm(passwordPinView.getText().toString());
                }
            }
        });

        passwordPinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every text change, including the keystroke or paste that makes the
                // length exactly 6.
                if(s.toString().length() == 6) {
                    onOtpConfirm(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empty or null text hides the message view, while non-empty text only replaces the text
     * without changing visibility.
     */
    public void showMessage(String message) {
        if(!StringUtils.isNullString(message)) {
            tvOtpMessage.setText(message);
        } else {
            tvOtpMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no timer has been started yet.
     */
    public void cancelOtpTimer() {
        if(otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
    }

    public void restartOtpTimer(int otpExpireSec) {
        // The previous countdown is stopped first, so two timers never tick or expire together.
        cancelOtpTimer();
        // The length is converted to milliseconds with one tick per second; for example, 120 s
        // gives 120000 ms.
        otpCountDownTimer = new CountDownTimer(otpExpireSec * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119500 ms left shows as 119s.
                int secondsLeft = (int)(millisUntilFinished / 1000);
                tvOtpTimeLeft.setText(context.getString(R.string.resend_otp_after) + " (" + secondsLeft + "s)");
            }

            public void onFinish() {
                isOtpStillValidated = false;
                // dismiss also cancels the timer, and onOtpExpire runs only after the dialog is
                // closed.
                dismiss();
                onOtpExpire();
            }
        };
        otpCountDownTimer.start();
    }

    public void setOtpMessage(String message) {
        // message must be non-null, since isEmpty is called on it directly. The PIN is cleared
        // after the message is set, so the user types the code again.
        if(message.isEmpty()){
            tvOtpMessage.setVisibility(View.GONE);
        } else {
            tvOtpMessage.setVisibility(View.VISIBLE);
            tvOtpMessage.setText(message);
        }
        passwordPinView.setText("");
    }

    public void setOtpMessage(
            StandardResModel standardResModel,
            String message) {

        // A null model falls back to the plain overload, which also clears the PIN. The branches
        // below leave the PIN as it is.
        if(standardResModel == null) {
            setOtpMessage(message);
        } else {
            String otpMsg = "";
            tvOtpMessage.setVisibility(View.VISIBLE);
            // C1 chooses the format and must be non-null. "1" and "3" show message as given, and
            // "2" builds a matrix or sequence prompt. Any other value makes the view visible but
            // leaves its old text.
            if(standardResModel.getC1().equals("1")) {
                tvOtpMessage.setText(message);
            } else if(standardResModel.getC1().equals("2")) {
                if(!StringUtils.isNullString(standardResModel.getC2()) && !StringUtils.isNullString(standardResModel.getC3())) {
                    // With C2 "B" and C3 "4", this gives the warning_otp_matrix text followed by "
                    // <row> 4 <column> B", so C3 is the row and C2 the column.
                    otpMsg = context.getString(R.string.warning_otp_matrix);
                    otpMsg += " " + context.getString(R.string.row) + " " + standardResModel.getC3();
                    otpMsg += " " + context.getString(R.string.column) + " " + standardResModel.getC2();
                    tvOtpMessage.setText(otpMsg);
                } else {
                    // When only one of C2 and C3 is present, that one is used; for example, C2
                    // empty and C3 "12" gives "OTP 12".
                    String seq = StringUtils.isNullString(standardResModel.getC2()) ? standardResModel.getC3() : standardResModel.getC2();
                    otpMsg = "OTP " + seq;
                    tvOtpMessage.setText(otpMsg);
                }
            } else if(standardResModel.getC1().equals("3")) {
                tvOtpMessage.setText(message);
            }
        }
    }

    @Override
    public void dismiss() {
        // The timer is stopped before closing, so onFinish cannot dismiss again or call
        // onOtpExpire afterwards.
        cancelOtpTimer();
        super.dismiss();
    }

    public abstract void onOtpConfirm(String otp);

    public abstract void onOtpCreation();

    public abstract void onSkip();

    public abstract void onOtpExpire();

}
