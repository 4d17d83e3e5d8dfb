/*
 * Drives the watch list tab through the app's real screens and checks both what they show and what
 * reaches the server. The host object waits on the app, and server reports the last request each
 * service received. The private helpers are the shared toolkit. rows and row lay a RecyclerView
 * out at a fixed size so its view holders exist, and text and rowWith read row text through
 * AppHost.texts. await and detail wait for the activity or detail fragment that the next step
 * needs, and held waits in real time without moving the app's clock. Each test follows one user
 * path in order, reusing lists and screens found earlier, so steps cannot be moved around freely.
 */
package vn.elrotor.atradingsystem.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.market.FavGroupSelectionActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.activities.market.SuggestRatingActivity;
import vn.elrotor.atradingsystem.fragments.market.WatchListDetailFragment;

/** Watch list tab: suggested portfolios and their ratings, favourite groups and their stocks, favourites from a stock. */
public class WatchListTest extends AppTestBase {

    /**
     * Sends the demo credentials through sendLogin and waits up to 8 s for the main screen to be
     * back on top, which is how a finished login shows here.
     */
    private void login(MainTabbarActivity main) {
        sendLogin(main, "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
    }

    /**
     * Selecting the bottom navigation item switches tabs like a tap would, and the 300 ms run
     * gives the tab's fragment time to be created before its views are looked up.
     */
    private void tab(MainTabbarActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        host.run(300);
    }

    /**
     * The simple class name is the failure message, so a timeout says which screen never came up;
     * the cast cannot fail once the wait has passed.
     */
    private <T extends Activity> T await(Class<T> type) {
        assertTrue(type.getSimpleName(), host.runUntil(() -> type.isInstance(host.top()), 8000));
        return type.cast(host.top());
    }

    /**
     * Gives 0 while no adapter is set yet, so wait conditions can poll a list before the screen
     * has filled it.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * RecyclerView creates holders only during layout, so the list is measured and laid out at
     * exactly 1080 by 5000 px first. A position that is not laid out within that height has no
     * holder, and the final call then throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lays the list out first when it has rows, so its rows exist as child views before their text
     * is read; an empty list is read as is.
     */
    private static String text(RecyclerView list) {
        if (rows(list) > 0) {
            row(list, 0);
        }
        return AppHost.texts(list);
    }

    /**
     * Scans from the top and lays out again for every row, so the index matches the current
     * adapter; gives -1 when no row's text contains the given text.
     */
    private static int rowWith(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (AppHost.texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits up to 300 ms for the condition without running the app's main looper (its clock stands). */
    private static boolean held(BooleanSupplier condition) {
        // At most 30 checks 10 ms apart, about 300 ms in all. The test thread only sleeps and
        // never idles the main looper, so only work done off the main thread can make the
        // condition true meanwhile.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, then keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Looks inside each WatchListFragment's child fragments and returns only a resumed
     * WatchListDetailFragment. It returns null while the detail is still opening or has been left,
     * which the waits below rely on.
     */
    private static WatchListDetailFragment detail(MainTabbarActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof WatchListFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof WatchListDetailFragment && f.isResumed()) {
                        return (WatchListDetailFragment) f;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void suggestedPortfoliosShowTheirStocksAndTakeRatings() {
        MainTabbarActivity main = startMain();
        tab(main, R.id.navigation_watchlist);
        RecyclerView suggestions = main.findViewById(R.id.suggestRecyclerView);
        // Logged out, so at 115 the favourite group section must be hidden.
        assertTrue(host.runUntil(() -> rows(suggestions) == 4, 8000)); // three and "show more"
        assertEquals(View.GONE, main.findViewById(R.id.llFavGroup).getVisibility());
        // Tapping the last row keeps the list at four rows but brings "UPCOM picks" into it.
        row(suggestions, 3).performClick();
        assertEquals(4, rows(suggestions));
        assertTrue(text(suggestions).contains("UPCOM picks"));

        row(suggestions, 0).performClick();
        assertTrue(host.runUntil(() -> detail(main) != null, 5000));
        RecyclerView stocks = detail(main).getView().findViewById(R.id.stockListRecyclerView);
        assertTrue(host.runUntil(() -> rows(stocks) == 3, 8000));
        assertTrue(text(stocks), text(stocks).contains("VNM") && text(stocks).contains("72,000"));
        // Snapshots the three rows' text, then waits up to 30 s for a row whose text changed and
        // does not show a zero change. ticked is a one-element array because a lambda cannot
        // assign a local variable.
        String[] listed = {AppHost.texts(row(stocks, 0)), AppHost.texts(row(stocks, 1)), AppHost.texts(row(stocks, 2))};
        int[] ticked = {-1};
        assertTrue("a live price away from the reference", host.runUntil(() -> {
            for (int i = 0; i < 3; i++) {
                String now = AppHost.texts(row(stocks, i));
                if (!now.equals(listed[i]) && !now.contains("\n0 (")) {
                    ticked[0] = i;
                    return true;
                }
            }
            return false;
        }, 30000));
        View moved = row(stocks, ticked[0]);
        // Commas are thousands separators. The change text "value (percent%)" splits on " (" and
        // "%)" into value and percent. Example: match 72,500 and change "500 (0.69%)" give
        // reference 72,000; 500 / 72,000 × 100 = 0.694, and the 0.006 tolerance covers the
        // two-decimal display.
        double match = Double.parseDouble(((TextView) moved.findViewById(R.id.tvMatchPrice)).getText().toString().replace(",", ""));
        String[] change = ((TextView) moved.findViewById(R.id.tvChangeValue)).getText().toString().replace(",", "").split(" \\(|%\\)");
        double reference = match - Double.parseDouble(change[0]);
        assertEquals("the percentage is of the reference price", Double.parseDouble(change[0]) / reference * 100, Double.parseDouble(change[1]), 0.006);
        // The news request carries the detail's symbols, each followed by a comma, after the "07"
        // value.
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqNews_NewsInfo")).contains("[\"07\",\"VNM,FPT,VCB,\"]"), 5000));
        row(stocks, 0).findViewById(R.id.tvBtnBuy).performClick();
        await(LoginActivity.class).finish(); // logged out: buying asks for the login first
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        // Leaves the detail for the suggestion list, so row(suggestions, 0) below finds the list
        // on screen again.
        main.onBackPressed();
        host.run(300);

        // While logged out, both the rating screen's comments and its post button work, but
        // posting asks for a login first.
        row(suggestions, 0).findViewById(R.id.llRatingGroup).performClick();
        SuggestRatingActivity rating = await(SuggestRatingActivity.class);
        RecyclerView comments = rating.findViewById(R.id.commentsRecyclerView);
        assertTrue(host.runUntil(() -> text(comments).contains("Solid picks for a patient investor."), 8000));
        rating.findViewById(R.id.rlPost).performClick();
        await(LoginActivity.class).finish();
        assertTrue(host.runUntil(() -> host.top() == rating, 5000));
        rating.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));

        login(main);
        tab(main, R.id.navigation_watchlist);
        assertTrue(host.runUntil(() -> rows(suggestions) == 4, 8000));
        row(suggestions, 1).findViewById(R.id.llRatingGroup).performClick();
        SuggestRatingActivity rating2 = await(SuggestRatingActivity.class);
        // Records the last rating request as the screen opens. The equality at 167 then shows that
        // the first post sent nothing new, and it also holds when this value is null.
        String sent = server.lastRequest("ALTxNews_SuggestGrp_Rate");
        rating2.findViewById(R.id.rlPost).performClick(); // same score, no comment: nothing to post
        host.run(500);
        assertEquals(sent, server.lastRequest("ALTxNews_SuggestGrp_Rate"));
        ((RatingBar) rating2.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) rating2.findViewById(R.id.etContent)).setText("Good mix of banks and brokers");
        rating2.findViewById(R.id.rlPost).performClick();
        RecyclerView comments2 = rating2.findViewById(R.id.commentsRecyclerView);
        assertTrue(host.runUntil(() -> text(comments2).contains("Good mix of banks and brokers"), 8000));
        // A successful post shows the new comment and clears the input field.
        assertEquals("", ((TextView) rating2.findViewById(R.id.etContent)).getText().toString());
        rating2.finish();
        // Back on the main screen, the rated portfolio's row shows a count of 2, apparently
        // covering the new rating.
        assertTrue(host.runUntil(() -> host.top() == main && rows(suggestions) == 4
                && AppHost.texts(row(suggestions, 1)).contains("(2)"), 8000));
    }

