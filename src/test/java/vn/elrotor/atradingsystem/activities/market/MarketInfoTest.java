/*
 * Exercises the Home tab's market screens against the test server: overview charts and the news
 * request, the index list and index detail, the top-ten by exchange, and the warrant, bond and
 * fund pages. It also covers search and the stock detail's chart ranges, tabs and recreation.
 * Helpers count adapter rows even when no adapter is set yet, lay a list out at 1080×5000 before
 * reading holders, collect a list's texts, count daily candles, find the first view of a class
 * depth-first, and switch the home ViewPager page. Many checks read server.lastRequest for a
 * service name and look for the input values the screen sent.
 */
package vn.elrotor.atradingsystem.activities.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;

/** Market information from the Home tab: overview, index list and detail, top-10, stock lists, stock detail, search. */
public class MarketInfoTest extends AppTestBase {

    static int rows(RecyclerView list) {
        // Returns 0 before an adapter is set, so wait conditions can poll a list that is still
        // empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Unlike a height limit, an exact 5000 px height lays out every row that fits in that
        // space.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list) {
        // The layout pass runs only when rows exist, since row on an empty list would meet a null
        // holder.
        if (rows(list) > 0) {
            row(list, 0); // lays the rows out
        }
        return AppHost.texts(list);
    }

    /** Daily candles on a chart (the intraday chart has none). */
    static int candles(CombinedChart chart) {
        CombinedData data = chart.getData();
        // Returns 0 for a chart without data or without candle data, so a chart that has not
        // loaded yet counts as 0.
        return data == null || data.getCandleData() == null ? 0 : data.getCandleData().getEntryCount();
    }

    private <T extends Activity> T await(Class<T> type) {
        // Waits up to 8000 ms and uses the class's simple name as the failure message.
        assertTrue(type.getSimpleName(), host.runUntil(() -> type.isInstance(host.top()), 8000));
        return type.cast(host.top());
    }

