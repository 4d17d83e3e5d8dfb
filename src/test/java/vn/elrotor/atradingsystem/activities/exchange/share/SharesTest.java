package vn.elrotor.atradingsystem.activities.exchange.share;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.exchange.others.ExchangeStatementActivity;
import vn.elrotor.atradingsystem.activities.exchange.others.ExchangeStatementDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseHistoryDetail;
import vn.elrotor.atradingsystem.activities.exchange.share.rights.RightsDetailInfoActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.rights.RightsInfoActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.rights.RightsInfoSelectorActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.InternalShareTransferActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.ShareTransferHistoryActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.StockTransferHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.fragments.transactions.ExchangeTabConfigFragment;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** The Shares tab: rights information, additional share purchase, share transfer, statement. */
public class SharesTest extends AppTestBase {
    private final AppHost host = new AppHost();

    @Override
    protected int node() {
        return -1; // the app connects by itself
    }

    /** Splash, the Features tab, log in as demo: the feature menu. */
    private MainTabbarActivity loginToFeatures() {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 9000));
        MainTabbarActivity main = (MainTabbarActivity) host.top();
        ShadowBiometricManager sensor = Shadow.extract(main.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(false);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_exchange_features);
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 5000));
        LoginActivity login = (LoginActivity) host.top();
        ((TextView) login.findViewById(R.id.txtInputTextUserID)).setText("demo");
        ((TextView) login.findViewById(R.id.txtInputTextPassword)).setText("demo123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(host.runUntil(() -> host.top() == main && grid(main, "exchange_tab_share") != null, 9000));
        return main;
    }

    private static GridView grid(MainTabbarActivity main, String tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.isAdded() ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (page instanceof ExchangeTabConfigFragment && tab.equals(page.getArguments().getString("TAB_INDEX_ID"))
                        && page.getView() != null) {
                    return page.getView().findViewById(R.id.gridView);
                }
            }
        }
        return null;
    }

    /** Taps the tile titled by the string resource {@code title} on a tab of the feature menu. */
    private <T extends Activity> T openTile(MainTabbarActivity main, String tab, String title, Class<T> screen) {
        GridView grid = grid(main, tab);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ExchangeItem) grid.getAdapter().getItem(i)).title.equals(title)) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        return next(screen);
    }

    private <T extends Activity> T next(Class<T> screen) {
        assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5000));
        return screen.cast(host.top());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs until a dialog other than {@code previous}, holding the view {@code id}, shows. */
    private Dialog nextDialog(Dialog previous, int id) {
        assertTrue("a dialog", host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(id) != null;
        }, 8000));
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** Confirms the confirm dialog, then returns the server's answer (closed with OK). */
    private String confirmAndAnswer(Dialog previous) {
        Dialog confirm = nextDialog(previous, R.id.recyclerView);
        confirm.findViewById(R.id.btnConfirm).performClick();
        Dialog answer = nextDialog(confirm, R.id.tvMessage);
        String message = texts(answer);
        answer.findViewById(R.id.btnConfirm).performClick();
        return message;
    }

    @Test
    public void rightsInformationListsTheRightsOfAStockByTypeAndOffersThePurchase() {
        MainTabbarActivity main = loginToFeatures();
        RightsInfoActivity rights = openTile(main, "exchange_tab_share", "rights_information", RightsInfoActivity.class);
        assertTrue(host.runUntil(() -> text(rights, R.id.tvRightsInfo).equals(rights.getString(R.string.common_all)), 5000));

        rights.findViewById(R.id.rlGroupChooseStock).performClick();
        SearchActivity search = next(SearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearchContent)).setText("VNM");
        RecyclerView results = search.findViewById(R.id.recyclerViewSearchResult);
        assertTrue(host.runUntil(() -> results.getAdapter().getItemCount() > 0, 5000));
        row(results, 0).findViewById(R.id.llSearchContent).performClick();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));
        RecyclerView list = rights.findViewById(R.id.recyclerViewRightInfoList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(View.VISIBLE, rights.findViewById(R.id.llRightsInfo).getVisibility());

        row(list, 0).performClick();
        RightsDetailInfoActivity detail = next(RightsDetailInfoActivity.class);
        assertEquals("R0001", text(detail, R.id.tvRightCode));
        assertEquals("15/06/2025", text(detail, R.id.tvNgayDKCC));
        assertEquals("10:1", text(detail, R.id.tvTiLePhanBo));
        assertEquals("Purchase right", text(detail, R.id.tvRightType));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlGroupButton).getVisibility());
        detail.findViewById(R.id.btnConfirm).performClick();
        AdditionalStockReleaseActivity purchase = next(AdditionalStockReleaseActivity.class);
        assertTrue(host.runUntil(() -> "R0001".equals(text(purchase, R.id.tvRightsCode)), 5000));
        purchase.finish();
        detail.finish();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));

        // Only cash dividends: VNM has none.
        rights.findViewById(R.id.rlGroupProgressType).performClick();
        RightsInfoSelectorActivity types = next(RightsInfoSelectorActivity.class);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        assertEquals(3, typeList.getAdapter().getItemCount());
        row(typeList, 2).performClick();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));
        assertEquals("Cash dividend", text(rights, R.id.tvRightsInfo));
        host.run(500);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, rights.findViewById(R.id.llRightsInfo).getVisibility());
    }
}
