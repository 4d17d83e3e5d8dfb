package vn.elrotor.atradingsystem.activities.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;

/** The order screens' tests: log in on the login screen, then drive a screen; dialogs by a view they hold. */
public abstract class OrderTestBase extends AppTestBase {

    /** From the start to the main screen, then logs in from the Features tab; returns the main screen. */
    protected MainTabbarActivity logIn(String id, String password) {
        MainTabbarActivity main = startMain();
        sendLogin(main, id, password);
        assertTrue("login answered", host.runUntil(() -> host.top() == main || otpDialog() != null, 20000));
        if (otpDialog() != null) {
            enterOtp(id, otpDialog());
        }
        assertTrue("logged in", host.runUntil(() -> host.top() == main && AccountHelper.getInstance().getUserInfo() != null, 10000));
        return main;
    }

    private static Dialog otpDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(R.id.etOtpCode) != null ? latest : null;
    }

    /** Types the OTP code that the stand-in has just issued to the user. */
    protected void enterOtp(String id, Dialog otp) {
        assertTrue(host.runUntil(() -> server.currentOtp(id) != null, 5000));
        type(otp.getWindow().getDecorView(), R.id.etOtpCode, server.currentOtp(id));
        assertTrue(host.runUntil(() -> !otp.isShowing(), 5000));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> screen) {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        host.run(300);
        return (T) host.top();
    }

    /** The next message dialog; asserts its text and closes it with OK. */
    protected Dialog message(Dialog previous, String expected) {
        Dialog dialog = nextDialog(previous, R.id.tvMessage);
        assertTrue(texts(dialog), texts(dialog).contains(expected));
        dialog.findViewById(R.id.btnConfirm).performClick();
        host.run(200);
        return dialog;
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
