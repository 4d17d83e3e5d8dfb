/*
 * Shows a dialog that collects a star rating and a free-text comment, then hands both to a
 * subclass through OnConfirm. A listener on the rating bar copies every change into ratingValue,
 * and Confirm checks that value before sending. Cancel and touches outside the dialog close it
 * without calling OnConfirm.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class SuggestNewsRatingDialog extends Dialog {
    Context context;

    // Component inside
    TextView tvTitle, tvMessage;
    AppCompatRatingBar ratingBar;
    EditText etContent;
    Button btnConfirm, btnCancel;

    /**
     * Starts at 0, so pressing Confirm without touching the stars counts as a low rating that
     * needs text.
     */
    float ratingValue = 0;

    public SuggestNewsRatingDialog(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suggest_rating_dialog);

        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        ratingBar = findViewById(R.id.ratingBar);
        etContent = findViewById(R.id.etContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The window takes 90% of the screen width, for example 972 px on a 1080 px screen.
        getWindow().setLayout(90 * width /100, WindowManager.LayoutParams.WRAP_CONTENT);

        initDialog();
    }

    private void initDialog() {
        // Tapping outside the dialog closes it with no callback, just as Cancel does.
        setCanceledOnTouchOutside(true);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingValue = v;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 3 or less with no text leaves the dialog open and shows nothing. For
                // example, 3.0 requires text, while 3.5 is accepted without any.
                if (ratingValue <= 3) {
                    if (StringUtils.isNullString(etContent.getText().toString())) {
                        // A low rating needs some content before it can be sent
                        return;
                    }
                }
                // The text is passed untrimmed, and OnConfirm runs before dismiss.
                OnConfirm(etContent.getText().toString(), ratingValue);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public abstract void OnConfirm(String content, float rating);
}
