/*
 * Robolectric tests run the login screen against the local test server. They cover opening it from
 * a tab, field and credential errors, a forced default-password change, the post-login OTP,
 * biometric login with stored credentials, logout, password reset by contact, and a forced logout
 * when the same account logs in from a second socket. Each test reaches login from
 * MainTabbarActivity with openLogin, submits with sendLogin, and then polls host.runUntil for
 * screens, dialogs or server state. Results are judged by AccountHelper's user info and by
 * SharedPreferenceHelper flags.
 */
package vn.elrotor.atradingsystem.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import io.socket.client.IO;
import io.socket.client.Socket;
import vn.elrotor.atradingsystem.testhost.Servers;
import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.ForgetPasswordActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** Log in, OTP, forced password change, forgot password, log out and forced logout. */
public class LoginTest extends AppTestBase {

    /**
     * Sets whether Robolectric's BiometricManager reports that authentication can succeed. The
     * biometric test sets it to true before login so the app offers biometrics.
     */
    private static void biometricSensor(boolean enrolled) {
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(enrolled);
    }

    @Test
    public void loginFromTheFeaturesTabShowsTheFeatureMenu() {
        MainTabbarActivity main = startMain();
        LoginActivity login = openLogin(main, R.id.navigation_exchange_features);
        sendLogin(login, "demo", "demo123");

        // A successful login closes the login screen and returns to the tab screen that opened it.
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
        assertEquals("demo", AccountHelper.getInstance().getUserInfo().getC0());
        // Both the session user and the stored LOGIN_USER_ID hold the typed id.
        assertEquals("demo", SharedPreferenceHelper.getInstance().getItem("LOGIN_USER_ID", ""));
        String expected = main.getString(R.string.exchange_tab_share);
        // The feature menu shows title_normal_order with its hyphen turned into a line break, so
        // "A-B" appears as A, a newline, then B.
        assertTrue(host.runUntil(() -> AppHost.texts(main.findViewById(R.id.main_frame_layout_container))
                .contains(main.getString(R.string.title_normal_order).replace("-", "\n")), 5000));
        assertTrue(AppHost.texts(main.findViewById(R.id.main_frame_layout_container)).contains(expected));
    }

