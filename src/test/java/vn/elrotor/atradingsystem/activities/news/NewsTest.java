/*
 * Drives the main screen to check news reading, the bell's put-through announcement list and the
 * unread-notification badge. Each test starts the main tabbed activity with startMain, finds a
 * fragment's view by class with tab, waits with rows until a list has laid out exactly the
 * expected rows, clicks a row by adapter position and compares TextView texts. A screen change is
 * checked by polling host.top() until the expected activity is on top. The last test seeds
 * auto-login preferences before start, then hands a push message to the messaging service.
 */
package vn.elrotor.atradingsystem.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.activities.order.announcement.AnnouncementDetailActivity;
import vn.elrotor.atradingsystem.activities.order.announcement.AnnouncementOrderActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.HomeMarketFragment;
import vn.elrotor.atradingsystem.fragments.base.NewsTabFragment;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.services.LatestFirebaseMessagingService;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** News, put-through announcements and notifications, from the main screen. */
public class NewsTest extends AppTestBase {

    /**
     * Returns the root view of the first attached fragment that is an instance of type, or null
     * when none is; the news tab test polls on that null until the tab's fragment exists.
     */
    private static View tab(MainTabbarActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The list is never drawn here, so each poll forces a measure and a 1080 by 1920 layout to
     * create child views. It passes only when the adapter count and the laid-out child count both
     * equal count, within 8000 ms.
     */
    private boolean rows(RecyclerView list, int count) {
        return host.runUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        }, 8000);
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out rows, so callers run rows first.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The view with id must be a TextView inside root's subtree, or the cast or the call fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theNewsTabAndTheHomeHotNewsOpenTheStoredNews() {
        MainTabbarActivity main = startMain();
        // Firebase is configured: the token fetch fails offline through the app's own listener.
        assertNull(ShadowToast.getLatestToast());
        // With the token fetch failing, the session's app token ID is expected to end up equal to
        // the device info string for this activity.
        assertTrue(host.runUntil(() -> DeviceInfoUtils.getDeviceInfo(main).equals(SessionUtils.getInstance().getAppTokenID()), 5000));