    @Test
    public void favouriteGroupsAreAddedFilledEmptiedAndRemoved() {
        MainTabbarActivity main = startMain();
        tab(main, R.id.navigation_watchlist);
        // Logged out, the suggestions load but the favourite group section stays hidden until the
        // login below.
        assertTrue(host.runUntil(() -> rows(main.findViewById(R.id.suggestRecyclerView)) == 4, 8000));
        assertEquals(View.GONE, main.findViewById(R.id.llFavGroup).getVisibility());
        login(main);
        tab(main, R.id.navigation_watchlist);
        RecyclerView groups = main.findViewById(R.id.favouriteRecyclerView);
        String addNew = main.getString(R.string.add_new_category);
        assertTrue(host.runUntil(() -> text(groups).contains("My stocks") && text(groups).contains(addNew), 8000));

        // Builds a name that varies between runs, so the duplicate check at 197 is about this
        // run's own group.
        String name = "Group " + System.nanoTime() % 100000;
        // The last row is the add-new entry. Each nextDialog call is passed the dialog obtained
        // before it (null for the first) and a view id that the new dialog must hold.
        row(groups, rows(groups) - 1).performClick();
        Dialog add = nextDialog(null, R.id.etFavName);
        ((TextView) add.findViewById(R.id.etFavName)).setText(name);
        add.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> rowWith(groups, name) >= 0, 8000));
        row(groups, rows(groups) - 1).performClick(); // a second group of that name is refused
        Dialog same = nextDialog(add, R.id.etFavName);
        ((TextView) same.findViewById(R.id.etFavName)).setText(name);
        same.findViewById(R.id.btnConfirm).performClick();
        Dialog refused = nextDialog(same, R.id.tvMessage);
        assertTrue(AppHost.texts(refused.getWindow().getDecorView()).contains("already have a group named " + name));
        refused.findViewById(R.id.btnConfirm).performClick();

        // Tapping the group name, rather than the row, opens that group's detail. Its stocks are
        // then also sent to the news service.
        row(groups, rowWith(groups, "My stocks")).findViewById(R.id.tvFavGroupName).performClick();
        assertTrue(host.runUntil(() -> detail(main) != null, 5000));
        RecyclerView mine = detail(main).getView().findViewById(R.id.stockListRecyclerView);
        assertTrue(host.runUntil(() -> rows(mine) == 3 && text(mine).contains("SHS"), 8000));
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqNews_NewsInfo")).contains("[\"07\",\"VNM,FPT,SHS,\"]"), 5000));
        main.onBackPressed();
        host.run(300);

        String renamed = name + " renamed";
        // Renames through the row's edit control. The wait checks for the new name, a FAV_MOD
        // request, and the absence of the old name followed by a line break. A plain
        // contains(name) would still match, because renamed starts with name.
        row(groups, rowWith(groups, name)).findViewById(R.id.rlEdit).performClick();
        Dialog rename = nextDialog(refused, R.id.etFavName);
        ((TextView) rename.findViewById(R.id.etFavName)).setText(renamed);
        rename.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> rowWith(groups, renamed) >= 0
                && server.lastRequest("ALTxCommon01_0820").contains("\"FAV_MOD\"") && !text(groups).contains(name + "\n"), 8000));

        row(groups, rowWith(groups, renamed)).findViewById(R.id.tvFavGroupName).performClick();
        // Also waits for the fragment's view, because detail can be found before its view exists.
        assertTrue(host.runUntil(() -> detail(main) != null && detail(main).getView() != null, 5000));
        WatchListDetailFragment group = detail(main);
        RecyclerView stocks = group.getView().findViewById(R.id.stockListRecyclerView);
        Toolbar toolbar = group.getView().findViewById(R.id.toolbar);
        assertTrue(host.runUntil(() -> toolbar.getMenu().findItem(R.id.favGroupAddAction) != null, 5000));
        // The add action becomes available only once the toolbar menu is inflated, hence the wait
        // at 226. The new group is expected to be empty, so the single result becomes its only
        // row.
        toolbar.getMenu().performIdentifierAction(R.id.favGroupAddAction, 0);
        SearchActivity search = await(SearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearchContent)).setText("HAG");
        RecyclerView results = search.findViewById(R.id.recyclerViewSearchResult);
        assertTrue(host.runUntil(() -> rows(results) == 1, 8000));
        row(results, 0).findViewById(R.id.llSearchContent).performClick();
        assertTrue(host.runUntil(() -> rows(stocks) == 1 && text(stocks).contains("HAG"), 8000));
        // Removing the only stock must leave the group detail with zero rows.
        row(stocks, 0).findViewById(R.id.rlRemove).performClick();
        assertTrue(host.runUntil(() -> rows(stocks) == 0, 8000));
        main.onBackPressed();
        host.run(300);

        row(groups, rowWith(groups, renamed)).findViewById(R.id.rlRemove).performClick();
        Dialog confirm = nextDialog(rename, R.id.tvMessage);
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The renamed group's text contains name, so one check covers both the old and the new row
        // being gone.
        assertTrue(host.runUntil(() -> rowWith(groups, name) < 0, 8000));
    }

    @Test
    public void aStockIsTickedIntoAndOutOfFavouriteGroups() {
        MainTabbarActivity main = startMain();
        login(main);
        // Reaches the stock from the search on the main screen rather than from the watch list.
        main.findViewById(R.id.rlSearch).performClick();
        SearchActivity search = await(SearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearchContent)).setText("MWG");
        RecyclerView results = search.findViewById(R.id.recyclerViewSearchResult);
        assertTrue(host.runUntil(() -> rows(results) == 1, 8000));
        row(results, 0).findViewById(R.id.llSearchContent).performClick();
        StockDetailActivity stock = await(StockDetailActivity.class);
        stock.findViewById(R.id.rlAddIntoFav).performClick();
        FavGroupSelectionActivity selection = await(FavGroupSelectionActivity.class);
        RecyclerView groups = selection.findViewById(R.id.favouriteRecyclerView);
        assertTrue(host.runUntil(() -> rowWith(groups, "Banks") >= 0, 8000));
        // The group query for this screen carries "3", the stock's symbol and "0", and Banks
        // starts unticked.
        assertTrue(server.lastRequest("ALTqCommon01_0820_02").contains("[\"3\",\"MWG\",\"0\"]"));
        View banks = row(groups, rowWith(groups, "Banks"));
        assertFalse(((android.widget.CheckedTextView) banks.findViewById(R.id.tvCheckedTextView)).isChecked());

        // Each poll fetches the row again, since a rebind can replace its views. Ticking must both
        // send FAV_ITEM_ADD and show the tick.
        banks.findViewById(R.id.favCateFrameLayout).performClick();
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTxCommon01_0820")).contains("[\"FAV_ITEM_ADD\"")
                && ((android.widget.CheckedTextView) row(groups, rowWith(groups, "Banks")).findViewById(R.id.tvCheckedTextView)).isChecked(), 8000));
        selection.finish();
        assertTrue(host.runUntil(() -> host.top() == stock, 5000));
        stock.finish(); // the group lists each of its stocks once
        search.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        tab(main, R.id.navigation_watchlist);
        RecyclerView favourites = main.findViewById(R.id.favouriteRecyclerView);
        assertTrue(host.runUntil(() -> rowWith(favourites, "Banks") >= 0, 8000));
        // The group's stocks are answered before the detail's opening ends (frames wait for the clock).
        ShadowChoreographer.setPaused(true);
        row(favourites, rowWith(favourites, "Banks")).findViewById(R.id.tvFavGroupName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(held(() -> String.valueOf(server.lastRequest("ALTqCommon01_0820_02")).contains("[\"4\"")));
        // Before each clock step, held(() -> false) sleeps about 300 ms so replies arriving off
        // the main thread are queued first. Advancing by 20 ms and then 1 s, with an idle after
        // each, lets the pending frames and delayed work run in order.
        for (Duration step : new Duration[]{Duration.ofMillis(20), Duration.ofSeconds(1)}) {
            held(() -> false);
            ShadowSystemClock.advanceBy(step);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowChoreographer.setPaused(false);
        assertTrue(host.runUntil(() -> detail(main) != null && detail(main).getView() != null, 5000));
        RecyclerView stocks = detail(main).getView().findViewById(R.id.stockListRecyclerView);
        assertTrue(host.runUntil(() -> text(stocks).contains("MWG") && text(stocks).contains("VCB"), 8000));
        host.run(1000);
        // After an extra second, exactly two rows must remain, so any second delivery of the
        // group's stocks would show up here as extra rows.
        assertEquals(text(stocks), 2, rows(stocks));
        row(stocks, rowWith(stocks, "MWG")).findViewById(R.id.llBestPriceGroup).performClick();
        // The detail screen is opened from the group's best-price area this time.
        StockDetailActivity fromGroup = await(StockDetailActivity.class); // reopened, the group shows the stock ticked
        fromGroup.findViewById(R.id.rlAddIntoFav).performClick();
        FavGroupSelectionActivity again = await(FavGroupSelectionActivity.class);
        RecyclerView groups2 = again.findViewById(R.id.favouriteRecyclerView);
        assertTrue(host.runUntil(() -> rowWith(groups2, "Banks") >= 0
                && ((android.widget.CheckedTextView) row(groups2, rowWith(groups2, "Banks")).findViewById(R.id.tvCheckedTextView)).isChecked(), 8000));
        row(groups2, rowWith(groups2, "Banks")).findViewById(R.id.favCateFrameLayout).performClick();
        // Unticking must send FAV_ITEM_REMOVE and clear the tick; the row is fetched again on
        // every poll.
        assertTrue(host.runUntil(() -> server.lastRequest("ALTxCommon01_0820").contains("[\"FAV_ITEM_REMOVE\"")
                && !((android.widget.CheckedTextView) row(groups2, rowWith(groups2, "Banks")).findViewById(R.id.tvCheckedTextView)).isChecked(), 8000));
    }
}
