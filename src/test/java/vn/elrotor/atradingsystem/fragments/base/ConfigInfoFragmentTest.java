/*
 * Exercises the Account tab's settings against the full app. It covers language, theme and
 * server-node choices (each makes the app quit and start again), the idle session timeout,
 * biometric login, server-held notification settings, About us and its contact links, the
 * back-to-quit prompt and once-per-version release notes. Helpers open the Account tab (optionally
 * logged in as demo), open a row's screen and wait for it, and pick a row in the shared
 * single-choice selector. restart catches System.exit through a NoExit security manager so the
 * test JVM keeps running, then waits for a new main screen.
 */
package vn.elrotor.atradingsystem.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.ServerNodePickupActivity;
import vn.elrotor.atradingsystem.activities.others.AboutUsActivity;
import vn.elrotor.atradingsystem.activities.settings.NotificationConfigActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.common.SettingApplyConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.VersionNotesConfirmDialog;

/** The settings of the Account tab, About us, quitting and the release notes. */
public class ConfigInfoFragmentTest extends AppTestBase {

    /**
     * Sets whether the shadow biometric manager reports that it can authenticate, which the tests
     * below use to show or hide the biometric row.
     */
    private static void biometricSensor(boolean enrolled) {
        Shadow.<ShadowBiometricManager>extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))
                .setCanAuthenticate(enrolled);
    }

    /** Starts the app (not a first launch) and opens the Account tab. */
    private MainTabbarActivity accountTab() {
        MainTabbarActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        // The short run lets the tab switch and its fragment lay out before callers read its
        // views.
        host.run(200);
        return main;
    }

    /**
     * Logs in as demo through the login screen reached from the Account tab, then waits until the
     * main screen is back on top.
     */
    private MainTabbarActivity loggedInAccountTab() {
        MainTabbarActivity main = accountTab();
        sendLogin(openLogin(main, R.id.navigation_account), "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
        return main;
    }

    /**
     * Clicks the row and waits up to five seconds for an activity of the given type to be on top,
     * then returns it cast to that type; a timeout fails the assertion.
     */
    private <T extends Activity> T open(View row, Class<T> type) {
        row.performClick();
        assertTrue(host.runUntil(() -> type.isInstance(host.top()), 5000));
        return type.cast(host.top());
    }

    private static void clickRow(RecyclerView list, int position) {
        // A RecyclerView under test has no view holders until it is measured and laid out, so it
        // is given a fixed 1080x1920 layout first; otherwise findViewHolderForAdapterPosition
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks a row of the selector that {@code row} opens. */
    private void pick(View row, int position) {
        clickRow(open(row, SingleFilterSelectorActivity.class).findViewById(R.id.contractTypeRecyclerView), position);
    }

    /** Runs {@code action}, which restarts the app (its System.exit is stopped), until the new main screen shows. */
    private MainTabbarActivity restart(MainTabbarActivity old, Runnable action) {
        // The previous security manager is saved so the finally block restores it whether or not
        // the action quits.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        boolean exited = false;
        try {
            action.run();
            // Running the main loop inside the try also catches an exit that the action posts for
            // a later step.
            host.runUntil(() -> old.isFinishing(), 5000);
        } catch (SecurityException quit) {
            exited = true;
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue("the app quits to restart", exited);
        // The new main screen can take a while to appear, so the wait is long, and it must be a
        // different instance from the old one.
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity && host.top() != old, 12000));
        return (MainTabbarActivity) host.top();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLanguageChoiceRestartsTheAppInThatLanguage() {
        MainTabbarActivity main = accountTab();
        assertEquals("English", text(main, R.id.tvLanguage));
        // Row 1 of the language selector is the Vietnamese choice, saved under KEY_LANGUAGE as vi.
        MainTabbarActivity restarted = restart(main, () -> pick(main.findViewById(R.id.rlLanguageSettingGroup), 1));
        assertEquals("vi", SharedPreferenceHelper.getInstance().getItem("KEY_LANGUAGE", ""));
        ((BottomNavigationView) restarted.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        // After the restart the Account tab has to be selected again before its labels and the
        // login button can be read in Vietnamese.
        host.run(200);
        assertEquals("Tiếng Việt", text(restarted, R.id.tvLanguage));
        assertTrue(AppHost.texts(restarted.findViewById(R.id.main_frame_layout_container)).contains("Đăng nhập"));
    }

    /** Opens the login screen from the Account tab: its inputs' text (and hint) must stand out from the box behind. */
    private void loginIsReadable(MainTabbarActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        host.run(200);
        LoginActivity login = open(main.findViewById(R.id.btnLogout), LoginActivity.class);
        for (int id : new int[]{R.id.txtInputLayoutUserID, R.id.txtInputLayoutPassword}) {
            TextInputLayout box = login.findViewById(id);
            int behind = Color.WHITE; // the light login screen's input background
            // A solid shape background replaces the assumed white with its own colour.
            if (box.getBackground() instanceof GradientDrawable) {
                behind = ((GradientDrawable) box.getBackground()).getColor().getDefaultColor();
            }
            // A filled box paints its own colour over whatever is behind it, so that colour is
            // composited onto it first.
            if (box.getBoxBackgroundMode() == TextInputLayout.BOX_BACKGROUND_FILLED) {
                behind = ColorUtils.compositeColors(box.getBoxBackgroundColor(), behind);
            }
            int textColor = box.getEditText().getCurrentTextColor();
            // 4.5:1 is the WCAG minimum for normal text; the hint is held to the lower 3:1 ratio.
            assertTrue("text on its box", ColorUtils.calculateContrast(textColor, behind) >= 4.5);
            assertTrue("hint on its box", ColorUtils.calculateContrast(box.getDefaultHintTextColor().getDefaultColor(), behind) >= 3);
        }
        // Closing the login screen puts the caller back on the main screen it passed in.
        login.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
    }

    @Test
    public void aThemeChoiceRestartsTheAppAndTheLoginScreenStaysReadable() {
        MainTabbarActivity main = accountTab();
        // The app starts in the dark theme; the login screen is checked there and again after
        // switching to light.
        assertEquals("Dark", text(main, R.id.tvThemeName));
        loginIsReadable(main);
        // Row 1 of the theme selector saves light under THEME_PREF.
        MainTabbarActivity restarted = restart(main, () -> pick(main.findViewById(R.id.rlThemeSettingGroup), 1));
        assertEquals("light", SharedPreferenceHelper.getInstance().getItem("THEME_PREF", ""));
        ((BottomNavigationView) restarted.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        host.run(200);
        assertEquals("Light", text(restarted, R.id.tvThemeName));
        // the night mode itself follows THEME_PREF when the new process starts (MainBaseApplication.onCreate)
        loginIsReadable(restarted);
    }

    @Test
    public void theServerNodeChoiceReconnectsToThatNode() {
        MainTabbarActivity main = accountTab();
        // The default node does not run in single-domain mode.
        assertFalse(SocketAdapterSingleton.getInstance().isSingleDomain());
        ServerNodePickupActivity picker = open(main.findViewById(R.id.rlServerGroup), ServerNodePickupActivity.class);
        // The node picker hides its language group when opened from this row.
        assertEquals(View.GONE, picker.findViewById(R.id.rlLangGroup).getVisibility());
        clickRow(picker.findViewById(R.id.recyclerViewServerList), 2); // the second node: one socket
        picker.findViewById(R.id.btnSelection).performClick();
        // A one-element array lets the lambda below keep the dialog it finds.
        Dialog[] apply = {null};
        assertTrue(host.runUntil(() -> {
            // Scans every dialog shown so far and keeps the last one that is a
            // SettingApplyConfirmDialog still showing.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                apply[0] = d instanceof SettingApplyConfirmDialog && d.isShowing() ? d : apply[0];
            }
            return apply[0] != null;
        }, 5000));
        // Confirming applies the chosen node and restarts the app.
        restart(main, () -> apply[0].findViewById(R.id.btnConfirm).performClick());
        // The second node is stored as index 1, and after the restart the socket adapter runs in
        // single-domain mode with the market socket connected.
        assertEquals(1, SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0));
        assertTrue(SocketAdapterSingleton.getInstance().isSingleDomain());
        assertTrue(SocketAdapterSingleton.getInstance().isMarketSocketConnected());
    }

    /** The app goes to the background, {@code idleMinutes} pass, and it comes back. */
    private void idle(int idleMinutes) {
        // The cast assumes the process owner's lifecycle is a LifecycleRegistry, so its events can
        // be driven by hand.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // the process owner outlives each test's app, so it may have paused already: the pause is now
        SharedPreferenceHelper.getInstance().saveItem("LATEST_ACCESS_TIME", System.currentTimeMillis() - idleMinutes * 60_000L);
        // On resume the app compares the time away with the session limit; the asserts after each
        // call show whether the session survived.
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Test
    public void theSessionEndsAfterTheChosenIdleTime() {
        MainTabbarActivity main = loggedInAccountTab();
        assertEquals("After 15 minutes", text(main, R.id.tvSessionExpire));
        // Six minutes is under the 15-minute default, so the user stays logged in.
        idle(6);
        assertNotNull(AccountHelper.getInstance().getUserInfo());

        // Row 0 of the session timer selector is 5 minutes, stored under
        // KEY_ACCOUNT_SESSION_EXPIRE.
        pick(main.findViewById(R.id.rlSessionTimerSettingGroup), 0);
        assertTrue(host.runUntil(() -> "After 5 minutes".equals(text(main, R.id.tvSessionExpire)), 5000));
        assertEquals(5, SharedPreferenceHelper.getInstance().getItem("KEY_ACCOUNT_SESSION_EXPIRE", 0));
        // Six minutes now exceeds the 5-minute limit, so the stored user info is cleared.
        idle(6);
        assertNull(AccountHelper.getInstance().getUserInfo());
    }

    @Test
    public void biometricLoginIsTurnedOnByAScanAndOffAgain() {
        MainTabbarActivity main = loggedInAccountTab();
        // With no usable sensor the biometric row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rlBiometricAuthGroup).getVisibility());
        biometricSensor(true);
        // Opening and closing About us brings the main screen back to the front, after which the
        // row must show now that the sensor can authenticate.
        open(main.findViewById(R.id.rlAboutUs), AboutUsActivity.class).finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlBiometricAuthGroup).getVisibility());

        CompoundButton toggle = main.findViewById(R.id.biometricAuthSwitch);
        // Turning the switch on asks for a scan first.
        toggle.performClick();
        assertTrue(host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        // A failed scan unchecks the switch, shows an error toast and leaves KEY_BIOMETRIC_USING
        // false.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        assertTrue(host.runUntil(() -> !toggle.isChecked(), 5000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Biometric Authentication Error"));
        assertFalse(SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING", true));

        // The failed prompt is kept so the wait below can tell when a new prompt has replaced it.
        Object failed = ShadowBiometricPrompt.getCurrentPrompt();
        toggle.performClick();
        assertTrue(host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != failed, 5000));
        // A successful scan stores KEY_BIOMETRIC_USING as true and leaves the switch on.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        host.run(100);
        assertTrue(SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING", false));
        assertTrue(toggle.isChecked());
        // Turning the switch off needs no scan and clears the setting at once.
        toggle.performClick();
        assertFalse(SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING", true));
    }

    @Test
    public void notificationSettingsAreSavedByTheServerAndReadBack() {
        MainTabbarActivity main = loggedInAccountTab();
        NotificationConfigActivity config = open(main.findViewById(R.id.rlNotifySettingGroup), NotificationConfigActivity.class);
        CheckBox order = config.findViewById(R.id.checkboxOrder);
        CheckBox favourite = config.findViewById(R.id.checkboxFavourite);
        // The order label getting its text marks the settings as loaded, so the check states are
        // read only after it appears.
        assertTrue(host.runUntil(() -> "Orders placed and matched".equals(order.getText().toString()), 5000));
        assertTrue(order.isChecked());
        assertFalse(favourite.isChecked());
        order.setChecked(false);
        favourite.setChecked(true);
        // Update sends the changed settings, and the saved toast confirms the reply.
        config.findViewById(R.id.btnUpdate).performClick();
        assertTrue(host.runUntil(() -> "Your notification settings have been saved.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        config.finish();

        // Reopening reads the settings back: favourite is now on, order off, and stock still on.
        NotificationConfigActivity again = open(main.findViewById(R.id.rlNotifySettingGroup), NotificationConfigActivity.class);
        CheckBox favouriteAgain = again.findViewById(R.id.checkboxFavourite);
        assertTrue(host.runUntil(favouriteAgain::isChecked, 5000));
        assertFalse(((CheckBox) again.findViewById(R.id.checkboxOrder)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxStock)).isChecked());
    }

    @Test
    public void aboutUsShowsTheCompanyFromTheServerAndItsLinks() {
        MainTabbarActivity main = accountTab();
        AboutUsActivity about = open(main.findViewById(R.id.rlAboutUs), AboutUsActivity.class);
        // The company details fill in after a request, so the name is awaited before the other
        // fields are read.
        assertTrue(host.runUntil(() -> "Local Securities JSC (stand-in)".equals(text(about, R.id.tvName)), 5000));
        assertEquals("support@127.0.0.1", text(about, R.id.tvEmail));
        assertEquals("1 Loopback Street, Ha Noi", text(about, R.id.tvAddress));
        // The version label must end with the app version name.
        assertTrue(text(about, R.id.tvCurrentVersion).endsWith(" 2.3.0"));
        assertEquals(View.GONE, about.findViewById(R.id.btnUpdate).getVisibility()); // the server has no newer version

        // The phone row starts a dial intent whose data is a tel URI.
        about.findViewById(R.id.llPhone).performClick();
        assertEquals("tel:02400000000", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.llEmail).performClick();
        // The email row starts a chooser, so the mail intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@127.0.0.1", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The corporation info row opens the in-app web view, passing its address in the url
        // extra.
        WebviewActivity web = open(about.findViewById(R.id.tvCorporationInfo), WebviewActivity.class);
        assertEquals("http://company.example/", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void theCompanyWebsiteOpensFromTheHeaderLogoAndAboutUs() {
        MainTabbarActivity main = accountTab();
        // Both the header logo and the About us name row must open home_url from the app config.
        String home = MainBaseApplication.getInstance().getAppConfig().constConfig.home_url;
        WebviewActivity web = open(main.findViewById(R.id.ivLogo), WebviewActivity.class);
        assertEquals(home, web.getIntent().getStringExtra("url"));
        web.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        AboutUsActivity about = open(main.findViewById(R.id.rlAboutUs), AboutUsActivity.class);
        assertEquals(home, open(about.findViewById(R.id.llName), WebviewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void backOnTheFirstHomePageAsksAndQuits() {
        MainTabbarActivity main = startMain();
        // Back on the first home page shows the quit question instead of leaving at once.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.quit_app_content)));
        long before = System.currentTimeMillis();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            ask.findViewById(R.id.btnConfirm).performClick();
            // Reaching this line means the click returned without exiting.
            throw new AssertionError("the app did not quit");
        } catch (SecurityException quit) {
            // System.exit
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        // Quitting saves the last access time, so the saved value is not earlier than the moment
        // before the click.
        assertTrue(SharedPreferenceHelper.getInstance().getLongItem("LATEST_ACCESS_TIME", 0L) >= before);
    }

    @Test
    public void theReleaseNotesShowOnceForANewVersion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabbarActivity main = accountTab();
        // On the first start for this version the notes dialog shows once, with a single line.
        assertEquals(1, notesShown());
        Dialog notes = ShadowDialog.getLatestDialog();
        RecyclerView lines = notes.findViewById(R.id.recyclerViewParams);
        assertTrue(host.runUntil(() -> lines.getAdapter() != null, 3000));
        assertEquals(1, lines.getAdapter().getItemCount());
        // Confirming stores the current version, 2.3.0, as the one whose notes have been seen.
        notes.findViewById(R.id.btnConfirm).performClick();
        assertEquals("2.3.0", SharedPreferenceHelper.getInstance().getItem("KEY_STORED_VERSION", ""));

        // A new main screen for the same stored version must not add a notes dialog; shown dialogs
        // are still counted after closing, so the count stays at 1.
        main.finish();
        host.run(100);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainTabbarActivity.class));
        host.run(300);
        assertEquals(1, notesShown()); // not again for the same version
    }

    /**
     * Counts every VersionNotesConfirmDialog shown during the test, including ones already closed.
     */
    private static int notesShown() {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof VersionNotesConfirmDialog ? 1 : 0;
        }
        return shown;
    }
}
