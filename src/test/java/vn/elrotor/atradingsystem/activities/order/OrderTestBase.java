package vn.elrotor.atradingsystem.activities.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;

/** The order screens' tests: log in on the login screen, then drive a screen; dialogs by a view they hold. */
public abstract class OrderTestBase extends AppTestBase {
    protected final AppHost host = new AppHost();

    @Override
    protected int node() {
        return -1; // the app connects by itself
    }

    /** From the start to the main screen, then logs in from the Features tab; returns the main screen. */
    protected MainTabbarActivity logIn(String id, String password) {
        MainTabbarActivity main = startMain(host);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_exchange_features);
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 15000));
        LoginActivity login = (LoginActivity) host.top();
        type(login.getWindow().getDecorView(), R.id.txtInputTextUserID, id);
        type(login.getWindow().getDecorView(), R.id.txtInputTextPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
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

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Runs until a dialog other than {@code previous} that holds the view {@code id} shows, and returns it. */
    protected Dialog nextDialog(Dialog previous, int id) {
        assertTrue("a dialog", host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(id) != null;
        }, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The next message dialog; asserts its text and closes it with OK. */
    protected Dialog message(Dialog previous, String expected) {
        Dialog dialog = nextDialog(previous, R.id.tvMessage);
        assertTrue(texts(dialog), texts(dialog).contains(expected));
        dialog.findViewById(R.id.btnConfirm).performClick();
        host.run(200);
        return dialog;
    }

    protected static String texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
