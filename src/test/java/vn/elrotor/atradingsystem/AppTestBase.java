package vn.elrotor.atradingsystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.function.BooleanSupplier;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import stubserver.StubServer;
import vn.elrotor.atradingsystem.testhost.Servers;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.base.global.ConfigurationGlobalApplication;
import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.base.socket_threads.BaseSocketAdapter;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.configurations.ApplicationConfiguaration;
import vn.elrotor.atradingsystem.models.configurations.HostConfiguration;
import vn.elrotor.atradingsystem.models.configurations.ServerNode;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/**
 * Base of the app's tests: the stand-in servers run once per JVM on the loopback ports that the
 * shipped configuration names; each test starts from a fresh application (Robolectric) that is
 * connected to server node {@link #node()}.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected final AppHost host = new AppHost();

    /** Server node of the configuration to connect before the test; -1 connects nothing (the app connects by itself). */
    protected int node() {
        return -1;
    }

    @Before
    public void startApp() throws Exception {
        server = Servers.get();
        // Robolectric creates no ContentProvider from the manifest: the host's part.
        Robolectric.setupContentProvider(InitializationProvider.class, "vn.elrotor.atradingsystem.androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "vn.elrotor.atradingsystem.firebaseinitprovider");
        Realm.getDefaultInstance().executeTransaction(r -> r.deleteAll());
        movePorts();
        if (node() >= 0) {
            SocketAdapterSingleton.getInstance().setNodeConnection(node());
            waitFor("market socket", () -> SocketAdapterSingleton.getInstance().isMarketSocketConnected());
        }
    }

    /** Points the configuration's nodes at the ports the stand-in listens on (see Servers.marketPort). */
    private static void movePorts() {
        int market = Servers.marketPort();
        ApplicationConfiguaration config = ((ConfigurationGlobalApplication) RuntimeEnvironment.getApplication()).getAppConfig();
        for (ServerNode node : config.constConfig.server_node_list) {
            for (HostConfiguration host : new HostConfiguration[]{node.publicServer, node.tradingServer}) {
                for (int i = 0; host != null && host.ip_address != null && i < host.ip_address.length; i++) {
                    host.ip_address[i] = host.ip_address[i].replace(":" + StubServer.DEFAULT_MARKET_PORT, ":" + market)
                            .replace(":" + StubServer.DEFAULT_TRADING_PORT, ":" + (market + 1));
                }
            }
        }
    }

    /**
     * Robolectric makes a new Application for every test but keeps the app's singletons, which
     * hold the previous test's context, preferences, sockets and EventBus subscribers: drop them.
     */
    @After
    public void resetApp() throws Exception {
        SocketAdapterSingleton sockets = SocketAdapterSingleton.getInstance();
        for (String name : new String[]{"marketSocketAdapter", "tradingSocketAdapter"}) {
            Field field = SocketAdapterSingleton.class.getDeclaredField(name);
            field.setAccessible(true);
            Object adapter = field.get(sockets);
            if (adapter != null) {
                ((BaseSocketAdapter) adapter).disconnectSocket();
            }
        }
        FirebaseApp.clearInstancesForTest();
        for (Class<?> type : new Class<?>[]{SocketAdapterSingleton.class, SharedPreferenceHelper.class,
                AccountHelper.class, SessionUtils.class, AuthenticationManager.class, ConnectionStatusUtil.class,
                NotificationManager.class, MarketInfoManager.class, EventBus.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The app's start up to the main screen (not a first launch), with no fingerprint to offer a login by. */
    protected MainTabbarActivity startMain() {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 20000)); // a cold JVM takes up to 10 s
        Shadow.<ShadowBiometricManager>extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))
                .setCanAuthenticate(false);
        return (MainTabbarActivity) host.top();
    }

    /** The login screen, from a tab of the main screen: Features opens it when no one is logged in, Account by its login button. */
    protected LoginActivity openLogin(MainTabbarActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        if (tab == R.id.navigation_account) {
            host.run(200);
            main.findViewById(R.id.btnLogout).performClick();
        }
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 15000));
        return (LoginActivity) host.top();
    }

    /** Types the ID and password on the login screen and sends them. */
    protected static void sendLogin(LoginActivity login, String id, String password) {
        type(login.getWindow().getDecorView(), R.id.txtInputTextUserID, id);
        type(login.getWindow().getDecorView(), R.id.txtInputTextPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** From the main screen's Features tab to the login screen, where the ID and password are typed and sent. */
    protected void sendLogin(MainTabbarActivity main, String id, String password) {
        sendLogin(openLogin(main, R.id.navigation_exchange_features), id, password);
    }

    /** Runs until a dialog other than {@code previous} that holds the view {@code id} shows, and returns it. */
    protected Dialog nextDialog(Dialog previous, int id) {
        assertTrue("a dialog", host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(id) != null;
        }, 15000));
        return ShadowDialog.getLatestDialog();
    }

    protected static String texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (socket threads post to it), at most 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Stops System.exit, so that the test JVM outlives the app's quit (and restart). */
    public static class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }
    }
}
