/*
 * Shows a fixed message after an account is opened, with two links, in a window 90% of the screen
 * wide that outside taps do not close. "Back to login" calls onConfirm(true) and dismisses. The
 * website link opens WebviewActivity with an empty title and the configured home URL, and leaves
 * the dialog open.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;

public abstract class OpenAccountSuccessDialog extends Dialog {
    Context context;
    TextView tvMessage;
    TextView tvBackToLogin;
    TextView tvCSIWebsiteAccess;

    String message;

    public OpenAccountSuccessDialog(Context context, String message) {
        super(context);
        this.context = context;
        // The message is applied in onCreate, so the text is fixed when the dialog is constructed.
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.open_account_success_dialog);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        getWindow().setLayout((int) (width * .9), ActionBar.LayoutParams.WRAP_CONTENT);

        tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        tvBackToLogin = findViewById(R.id.tvBackToLogin);
        tvCSIWebsiteAccess = findViewById(R.id.tvCSIWebsiteAccess);

        tvBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm(true);
                dismiss();
            }
        });
        tvCSIWebsiteAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the web view.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("title", "");
                // The URL is read from the app config at click time, not at construction.
                intent.putExtra("url", MainBaseApplication.getInstance().getAppConfig().constConfig.home_url);
                context.startActivity(intent);
            }
        });

    }

    /**
     * This class only ever calls it with true, from the back-to-login link.
     */
    public abstract void onConfirm(boolean isToLogin);

}
