/*
 * Launches SplashActivity in the test host and follows start-up to MainTabbarActivity. It covers
 * the first-launch node and language pick, a normal start that waits for market data, a repeated
 * market-data report, and the bottom navigation tabs. Tests seed the SharedPreferenceHelper keys
 * IS_FIRST_LAUNCH and STORED_SERVER_NODE_INDEX before launching. Two EventBus subscribers either
 * record or re-post the MarketDataStatus events.
 */
package vn.elrotor.atradingsystem.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.fragments.base.ConfigInfoFragment;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.fragments.base.FeaturesFragment;
import vn.elrotor.atradingsystem.fragments.base.HomeMarketFragment;
import vn.elrotor.atradingsystem.fragments.base.NewsTabFragment;
import vn.elrotor.atradingsystem.fragments.base.WatchListFragment;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

/** From SplashActivity to the five tabs of the main screen. */
public class StartTest extends AppTestBase {

    private void startSplash() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static void clickRow(RecyclerView list, int position) {
        // Measure specs of 0 are unspecified with size 0; the 1080×1920 layout that follows gives
        // the list holders for its visible rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void firstLaunchPicksANodeAndALanguageThenReachesTheMainScreen() {
        startSplash();
        assertTrue(host.runUntil(() -> host.top() instanceof ServerNodePickupActivity, 5000));
        ServerNodePickupActivity picker = (ServerNodePickupActivity) host.top();
        clickRow(picker.findViewById(R.id.recyclerViewLangList), 1); // Vietnamese
        // Picking a language is confirmed through its stored value, "vi", not through the screen.
        assertTrue(host.runUntil(() -> "vi".equals(SharedPreferenceHelper.getInstance().getItem("KEY_LANGUAGE", "")), 5000));
        host.run(300);
        // The top activity is read again instead of reusing picker, so the node list belongs to
        // whichever picker is on top after the language change.
        picker = (ServerNodePickupActivity) host.top();
        // Row position 2 is the node the test later expects stored as index 1.
        clickRow(picker.findViewById(R.id.recyclerViewServerList), 2); // the second node
        picker.findViewById(R.id.btnSelection).performClick();

        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 12000));
        assertEquals(1, SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0));
        // After a first launch, IS_FIRST_LAUNCH holds the string "true".
        assertEquals("true", SharedPreferenceHelper.getInstance().getItem("IS_FIRST_LAUNCH", ""));
    }

    public static class MarketData {
        boolean done;

        @Subscribe
        public void onMarketDataStatus(MarketDataStatus status) {
            done |= status.isRegetDone;
        }
    }

    @Test
    public void normalStartConnectsAndHomeShowsTheThreeIndexes() {
        // Seeding both keys skips the picker and starts on node 0.
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        SharedPreferenceHelper.getInstance().saveItem("STORED_SERVER_NODE_INDEX", 0);
        MarketData marketData = new MarketData();
        // Registered before the splash starts, so the first market-data report cannot be missed.
        EventBus.getDefault().register(marketData);
        startSplash();
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 20000));
        assertTrue("opened on the market data, not on the 7 s fallback", marketData.done);

        MainTabbarActivity main = (MainTabbarActivity) host.top();
        int[] cards = {R.id.overviewIndexInfo1, R.id.overviewIndexInfo2, R.id.overviewIndexInfo3};
        String[] names = {"VNI", "HNX", "UPC"};
        // Waits up to 8000 ms for all three index values to be non-empty. The result is not
        // asserted; the loop below does the checking.
        host.runUntil(() -> {
            for (int card : cards) {
                if (((TextView) main.findViewById(card).findViewById(R.id.tvIndexValue)).length() == 0) {
                    return false;
                }
            }
            return true;
        }, 8000);
        for (int i = 0; i < cards.length; i++) {
            View card = main.findViewById(cards[i]);
            String name = ((TextView) card.findViewById(R.id.tvIndexName)).getText().toString();
            String value = ((TextView) card.findViewById(R.id.tvIndexValue)).getText().toString();
            assertEquals(names[i], name);
            // For example "1,234.56" passes, while "1234.5" or an empty value fails.
            assertTrue(value, value.matches("[0-9,]+\\.[0-9]{2}"));
        }
    }

    /** Reports the reloaded market data twice more, as MarketInfoManager does for each index history that answers late. */
    public static class MarketDataAgain {
        /**
         * Set before re-posting, so the two extra posts, which reach this subscriber again, post
         * nothing more. Without it each post would trigger two more without end.
         */
        boolean repeated;

        @Subscribe
        public void onMarketDataStatus(MarketDataStatus status) {
            if (status.isRegetDone && !repeated) {
                repeated = true;
                EventBus.getDefault().post(status);
                EventBus.getDefault().post(status);
            }
        }
    }

    @Test
    public void theMainScreenOpensOnceWhenTheMarketDataIsReportedAgain() {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        EventBus.getDefault().register(new MarketDataAgain());
        startSplash();
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 20000));
        Activity main = host.top();
        // Gives any further main-screen launch from the repeated reports time to land before the
        // first one is finished.
        host.run(500);
        main.finish();
        assertTrue(host.runUntil(() -> host.top() != main, 5000));
        assertFalse("a second main screen under the first", host.top() instanceof MainTabbarActivity);
    }

    @Test
    public void theFiveTabsOpen() {
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        startSplash();
        assertTrue(host.runUntil(() -> host.top() instanceof MainTabbarActivity, 20000));
        MainTabbarActivity main = (MainTabbarActivity) host.top();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_watchlist, R.id.navigation_news, R.id.navigation_exchange_features,
                R.id.navigation_account, R.id.navigation_home};
        Class<?>[] fragments = {WatchListFragment.class, NewsTabFragment.class, FeaturesFragment.class,
                ConfigInfoFragment.class, HomeMarketFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            host.run(200);
            Fragment shown = null;
            // Takes the visible fragment in the main container; if more than one were visible, the
            // last one listed would win.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getId() == R.id.main_frame_layout_container) {
                    shown = f;
                }
            }
            // Each tab id is paired by index with the fragment class it must show, ending on home.
            assertTrue("tab " + i, fragments[i].isInstance(shown));
            assertEquals(View.VISIBLE, shown.getView().getVisibility());
        }
    }
}
