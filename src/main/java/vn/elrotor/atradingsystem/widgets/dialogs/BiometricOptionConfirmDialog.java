/*
 * Asks the user whether to turn on app biometric authentication, using a switch plus confirm and
 * cancel buttons. onCreate inflates the layout, sizes the window and looks up the views.
 * initDialog then wires them: switching on reports true at once, confirm reports the switch's
 * current state, and cancel calls onSkip. Every path calls the subclass callback first and then
 * dismisses. Subclasses supply onConfirm and onSkip.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import vn.elrotor.atradingsystem.R;

public abstract class BiometricOptionConfirmDialog extends Dialog {

    private Context context;
    private TextView tvTitle;
    private TextView tvMessage;

    private SwitchMaterial switchMaterial;
    private Button btnConfirm;
    private Button btnCancel;

    public BiometricOptionConfirmDialog(Activity activity) {
        super(activity);
        this.context = activity.getApplicationContext();
    }

    public BiometricOptionConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fingerprint_auth_confirm_dialog);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The window is 90% of the screen width with its height wrapped; for example, a 1080 px
        // wide screen gives (int)(1080 * .9) = 972 px.
        getWindow().setLayout((int) (width * .9), ActionBar.LayoutParams.WRAP_CONTENT);

        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        switchMaterial = findViewById(R.id.switchMaterial);
        // Must run after the lookups above, because initDialog uses those fields directly.
        initDialog();

    }

    private void initDialog() {
        // The switch is set on before the listener is attached, so this initial change does not
        // trigger onConfirm.
        switchMaterial.setChecked(true);
        switchMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                // Only turning the switch on acts at once. Turning it off just changes its state,
                // which the confirm button then reports as onConfirm(false).
                if(isChecked) {
                    onConfirm(isChecked);
                    dismiss();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm(switchMaterial.isChecked());
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkip();
                dismiss();
            }
        });

    }

    /**
     * Receives true when the switch was left or turned on, and false when it was off at confirm
     * time.
     */
    public abstract void onConfirm(boolean isOpenAppAuth);

    public abstract void onSkip();
}
