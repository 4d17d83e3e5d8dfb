/*
 * Drives the account screens through the host and the test server. Each test starts the app, logs
 * in from the Account tab and opens the account information screen, then acts on it by clicks and
 * typed text. The message checks share a one-element array that holds the last dialog seen, so
 * nextMessage only accepts a newer dialog and confirm closes that same one; calls therefore go
 * nextMessage, then confirm. The password tests change the server's password or PIN for the
 * changer user and end by setting it back, so later tests can still log in with the seed's values.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** Account information, sharing code, login and trading password changes (Account tab → account row). */
public class AccountSettingTest extends AppTestBase {

    /** From the app's start, logs in on the Account tab and opens the account information. */
    private AccountSettingActivity openAccountInfo(String id, String password) {
        // The short run after switching to the Account tab lets the tab's views settle before
        // logIn looks up its login button.
        MainTabbarActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        host.run(200);
        return logIn(main, id, password);
    }

    /** The Account tab's login button, the login screen, and the account row once back. */
    private AccountSettingActivity logIn(MainTabbarActivity main, String id, String password) {
        // The main activity being on top again marks a finished login; only then does the account
        // row exist to open the information screen.
        sendLogin(openLogin(main, R.id.navigation_account), id, password);
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
        main.findViewById(R.id.rlAccountInfo).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof AccountSettingActivity, 5000));
        return (AccountSettingActivity) host.top();
    }

    /**
     * Reads a TextView's current text by id; a missing view or one that is not a TextView fails
     * the test with an exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs until a message dialog other than {@code previous} shows, and returns its text. */
    private String nextMessage(Dialog[] previous) {
        // Checking against previous[0] keeps a dialog that was already answered from counting
        // again, and requiring tvMessage skips dialogs that are not message dialogs.
        assertTrue("a dialog", host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous[0] && latest.isShowing() && latest.findViewById(R.id.tvMessage) != null;
        }, 8000));
        // Stores the new dialog in the shared slot, so that confirm and the following nextMessage
        // call work from it.
        previous[0] = ShadowDialog.getLatestDialog();
        return AppHost.texts(previous[0].getWindow().getDecorView());
    }

    private void confirm(Dialog[] dialog) {
        // Taps the confirm button of the dialog nextMessage last stored; the short run lets the
        // screen react before the next step.
        dialog[0].findViewById(R.id.btnConfirm).performClick();
        host.run(100);
    }

    /** Fills the three fields of the change-password screen and taps the button. */
    private static void change(Activity screen, String old, String fresh, String confirm) {
        // The fields are looked up from the decor view, so type can reach them however they are
        // nested.
        View root = screen.getWindow().getDecorView();
        type(root, R.id.pvUserOldPassword, old);
        type(root, R.id.pvUserNewPassword, fresh);
        type(root, R.id.pvUserNewPassConfirm, confirm);
        root.findViewById(R.id.btnPassChange).performClick();
    }

    @Test
    public void accountInformationShowsTheStoredUserAndSharesItsCode() {
        // The shown values come from the server's seed for demo; the sharing code arrives by a
        // separate load, so it is polled rather than read once.
        AccountSettingActivity info = openAccountInfo("demo", "demo123");
        assertEquals("demo", text(info, R.id.tvAccLogin));
        assertEquals("HN01", text(info, R.id.tvOpenBranch));
        assertEquals("Tran Thi Broker", text(info, R.id.tvBrokerName));
        assertEquals("broker1@127.0.0.1", text(info, R.id.tvBrokerEmail));
        assertEquals(View.VISIBLE, info.findViewById(R.id.rlGroupChangeExchangePass).getVisibility());
        assertTrue(host.runUntil(() -> text(info, R.id.tvSharingCode).equals("DEMO8888"), 5000));

        // The share action starts a chooser, and the real share intent sits in its EXTRA_INTENT;
        // its text must begin with the intro string and a https link and end with the language and
        // the sharing code as query parameters.
        info.findViewById(R.id.rlSharingCodeAction).performClick();
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(info.getString(R.string.sharing_code_intro) + " - https://"));
        assertTrue(shared, shared.endsWith("&lang=EN&invCd=DEMO8888"));
        // Tapping the broker phone opens the dialer with a tel: URI and does not place a call.
        info.findViewById(R.id.tvBrokerPhone).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0987654321", dial.getDataString());
    }

    @Test
    public void theLoginPasswordChecksItsFieldsAndTheNewOneIsStored() throws Exception {
        AccountSettingActivity info = openAccountInfo("changer", "change123");
        info.findViewById(R.id.llGroupChangeLoginPass).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ChangeUserLoginPasswordActivity, 5000));
        Activity screen = host.top();
        Dialog[] dialog = {null};
        // Last request of this name before any attempt; comparing it after the four local checks
        // shows none of them reached the server.
        String sent = server.lastRequest("ALTxCommon_ChangeInfo");
        // Each row leaves one field empty or makes the confirmation differ, and warnings[i] is the
        // message cases[i] must raise; for example row 0 has an empty old password and expects
        // warning_input_old_pass.
        String[][] cases = {{"", "new456", "new456"}, {"change123", "", "new456"}, {"change123", "new456", ""},
                {"change123", "new456", "new457"}};
        int[] warnings = {R.string.warning_input_old_pass, R.string.warning_input_new_pass,
                R.string.warning_input_new_pass_confirm, R.string.warning_input_new_pass_match};
        for (int i = 0; i < cases.length; i++) {
            change(screen, cases[i][0], cases[i][1], cases[i][2]);
            assertTrue(nextMessage(dialog).contains(screen.getString(warnings[i])));
            confirm(dialog);
        }
        assertEquals(sent, server.lastRequest("ALTxCommon_ChangeInfo")); // nothing sent

        // A wrong current password passes the local checks and is refused by the server; the
        // screen must stay on top.
        change(screen, "wrong1", "new456", "new456");
        assertTrue(nextMessage(dialog).contains("The current password is wrong."));
        confirm(dialog);
        assertTrue(host.top() == screen);

        change(screen, "change123", "new456", "new456");
        assertTrue(nextMessage(dialog).contains("Your password has been changed."));
        confirm(dialog);
        assertTrue(host.runUntil(() -> host.top() == info, 5000));
        // The new password must reach both sides: the server's record, and the preference
        // USER_PASS_ENCRYPTED, which holds it encrypted and is decrypted here with DataCryption to
        // compare.
        assertEquals("new456", server.password("changer"));
        assertEquals("new456", new DataCryption().decryptString(SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", "")));
        info.finish();
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 5000));
        MainTabbarActivity main = (MainTabbarActivity) host.top();
        // Logging out and back in with the new password shows the server accepts it for a login,
        // not only for the change request.
        main.findViewById(R.id.btnLogout).performClick(); // log out
        AccountSettingActivity again = logIn(main, "changer", "new456");

        // back to the seed's password, so that other tests can log in as before
        again.findViewById(R.id.llGroupChangeLoginPass).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ChangeUserLoginPasswordActivity, 5000));
        // The old and new values are swapped, so the seed's password holds again for other tests.
        change(host.top(), "new456", "change123", "change123");
        assertTrue(nextMessage(dialog).contains("Your password has been changed."));
    }

    @Test
    public void theTradingPasswordChangesThePinOfTheAccount() {
        AccountSettingActivity info = openAccountInfo("changer", "change123");
        info.findViewById(R.id.rlGroupChangeExchangePass).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ChangeExchangePasswordActivity, 5000));
        Activity screen = host.top();
        // The trading password screen shows its own rule text.
        assertEquals(screen.getString(R.string.exchange_password_rule), text(screen, R.id.tvPasswordRule));
        Dialog[] dialog = {null};
        // An empty confirmation is caught on the screen before any request.
        change(screen, "111111", "222222", "");
        assertTrue(nextMessage(dialog).contains(screen.getString(R.string.warning_input_new_pass_confirm)));
        confirm(dialog);

        // A wrong current PIN and a two-digit new PIN are both refused with messages; the request
        // that was sent names the account in capitals although the login id is lower case.
        change(screen, "999999", "222222", "222222");
        assertTrue(nextMessage(dialog).contains("The current trading password is wrong."));
        confirm(dialog);
        change(screen, "111111", "22", "22");
        assertTrue(nextMessage(dialog).contains("6 digits"));
        confirm(dialog);
        assertTrue(server.lastRequest("ALTxAccount_0102_1").contains("\"AcntNo\":\"CHANGER\""));

        // A valid change succeeds and returns to the information screen.
        change(screen, "111111", "222222", "222222");
        assertTrue(nextMessage(dialog).contains("Your trading password has been changed."));
        confirm(dialog);
        assertTrue(host.runUntil(() -> host.top() == info, 5000));
        // the new PIN is the one the server now holds: changing back needs it
        info.findViewById(R.id.rlGroupChangeExchangePass).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ChangeExchangePasswordActivity, 5000));
        // Changing back needs the new PIN as the current one, which proves the server now holds
        // it, and restores the seed's PIN.
        change(host.top(), "222222", "111111", "111111");
        assertTrue(nextMessage(dialog).contains("Your trading password has been changed."));
    }
}