        RecyclerView hot = tab(main, HomeMarketFragment.class).findViewById(R.id.recyclerViewHotNews);
        assertTrue(rows(hot, 3));
        assertEquals("Market opens higher on bank stocks", text(hot.getChildAt(0), R.id.tvTitle));
        // Position 1 is the second hot-news row, the VNM item whose title the detail screen must
        // show.
        clickRow(hot, 1);
        assertTrue(host.runUntil(() -> host.top() instanceof NewsDetailActivity, 5000));
        assertEquals("VNM - VNM announces purchase right for shareholders", text(host.top().getWindow().getDecorView(), R.id.tvTitle));
        // The detail is finished and the main screen awaited, so the tab switch below acts on the
        // visible main screen.
        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_news);
        // The news fragment may not be attached as soon as the item is selected, hence the poll
        // before its list is read.
        assertTrue(host.runUntil(() -> tab(main, NewsTabFragment.class) != null, 5000));
        RecyclerView news = tab(main, NewsTabFragment.class).findViewById(R.id.newsRecyclerView);
        assertTrue(rows(news, 3));
        assertEquals("FPT - FPT pays cash dividend", text(news.getChildAt(2), R.id.tvTitle));
        // Position 2 is the third row, the FPT item checked just above.
        clickRow(news, 2);
        assertTrue(host.runUntil(() -> host.top() instanceof NewsDetailActivity, 5000));
        View detail = host.top().getWindow().getDecorView();
        assertEquals("FPT - FPT pays cash dividend", text(detail, R.id.tvTitle));
        assertEquals("FPT will pay a 10% cash dividend; record date 20/05.", text(detail, R.id.tvContent)); // the article, not its summary
    }

    @Test
    public void theBellLoggedOutListsTodaysPutThroughAnnouncementsAndOneLeadsToItsStocksNews() {
        MainTabbarActivity main = startMain();
        // No login happens first, so the bell is pressed by a logged-out user.
        tab(main, HomeMarketFragment.class).findViewById(R.id.rlNotification).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof AnnouncementOrderActivity, 5000));
        RecyclerView list = host.top().findViewById(R.id.recyclerViewAnnouncement);
        assertTrue(rows(list, 2));
        assertEquals("VNM", text(list.getChildAt(0), R.id.tvStockSymbol));
        clickRow(list, 1);
        assertTrue(host.runUntil(() -> host.top() instanceof AnnouncementDetailActivity, 5000));
        String detail = AppHost.texts(host.top().getWindow().getDecorView());
        // AppHost.texts gathers the detail screen's text, which also serves as the failure
        // message; symbol, account and both amounts must all appear.
        assertTrue(detail, detail.contains("FPT") && detail.contains("SS002") && detail.contains("15,000") && detail.contains("95,000"));

        // The symbol opens the stock, whose last page lists the stock's news.
        host.top().findViewById(R.id.rlStockSymbol).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof StockDetailActivity, 5000));
        StockDetailActivity stock = (StockDetailActivity) host.top();
        ViewPager pages = stock.findViewById(R.id.marketViewPager);
        // The stock's news is on the last page, at index getCount() - 1, and its list is looked up
        // only after the switch.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        RecyclerView news = stock.findViewById(R.id.newsRecyclerView);
        assertTrue(rows(news, 1));
        assertEquals("FPT - FPT pays cash dividend", text(news.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void theBadgeCountsUnreadNotificationsReadingOneLowersItAndAPushRaisesIt() throws Exception {
        // A remembered user on a single-socket node is logged in again at start.
        SharedPreferenceHelper.getInstance().saveItem("STORED_SERVER_NODE_INDEX", 1);
        SharedPreferenceHelper.getInstance().saveItem("IS_AUTO_LOGIN", true);
        SharedPreferenceHelper.getInstance().saveItem("LOGIN_USER_ID", "demo");
        // The password is saved encrypted with DataCryption, so auto-login must decrypt it on
        // start.
        SharedPreferenceHelper.getInstance().saveItem("USER_PASS_ENCRYPTED", new DataCryption().encryptString("demo123"));
        SharedPreferenceHelper.getInstance().saveItem("LATEST_ACCESS_TIME", System.currentTimeMillis()); // used a moment ago
        MainTabbarActivity main = startMain();
        View home = tab(main, HomeMarketFragment.class);
        TextView badge = home.findViewById(R.id.tvBadge);
        // The badge appears only after the auto-login has fetched notifications, so up to 8 s is
        // allowed.
        assertTrue(host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 8000));
        assertEquals("1", badge.getText().toString());

        home.findViewById(R.id.rlNotification).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NotificationActivity, 5000));
        NotificationActivity notifications = (NotificationActivity) host.top();
        RecyclerView list = notifications.findViewById(R.id.recyclerViewNotification);
        assertTrue(rows(list, 2));
        clickRow(list, 1); // the unread cash deposit
        // Opening the unread row must set C2 of notificationList item 1 to "Y"; the wait covers
        // the reply.
        assertTrue(host.runUntil(() -> "Y".equals(notifications.notificationList.get(1).getC2()), 5000));
        notifications.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        // With the only unread item read, the count is zero and the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // A push message is handed on like the socket's NTF_MSG.
        Bundle push = new Bundle();
        push.putString("MsgTp", "CASH_INC");
        // The Data payload repeats MsgTp and carries a cash-increase record as JSON.
        push.putString("Data", "{\"AcntNo\":\"DEMO\",\"SubNo\":\"00\",\"Amt\":\"1000000\",\"TransDesc\":\"Deposit\","
                + "\"TransID\":\"T9\",\"Note\":\"\",\"Time\":\"20250620100000\",\"MsgTp\":\"CASH_INC\"}");
        // Robolectric creates the service and onMessageReceived is called directly, with a
        // RemoteMessage built from the bundle.
        Robolectric.setupService(LatestFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        // The count goes from zero to one, so the badge must show again with "1".
        assertTrue(host.runUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()), 5000));
    }
}
