package vn.elrotor.atradingsystem.widgets.dialogs.common;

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
 * Tells the user that a changed setting needs the app to restart; the confirm button reports back
 * through OnConfirm.
 */
public abstract class SettingApplyConfirmDialog extends Dialog {

    private Context context;

    private Button btnConfirm;

    public SettingApplyConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_apply_confirm_dialog);

        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        // 90% of the screen width, as the other confirm dialogs.
        getWindow().setLayout(9 * display.widthPixels / 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnConfirm();
                dismiss();
            }
        });
    }

    public abstract void OnConfirm();
}
