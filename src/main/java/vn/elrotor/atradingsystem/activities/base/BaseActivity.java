/*
 * Base activity that rebuilds global application state when it is recreated from a saved state,
 * and prepares a spinning, cancellable progress overlay in onCreate. It also offers shared helpers
 * for showing and hiding that overlay, showing message and timeout dialogs, and restarting the
 * application. showLoading relies on onCreate having run first, because the overlay is only
 * created there.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.content.Intent;
import android.os.Bundle;

import com.kaopiz.kprogresshud.KProgressHUD;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class BaseActivity extends BaseLocaleActivity {
    String TAG = BaseActivity.class.getSimpleName();

    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated rather than started fresh, so
        // the application re-initialises its system state before subclasses use it.
        if (savedInstanceState != null) {
            //restart
            MainBaseApplication.getInstance().reInitSystem();
        }
        //show progress
        progressHUD = KProgressHUD.create(this)
                .setDimAmount(0.3f)
                .setCancellable(true)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void showLoading(){
        // progressHUD is assigned only in onCreate, so this must not be called before
        // super.onCreate has run.
        progressHUD.show();
    }

    public void hideLoading(){
        // The null check lets hideLoading run before onCreate without effect, and the isShowing
        // check skips dismissing an overlay that is not visible.
        if (progressHUD != null && progressHUD.isShowing()){
            progressHUD.dismiss();
        }
    }

    public void onTimeout(){
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    /**
     * Show a dialog that contains just message
     * @param messageResId resId of string
     */
    public void showMessage(int messageResId) {
        showMessage(getString(messageResId));
    }

    /**
     * Show a dialog that contains just message
     * @param message message string
     */
    public void showMessage(String message) {
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(message)
                .show();
    }

    public void restartApplication(){
        // Finishes every activity in this task's affinity, then requests the splash screen before
        // System.exit ends the process, so the launch request is already queued with the system.
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        System.exit(0);
    }


}
