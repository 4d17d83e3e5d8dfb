package vn.elrotor.atradingsystem.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** The login screen's links: a page opens in the web view under the link's title, a PDF outside the app. */
public class LoginLinksTest extends AppTestBase {
    private final AppHost host = new AppHost();

    @Override
    protected int node() {
        return -1; // the app connects by itself
    }

    @Test
    public void aPageLinkOpensInTheWebViewWithItsTitleAndAPdfOutside() {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 9000));
        ((BottomNavigationView) host.top().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_exchange_features);
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 5000));
        LoginActivity login = (LoginActivity) host.top();
        ViewGroup menu = login.findViewById(R.id.llGroupMenu);
        assertTrue(host.runUntil(() -> menu.getChildCount() == 4, 5000));

        menu.getChildAt(1).performClick();
        Intent pdf = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://127.0.0.1/fees.pdf", pdf.getDataString());

        menu.getChildAt(0).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof WebviewActivity, 5000));
        assertEquals("User guide", ((AppCompatActivity) host.top()).getSupportActionBar().getTitle().toString());
    }
}