    @Test
    public void overviewDrawsTheIndexChartsAsksForFiveHotNewsAndShowsAssetsOnceLoggedIn() {
        MainTabbarActivity main = startMain();
        CombinedChart chart = main.findViewById(R.id.overviewIndexInfo1).findViewById(R.id.indexInfoCombineChart);
        assertTrue(host.runUntil(() -> chart.getData() != null && chart.getData().getEntryCount() > 0, 8000));
        // String.valueOf turns a missing request into "null", so the check is false rather than
        // throwing. The news request must carry the input values "01" and "5".
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqNews_NewsInfo")).contains("\"InVal\":[\"01\",\"5\"]"), 5000));
        assertEquals(View.GONE, main.findViewById(R.id.assetsView).getVisibility());

        sendLogin(main, "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        assertTrue(host.runUntil(() -> main.findViewById(R.id.assetsView).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void indexListOpensAnIndexWithItsStatisticsChartAndStocks() {
        MainTabbarActivity main = startMain();
        main.findViewById(R.id.rlGroupViewIndexList).performClick();
        // The list view may not exist until the list opens, so it is checked for null before five
        // rows are expected.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.recyclerViewIndexList) != null
                && rows(main.findViewById(R.id.recyclerViewIndexList)) == 5, 8000));
        RecyclerView indexes = main.findViewById(R.id.recyclerViewIndexList);
        // The query "VN3" narrows the five indexes to one row, VN30.
        view(main.getWindow().getDecorView(), SearchView.class).setQuery("VN3", false);
        assertEquals(1, rows(indexes));
        row(indexes, 0).performClick();
        IndexDetailActivity detail = await(IndexDetailActivity.class);
        assertEquals("HSX|I|VN30", detail.getIntent().getStringExtra("INDEX_KEY"));
        RecyclerView statistics = detail.findViewById(R.id.recyclerViewIndexDetail);
        assertTrue(host.runUntil(() -> rows(statistics) == 5, 8000));
        ((ViewPager) detail.findViewById(R.id.marketViewPager)).setCurrentItem(2); // the stocks tab
        // The stocks page of the index detail is expected to list six stocks.
        assertTrue(host.runUntil(() -> rows(detail.findViewById(R.id.recyclerViewStockList)) == 6, 8000));

        detail.findViewById(R.id.timeRangeToggleView).findViewById(R.id.tvBtn2).performClick(); // 1M
        CombinedChart chart = detail.findViewById(R.id.indexInfoCombineChart);
        // The 1M button must send a daily candlestick request for VN30 over 1M and draw more than
        // 15 daily candles.
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqMktInfo_ChartServiceOnline")).contains("[\"CandleStick\",\"INDEX\",\"DAILY\",\"VN30\",\"1M\"]")
                && candles(chart) > 15, 8000));

        detail.findViewById(R.id.rlViewTradingView).performClick();
        TradingViewActivity web = await(TradingViewActivity.class);
        // The TradingView URL must end with the language and symbol parameters, and the web view
        // must actually load a URL with stk=VN30.
        assertTrue(web.getIntent().getStringExtra("URL"), web.getIntent().getStringExtra("URL").endsWith("/tradingview?lang=EN&stk=VN30"));
        assertTrue(host.runUntil(() -> String.valueOf(shadowOf((android.webkit.WebView) web.findViewById(R.id.advancedWebView)).getLastLoadedUrl()).contains("stk=VN30"), 5000));
        web.finish();
        detail.finish(); // back to the filtered list, its one row refreshed
        assertTrue(host.runUntil(() -> host.top() == main && rows(indexes) == 1 && AppHost.texts(row(indexes, 0)).contains("VN30"), 5000));

        // Coming back puts the manager's UPCOM object in row 2 and the row renames it; the UPC card
        // then opens the detail under that short name.
        view(main.getWindow().getDecorView(), SearchView.class).setQuery("", false);
        row(indexes, 4).performClick(); // HNX30
        await(IndexDetailActivity.class).finish();
        // After returning from HNX30, row 2 is expected to read UPCOM.
        assertTrue(host.runUntil(() -> host.top() == main && AppHost.texts(row(indexes, 2)).contains("UPCOM"), 5000));
        main.onBackPressed(); // leaves the list
        // The third overview card is the UPC index, and its detail must still load five statistics
        // rows.
        main.findViewById(R.id.overviewIndexInfo3).performClick();
        IndexDetailActivity upcom = await(IndexDetailActivity.class);
        assertTrue(host.runUntil(() -> rows(upcom.findViewById(R.id.recyclerViewIndexDetail)) == 5, 8000));
    }

    private static <T extends View> T view(View root, Class<T> type) {
        // Depth-first with the root checked first: returns the first match in child order, or
        // null. A view that is not a ViewGroup ends the loop at once through the instanceof check
        // in its condition.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = view(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment homePage(MainTabbarActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.marketViewPager);
        // Selects the page, then returns the adapter's getItem for it. Callers read that
        // fragment's view, so it must be the fragment the pager attached.
        pager.setCurrentItem(page);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    @Test
    public void topTenListsFollowTheChosenExchange() {
        MainTabbarActivity main = startMain();
        View share = homePage(main, 1).getView();
        RecyclerView top = share.findViewById(R.id.recyclerViewStockTopStatistic);
        // The surrounding newlines match VCB as a whole text, not as part of a longer symbol.
        assertTrue(host.runUntil(() -> text(top).contains("\nVCB\n"), 8000));
        ((android.view.ViewGroup) share.findViewById(R.id.subNoGroupView)).getChildAt(1).performClick(); // HNX
        // Both conditions are needed: SHS must appear and VCB must be gone, which shows the list
        // was replaced and not merely extended.
        assertTrue(host.runUntil(() -> text(top).contains("\nSHS\n") && !text(top).contains("\nVCB\n"), 8000));
        row(top, 1).performClick();
        StockDetailActivity detail = await(StockDetailActivity.class);
        String symbol = detail.getIntent().getStringExtra("EXTRA_STOCK_SYMBOL");
        // The order of the HNX top list is not fixed, so row 1 may be any of these four symbols.
        assertTrue(symbol, symbol.matches("SHS|PVS|CEO|IDC"));
        ShadowChoreographer.setPaused(true); // left at once, before the day's matches are drawn
        detail.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));
        // Frames are resumed and run for 500 ms after main is back, so drawing that was held back
        // runs after the detail has closed.
        ShadowChoreographer.setPaused(false);
        host.run(500);
    }

    @Test
    public void warrantBondAndFundListsFillAndAWarrantOpensWithItsTerms() {
        MainTabbarActivity main = startMain();
        RecyclerView bonds = homePage(main, 3).getView().findViewById(R.id.recyclerViewStockList);
        // Page 3 is expected to hold two bonds and page 4 three funds, each identified by one
        // known symbol.
        assertTrue(host.runUntil(() -> rows(bonds) == 2 && text(bonds).contains("VCB12501"), 8000));
        RecyclerView funds = homePage(main, 4).getView().findViewById(R.id.recyclerViewStockList);
        assertTrue(host.runUntil(() -> rows(funds) == 3 && text(funds).contains("E1VFVN30"), 8000));
        RecyclerView list = homePage(main, 2).getView().findViewById(R.id.recyclerViewStockList);
        assertTrue(host.runUntil(() -> rows(list) == 3, 8000));
        row(list, 0).performClick(); // CFPT2402, sorted by symbol
        StockDetailActivity detail = await(StockDetailActivity.class);
        // The covered-warrant block shows once its terms load: base stock FPT and a ratio of
        // "8:1".
        assertTrue(host.runUntil(() -> detail.findViewById(R.id.llGroupCWInfo).getVisibility() == View.VISIBLE, 8000));
        assertEquals("FPT", ((TextView) detail.findViewById(R.id.tvBaseStock)).getText().toString());
        assertEquals("8:1", ((TextView) detail.findViewById(R.id.tvTransferRatio)).getText().toString());
    }

    private void search(Activity from, String text) {
        // Taps the search bar of whichever screen is given, so it works from main and from a stock
        // detail.
        from.findViewById(R.id.rlSearch).performClick();
        find(await(SearchActivity.class), text);
    }

    private void find(SearchActivity search, String text) {
        ((TextView) search.findViewById(R.id.etSearchContent)).setText(text);
        RecyclerView results = search.findViewById(R.id.recyclerViewSearchResult);
        // Waits until the first result contains the typed text, so a result from an earlier query
        // is not tapped.
        assertTrue(host.runUntil(() -> rows(results) > 0 && AppHost.texts(row(results, 0)).contains(text), 8000));
        row(results, 0).findViewById(R.id.llSearchContent).performClick();
    }

    @Test
    public void searchOpensAStockOrTheIndexFound() {
        MainTabbarActivity main = startMain();
        search(main, "VN30");
        IndexDetailActivity index = await(IndexDetailActivity.class);
        assertEquals("HSX|I|VN30", index.getIntent().getStringExtra("INDEX_KEY"));
        assertTrue(host.runUntil(() -> ((TextView) index.findViewById(R.id.tvIndexPoint)).length() > 0, 8000));
        index.finish(); // before its delayed statistics update: leaving must not crash
        // Closing the index detail leaves the search screen on top, where a second query opens
        // HPG.
        find(await(SearchActivity.class), "HPG");
        StockDetailActivity stock = await(StockDetailActivity.class);
        assertEquals("HPG", stock.getIntent().getStringExtra("EXTRA_STOCK_SYMBOL"));
    }

    @Test
    public void stockDetailShowsLivePricesStepsChartFiguresAndNews() {
        MainTabbarActivity main = startMain();
        search(main, "VNM");
        StockDetailActivity detail = await(StockDetailActivity.class);
        TextView price = detail.findViewById(R.id.tvMatchPrice);
        assertTrue(host.runUntil(() -> price.length() > 0, 8000));
        RecyclerView steps = detail.findViewById(R.id.topPriceRecyclerView);
        // The price steps must show three rows, and the match price plus step texts form the
        // snapshot compared below.
        assertTrue(host.runUntil(() -> rows(steps) == 3, 8000));
        String first = price.getText().toString() + AppHost.texts(steps);
        // Waits up to 20000 ms for the live ticks to change either the price or any step.
        assertTrue("the price moves with the ticks", host.runUntil(() -> !first.equals(price.getText().toString() + AppHost.texts(steps)), 20000));

        CombinedChart chart = detail.findViewById(R.id.stockInfoCombineChart);
        detail.findViewById(R.id.timeRangeToggleView).findViewById(R.id.tvBtn2).performClick(); // 1M, and back before its reply
        detail.findViewById(R.id.timeRangeToggleView).findViewById(R.id.tvBtn1).performClick();
        // 2000 ms gives the abandoned 1M reply time to arrive; the chart must still have no
        // candles.
        host.run(2000);
        assertEquals("the intraday chart stays", 0, candles(chart));
        detail.findViewById(R.id.timeRangeToggleView).findViewById(R.id.tvBtn3).performClick(); // 3M
        // 3M sends its own daily candlestick request for VNM and draws more than 50 candles.
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqMktInfo_ChartServiceOnline")).contains("[\"CandleStick\",\"STOCK_CODE\",\"DAILY\",\"VNM\",\"3M\"]")
                && candles(chart) > 50, 8000));

        ViewPager tabs = detail.findViewById(R.id.marketViewPager);
        tabs.setCurrentItem(1); // company figures
        RecyclerView figures = detail.findViewById(R.id.recyclerView);
        // The figures tab must show the exchange and EPS "4,550" as whole lines of text.
        assertTrue(host.runUntil(() -> text(figures).contains("HOSE") && text(figures).contains("EPS\n4,550\n"), 8000));
        tabs.setCurrentItem(2); // news
        // Opening the news tab must send a news request carrying ["03","VNM"].
        assertTrue(host.runUntil(() -> String.valueOf(server.lastRequest("ALTqNews_NewsInfo")).contains("[\"03\",\"VNM\"]"), 8000));

        search(detail, "FPT"); // the detail's own search switches the stock
        TextView name = detail.findViewById(R.id.tvStockName);
        // Switching to FPT must update the name, the finance request, the EPS figure and the news
        // request together within 8000 ms.
        assertTrue(host.runUntil(() -> host.top() == detail && "FPT Corporation".contentEquals(name.getText())
                && String.valueOf(server.lastRequest("ALTqMktInfo01_FinanceInfo")).contains("[\"01\",\"FPT\"]")
                && text(figures).contains("EPS\n5,820\n")
                && String.valueOf(server.lastRequest("ALTqNews_NewsInfo")).contains("[\"03\",\"FPT\"]"), 8000));

        // recreate returns the old instance; the wait needs a different StockDetailActivity on top
        // that is not finishing and shows a price.
        Activity turned = host.recreate(); // a rotation: the screen starts again on its stock
        assertTrue(host.runUntil(() -> host.top() instanceof StockDetailActivity && host.top() != turned && !host.top().isFinishing()
                && ((TextView) host.top().findViewById(R.id.tvMatchPrice)).length() > 0, 8000));
    }
}
