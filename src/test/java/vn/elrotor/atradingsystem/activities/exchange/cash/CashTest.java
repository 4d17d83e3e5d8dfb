package vn.elrotor.atradingsystem.activities.exchange.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.CashTransferHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.CashTransferHistoryListActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.fragments.base.FeaturesFragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep2Fragment;
import vn.elrotor.atradingsystem.fragments.transactions.ExchangeTabConfigFragment;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

/** The Cash tab of the feature menu: internal transfer, withdrawal, payment notice, online banking. */
public class CashTest extends AppTestBase {
    private final AppHost host = new AppHost();
    private Dialog seen;

    @Override
    protected int node() {
        return -1; // the app connects by itself
    }

    /** Logs in from the Features tab and taps tile {@code tile} of its Cash tab. */
    private Activity openCashTile(String user, String password, int tile) {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 9000));
        MainTabbarActivity main = (MainTabbarActivity) host.top();
        Shadow.<ShadowBiometricManager>extract(main.getSystemService(BiometricManager.class)).setCanAuthenticate(false);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_exchange_features);
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 5000));
        Activity login = host.top();
        type(login.getWindow().getDecorView(), R.id.txtInputTextUserID, user);
        type(login.getWindow().getDecorView(), R.id.txtInputTextPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        if (user.startsWith("otp")) {
            next(Dialog.class).findViewById(R.id.btnSkip).performClick();
        }
        assertTrue(host.runUntil(() -> host.top() == main, 9000));
        host.run(300);
        ((TabLayout) main.findViewById(R.id.marketTabLayout)).getTabAt(1).select();
        assertTrue(host.runUntil(() -> cashGrid(main) != null, 5000));
        cashGrid(main).performItemClick(null, tile, 0);
        assertTrue(host.runUntil(() -> host.top() != main, 5000));
        return host.top();
    }

    private static GridView cashGrid(MainTabbarActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f instanceof FeaturesFragment ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (tab instanceof ExchangeTabConfigFragment && tab.getView() != null
                        && "exchange_tab_cash".equals(tab.getArguments().getString("TAB_INDEX_ID"))) {
                    return tab.getView().findViewById(R.id.gridView);
                }
            }
        }
        return null;
    }

    /** The view of the activity's step fragment of this type. */
    private View step(Activity activity, Class<? extends Fragment> type) {
        assertTrue(host.runUntil(() -> fragment(activity, type) != null, 5000));
        return fragment(activity, type).getView();
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs until the text of view {@code id} under root, digits only, is {@code digits}. */
    private void waitDigits(View root, int id, String digits) {
        host.runUntil(() -> text(root, id).replaceAll("[^0-9]", "").equals(digits), 6000);
        assertEquals(digits, text(root, id).replaceAll("[^0-9]", ""));
    }

    /** Runs until a new dialog of this type shows, and returns it. */
    private <T extends Dialog> T next(Class<T> type) {
        Dialog before = seen;
        assertTrue("a " + type.getSimpleName(), host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != before && latest.isShowing() && type.isInstance(latest);
        }, 8000));
        seen = ShadowDialog.getLatestDialog();
        return type.cast(seen);
    }

    /** The next message dialog: checks its text and presses its button. */
    private void message(String expected) {
        Dialog dialog = next(StandardDialog.class);
        String texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains(expected));
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    private void clickRow(Activity activity, View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 6000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Activity awaitTop(Class<? extends Activity> type) {
        assertTrue(type.getSimpleName(), host.runUntil(() -> type.isInstance(host.top()), 6000));
        return host.top();
    }

    @Test
    public void internalTransferBetweenSubAccountsAndItsCancel() {
        Activity transfer = openCashTile("demo", "demo123", 0);
        View step1 = step(transfer, InternalTransferStep1Fragment.class);
        waitDigits(step1, R.id.tvAvailableAmount, "500000000");
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(transfer, InternalTransferStep2Fragment.class);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).equals("DEMO.01 - Nguyen Van Demo"), 6000));

        step2.findViewById(R.id.btnConfirm).performClick();
        assertEquals(transfer.getString(R.string.cash_transfer_input_notification), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etCashAmount, "1500000");
        assertEquals("1,500,000", text(step2, R.id.etCashAmount));
        step2.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("The transfer of 1,500,000 VND from DEMO.00 to DEMO.01 has been made");
        waitDigits(step1, R.id.tvAvailableAmount, "498500000");
        clickRow(transfer, step1, R.id.recyclerViewPaymentHistoryList, 0); // the latest transfer, again
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).equals("DEMO.01 - Nguyen Van Demo"), 6000));
        transfer.onBackPressed();

        step1.findViewById(R.id.llViewAll).performClick();
        Activity history = awaitTop(CashTransferHistoryListActivity.class);
        clickRow(history, history.getWindow().getDecorView(), R.id.recyclerViewCashTransferHistory, 0);
        Activity detail = awaitTop(CashTransferHistoryDetailActivity.class);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("Waiting for approval"));
        detail.findViewById(R.id.btnAbort).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("has been cancelled");
        assertTrue(host.runUntil(() -> host.top() == history, 5000));
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top() == transfer, 5000));
        waitDigits(step1, R.id.tvAvailableAmount, "500000000");
    }
}
