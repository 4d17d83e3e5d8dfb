package vn.elrotor.atradingsystem.widgets.dialogs.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import vn.elrotor.atradingsystem.R;

/**
 * Guide shown at registration step 2, on how to photograph the identity document. Only the
 * confirm button reports back.
 */
public abstract class RegisterStep2UserGuideDialog extends Dialog {
    Context context;
    Button btnConfirm;

    public RegisterStep2UserGuideDialog(Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, otherwise the window throws when the feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResource());
        // Tapping outside does not close the guide. Leaving goes through the button or back.
        this.setCanceledOnTouchOutside(false);

        DisplayMetrics display = this.context.getResources().getDisplayMetrics();

        // 90% of the screen width, as in the step 1 guide.
        getWindow().setLayout(9*display.widthPixels/10, LinearLayout.LayoutParams.WRAP_CONTENT);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dismiss();
            }
        });
    }

    /** The step 3 guide is this dialog with its own layout. */
    int layoutResource() {
        return R.layout.register_step2_user_guide;
    }

    public abstract void onConfirm();
}