    @Test
    public void theLoginMenuLinksComeFromTheServerAndOpenInTheWebView() {
        LoginActivity login = openLogin(startMain(), R.id.navigation_exchange_features);
        ViewGroup menu = login.findViewById(R.id.llGroupMenu);
        // The menu has no entries until the server's list arrives, so the test waits for four of
        // them.
        assertTrue(host.runUntil(() -> menu.getChildCount() == 4, 5000));
        assertEquals("Local Securities JSC (stand-in)", ((TextView) login.findViewById(R.id.tvCompanyName)).getText().toString());
        assertEquals("User guide", ((TextView) menu.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Entry 1 is a PDF link: it leaves the app through ACTION_VIEW rather than the web view.
        menu.getChildAt(1).performClick();
        Intent pdf = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://127.0.0.1/fees.pdf", pdf.getDataString());

        // Entry 3 opens WebviewActivity with the page address in its url extra.
        menu.getChildAt(3).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof WebviewActivity, 5000));
        assertEquals("http://127.0.0.1/rules.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        MainTabbarActivity main = startMain();
        LoginActivity login = openLogin(main, R.id.navigation_account);

        sendLogin(login, "", "demo123");
        // An empty id is refused with a toast before the password is checked.
        assertEquals(login.getString(R.string.warning_login_id), ShadowToast.getTextOfLatestToast());
        host.run(1100); // the button is held for 1 s after a tap
        sendLogin(login, "demo", "");
        assertEquals(login.getString(R.string.warning_login_password), ShadowToast.getTextOfLatestToast());
        host.run(1100);
        sendLogin(login, "demo", "wrong");
        Dialog refused = nextDialog(null, R.id.tvMessage);
        assertTrue(texts(refused), texts(refused).contains("Wrong login ID or password."));
        // A refused login leaves no session user, and the login screen stays on top.
        assertNull(AccountHelper.getInstance().getUserInfo());
        assertTrue(host.top() == login);
    }

    @Test
    public void aDefaultPasswordMustBeChangedAndTheNewOneWorks() {
        LoginActivity login = openLogin(startMain(), R.id.navigation_exchange_features);
        sendLogin(login, "newuser", "123456");
        // The change form is recognised by its confirm-password field, and its decor view is the
        // root used for typing.
        Dialog change = nextDialog(null, R.id.txtInputTextConfirmPassword);
        View form = change.getWindow().getDecorView();
        assertTrue(texts(change), texts(change).contains("default password"));
        type(form, R.id.txtInputTextPassword, "fresh789");
        type(form, R.id.txtInputTextConfirmPassword, "fresh789");
        form.findViewById(R.id.btnConfirm).performClick();
        // The success message arrives in a further dialog, looked up with the change form passed
        // in.
        Dialog changed = nextDialog(change, R.id.tvMessage);
        assertTrue(texts(changed), texts(changed).contains("Your password has been changed."));
        changed.findViewById(R.id.btnConfirm).performClick();

        // Waits out the 1 s button hold before logging in again with the new password.
        host.run(1100);
        sendLogin(login, "newuser", "fresh789");
        assertTrue(host.runUntil(() -> login.isFinishing() || login.isDestroyed(), 8000));
        assertEquals("newuser", AccountHelper.getInstance().getUserInfo().getC0());
    }

    @Test
    public void otpAfterLoginRefusesAWrongCodeAndAcceptsTheIssuedOne() throws Exception {
        LoginActivity login = openLogin(startMain(), R.id.navigation_exchange_features);
        sendLogin(login, "otpuser", "otp123");
        Dialog otp = nextDialog(null, R.id.etOtpCode);
        // The code may not exist on the server yet when the dialog shows, so the test polls until
        // the server holds one for otpuser.
        assertTrue(host.runUntil(() -> server.currentOtp("otpuser") != null, 5000));
        String code = server.currentOtp("otpuser");

        // Any code but the issued one counts as wrong: 000000, or 111111 if the server happened to
        // issue 000000.
        type(otp.getWindow().getDecorView(), R.id.etOtpCode, code.equals("000000") ? "111111" : "000000");
        assertTrue(host.runUntil(() -> texts(otp).contains("Wrong OTP code."), 5000));
        assertTrue(otp.isShowing());

        type(otp.getWindow().getDecorView(), R.id.etOtpCode, code);
        assertTrue(host.runUntil(() -> !otp.isShowing(), 5000));
        // The session keeps the OTP encrypted. Comparing it with a fresh encryptString of the same
        // code relies on that call giving the same output for the same input.
        assertEquals(new DataCryption().encryptString(code),
                vn.elrotor.atradingsystem.common.SessionUtils.getInstance().getOtp());
        assertTrue(host.runUntil(() -> login.isFinishing() || login.isDestroyed(), 5000));
    }

    @Test
    public void biometricLoginUsesTheStoredCredentials() {
        MainTabbarActivity main = startMain();
        // Enrolment is set before the login screen opens.
        biometricSensor(true);
        LoginActivity login = openLogin(main, R.id.navigation_exchange_features);
        sendLogin(login, "demo", "demo123");
        // After a password login, the dialog holding switchMaterial offers biometrics. Confirming
        // it brings up the system prompt.
        Dialog offer = nextDialog(null, R.id.switchMaterial);
        offer.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        // A successful prompt stores KEY_BIOMETRIC_USING as true.
        assertTrue(SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING", false));

        logOut(main);
        main.findViewById(R.id.btnLogout).performClick(); // now labelled "login"
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 15000));
        // The reopened login screen starts the biometric prompt by itself, and no password is
        // typed.
        assertTrue(host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(host.runUntil(() -> host.top() == main, 15000)); // the trading socket reconnects first
        assertEquals("demo", AccountHelper.getInstance().getUserInfo().getC0());
    }

    /**
     * Selects the account tab, gives it 200 ms to show, taps logout, and allows 300 ms for logout
     * to finish.
     */
    private void logOut(MainTabbarActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        host.run(200);
        main.findViewById(R.id.btnLogout).performClick();
        host.run(300);
    }

    @Test
    public void logoutFromTheAccountTab() {
        MainTabbarActivity main = startMain();
        sendLogin(openLogin(main, R.id.navigation_exchange_features), "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));

        logOut(main);
        // Logout clears the session user and IS_AUTO_LOGIN, and the same button then reads login.
        assertNull(AccountHelper.getInstance().getUserInfo());
        assertFalse(SharedPreferenceHelper.getInstance().getItem("IS_AUTO_LOGIN", true));
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.btnLogout)).getText().toString());
    }

    @Test
    public void forgotPasswordResetsItWhenTheContactMatches() {
        LoginActivity login = openLogin(startMain(), R.id.navigation_exchange_features);
        // The id typed on the login screen carries over into the reset screen.
        type(login.getWindow().getDecorView(), R.id.txtInputTextUserID, "forgetful");
        login.findViewById(R.id.tvPassForgot).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ForgetPasswordActivity, 5000));
        Activity forget = host.top();
        assertEquals("forgetful", ((TextView) forget.findViewById(R.id.txtInputTextUserID)).getText().toString());

        forget.findViewById(R.id.btnPassReset).performClick();
        // Resetting with no phone entered is refused with a toast.
        assertEquals(forget.getString(R.string.warning_reset_pass_input), ShadowToast.getTextOfLatestToast());
        type(forget.getWindow().getDecorView(), R.id.txtInputTextPhone, "0900000000");
        forget.findViewById(R.id.btnPassReset).performClick();
        // A phone that does not match the account is refused in a dialog.
        Dialog refused = nextDialog(null, R.id.tvMessage);
        assertTrue(texts(refused), texts(refused).contains("do not match"));
        refused.findViewById(R.id.btnConfirm).performClick();

        type(forget.getWindow().getDecorView(), R.id.txtInputTextPhone, "0933333444");
        forget.findViewById(R.id.btnPassReset).performClick();
        Dialog reset = nextDialog(refused, R.id.tvMessage);
        assertTrue(texts(reset), texts(reset).contains("A new password has been sent"));
        reset.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() == login, 5000));
        // The server now holds a password for the user that differs from the old forget123.
        assertNotNull(server.password("forgetful"));
        assertFalse("forget123".equals(server.password("forgetful")));
    }

    @Test
    public void aSecondLoginElsewhereShowsTheServerMessageAndOkLogsOut() throws Exception {
        MainTabbarActivity main = startMain();
        sendLogin(openLogin(main, R.id.navigation_exchange_features), "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));

        // A second socket.io client on the port just above Servers.marketPort() logs in as the
        // same account. It sends a JSON request with the password encrypted by DataCryption.
        Socket elsewhere = IO.socket("http://127.0.0.1:" + (Servers.marketPort() + 1));
        elsewhere.connect();
        String login = "{\"ClientSeq\":1,\"WorkerName\":\"ALTxCommon\",\"ServiceName\":\"ALTxCommon_Login\",\"InVal\":[\"demo\",\""
                + new DataCryption().encryptString("demo123") + "\",\"t\",\"d\"]}";
        elsewhere.emit("REQ_MSG", login);
        // The app's own session is told of the second login through a dialog.
        Dialog kicked = nextDialog(null, R.id.tvMessage);
        elsewhere.close();
        assertTrue(texts(kicked), texts(kicked).contains("logged in on another device"));

        // The confirm tap is expected to end in a SecurityException from NoExit, which is caught
        // so the checks below still run. The finally block restores the previous security manager
        // whether or not the exception was thrown.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            kicked.findViewById(R.id.btnConfirm).performClick();
        } catch (SecurityException quit) {
            // the app quits its process here
        } finally {
            System.setSecurityManager(previous);
        }
        // The session user and the auto-login flag are already cleared by the time the exit is
        // attempted.
        assertNull(AccountHelper.getInstance().getUserInfo());
        assertFalse(SharedPreferenceHelper.getInstance().getItem("IS_AUTO_LOGIN", true));
    }
}
