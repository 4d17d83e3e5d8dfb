/*
 * Drives the share-exchange screens end to end after logging in as demo, checking rights
 * information, additional purchases, internal share transfers and statements against what the test
 * server answers. Helpers find a feature tab's grid among nested fragments, tap a tile by its
 * title, and wait for a given activity to reach the top. They also force a RecyclerView through
 * measure and layout so view holders exist, and read a TextView as a string or as a digits-only
 * number. Every test begins with loginToFeatures and then walks a chain of screens, waiting after
 * each tap because results arrive asynchronously. confirmAndAnswer handles the confirm dialog and
 * the answer dialog that follow each submit.
 */
package vn.elrotor.atradingsystem.activities.exchange.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.stepstone.stepper.StepperLayout;

import org.junit.Test;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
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
import vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock.AdditionalStockStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock.AdditionalStockStep2Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer.InternalShareTransferStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer.InternalShareTransferStep2Fragment;
import vn.elrotor.atradingsystem.fragments.transactions.ExchangeTabConfigFragment;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;

/** The Shares tab: rights information, additional share purchase, share transfer, statement. */
public class SharesTest extends AppTestBase {

    /** Splash, the Features tab, log in as demo: the feature menu. */
    private MainTabbarActivity loginToFeatures() {
        // The wait needs two things: main back on top after the login, and grid finding the share
        // tab's page with a view, since openTile reads that grid straight away. The budget is 9000
        // ms.
        MainTabbarActivity main = startMain();
        sendLogin(main, "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main && grid(main, "exchange_tab_share") != null, 9000));
        return main;
    }

    private static GridView grid(MainTabbarActivity main, String tab) {
        // Searches one level down, in the children of each top-level fragment, for the
        // ExchangeTabConfigFragment whose TAB_INDEX_ID argument equals tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment that is not added contributes an empty list, so its child fragment
            // manager is never asked for.
            for (Fragment page : f.isAdded() ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                // A matching page without a view is passed over, so a tab whose page is not yet
                // created yields null. loginToFeatures polls on that null as "not ready".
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
        // Compares each adapter item's ExchangeItem title with the given string and clicks the
        // first match, passing the position as both position and id. If nothing matches, no click
        // happens and next fails once its timeout runs out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ExchangeItem) grid.getAdapter().getItem(i)).title.equals(title)) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        return next(screen);
    }

    private <T extends Activity> T next(Class<T> screen) {
        // The simple class name is the assertion message, so a timeout names the screen that never
        // appeared. The wait is 5000 ms.
        assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.top()), 5000));
        return screen.cast(host.top());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Width is exactly 1080 and height is at most 5000; layout then binds holders for the rows
        // that fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The position must be among the rows laid out within the 5000 px area; otherwise
        // findViewHolderForAdapterPosition returns null and itemView throws.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static long number(View root, int id) {
        // Removes every non-digit before parsing, so "100,000" gives 100000. A sign or decimal
        // point is removed too ("-1.5" gives 15), and a text with no digits throws
        // NumberFormatException.
        return Long.parseLong(text(root, id).replaceAll("[^0-9]", ""));
    }

    /** The root view of a step of a stepper screen. */
    private static View step(AppCompatActivity screen, Class<? extends Fragment> type) {
        // Only fragments registered directly with the activity's manager are checked, and the
        // first one of the type wins; returns null when no such fragment exists.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The position of the first row showing {@code text} in the view {@code id}, or -1. */
    private static int position(RecyclerView list, int id, String text) {
        // Lays the list out again for each row checked and compares with equals, so the text must
        // match exactly and the row must fit in the layout area.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(text(row(list, i), id))) {
                return i;
            }
        }
        return -1;
    }

    private static View last(RecyclerView list) {
        // Needs at least one row, because an empty adapter asks for position -1; callers wait for
        // a count above zero first.
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    /** Confirms the confirm dialog, then returns the server's answer (closed with OK). */
    private String confirmAndAnswer(Dialog previous) {
        // Takes the next dialog after previous that holds R.id.recyclerView (the confirmation) and
        // confirms it. It then takes the following dialog that holds R.id.tvMessage and reads its
        // texts before OK closes it.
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
        // Before any stock is chosen, the type label is expected to show the common_all string.
        assertTrue(host.runUntil(() -> text(rights, R.id.tvRightsInfo).equals(rights.getString(R.string.common_all)), 5000));

        // Picks VNM through the search screen: typing fills the results, and the first row's
        // content area is tapped to return to rights.
        rights.findViewById(R.id.rlGroupChooseStock).performClick();
        SearchActivity search = next(SearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearchContent)).setText("VNM");
        RecyclerView results = search.findViewById(R.id.recyclerViewSearchResult);
        assertTrue(host.runUntil(() -> results.getAdapter().getItemCount() > 0, 5000));
        row(results, 0).findViewById(R.id.llSearchContent).performClick();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));
        RecyclerView list = rights.findViewById(R.id.recyclerViewRightInfoList);
        // VNM is expected to have exactly one right, and the info panel shows once the list has
        // rows.
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(View.VISIBLE, rights.findViewById(R.id.llRightsInfo).getVisibility());

        row(list, 0).performClick();
        RightsDetailInfoActivity detail = next(RightsDetailInfoActivity.class);
        // These values come from the server's record for right R0001. The visible button group
        // means a purchase is offered for this purchase right.
        assertEquals("R0001", text(detail, R.id.tvRightCode));
        assertEquals("15/06/2025", text(detail, R.id.tvNgayDKCC));
        assertEquals("10:1", text(detail, R.id.tvTiLePhanBo));
        assertEquals("Purchase right", text(detail, R.id.tvRightType));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlGroupButton).getVisibility());
        detail.findViewById(R.id.btnConfirm).performClick();
        AdditionalStockReleaseActivity purchase = next(AdditionalStockReleaseActivity.class);
        // The purchase screen opened from the detail is expected to preselect right R0001.
        assertTrue(host.runUntil(() -> "R0001".equals(text(purchase, R.id.tvRightsCode)), 5000));
        purchase.finish();
        detail.finish();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));

        // Only cash dividends: VNM has none.
        rights.findViewById(R.id.rlGroupProgressType).performClick();
        // The selector offers three types, and row 2 is the one that sets the label to "Cash
        // dividend".
        RightsInfoSelectorActivity types = next(RightsInfoSelectorActivity.class);
        RecyclerView typeList = types.findViewById(R.id.recyclerView);
        assertEquals(3, typeList.getAdapter().getItemCount());
        row(typeList, 2).performClick();
        assertTrue(host.runUntil(() -> host.top() == rights, 5000));
        assertEquals("Cash dividend", text(rights, R.id.tvRightsInfo));
        // A fixed 500 ms lets the reload finish before checking that the list is empty and the
        // panel is gone.
        host.run(500);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, rights.findViewById(R.id.llRightsInfo).getVisibility());
    }

    @Test
    public void additionalPurchaseTakesCashWithinTheBuyableQuantityAndIsCancelledFromItsHistory() {
        MainTabbarActivity main = loginToFeatures();
        AdditionalStockReleaseActivity purchase = openTile(main, "exchange_tab_share", "additional_stock_release", AdditionalStockReleaseActivity.class);
        // Both step views are taken at the start, so both step fragments must already be in the
        // activity's manager. The test keeps these references across steps.
        StepperLayout stepper = purchase.findViewById(R.id.stepperLayout);
        View step1 = step(purchase, AdditionalStockStep1Fragment.class);
        View step2 = step(purchase, AdditionalStockStep2Fragment.class);
        RecyclerView rightsList = step1.findViewById(R.id.recyclerViewRightsList);
        RecyclerView history = step1.findViewById(R.id.recyclerViewHistory);
        assertTrue(host.runUntil(() -> rightsList.getAdapter().getItemCount() == 1, 5000));
        // Choosing the right moves the stepper to position 1, the quantity step.
        row(rightsList, 0).performClick();
        assertEquals(1, stepper.getCurrentStepPosition());
        assertEquals("DEMO.00", text(step2, R.id.tvAccount));
        // Cash and buyable quantity are kept as baselines for the later checks after registering
        // and cancelling.
        long cash = number(step2, R.id.tvCashAvailable);
        long left = number(step2, R.id.tvBuyAbleQuantity);

        // An empty quantity gives a local warning dialog instead of the confirmation.
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog warning = nextDialog(null, R.id.tvMessage);
        assertTrue(texts(warning).contains(purchase.getString(R.string.warning_quantity_input)));
        warning.findViewById(R.id.btnConfirm).performClick();
        EditText quantity = step2.findViewById(R.id.etQuantity);
        // One share over the buyable quantity (for example 501 when 500 are buyable) still reaches
        // the confirmation. The server then refuses with "exceeds", and the stepper stays on
        // position 1.
        quantity.setText(String.valueOf(left + 1));
        step2.findViewById(R.id.btnConfirm).performClick();
        String refused = confirmAndAnswer(warning);
        assertTrue(refused, refused.contains("exceeds"));
        assertEquals(1, stepper.getCurrentStepPosition());

        // Ten shares are accepted; the stepper returns to position 0 and the newest history row
        // waits for approval.
        quantity.setText("10");
        step2.findViewById(R.id.btnConfirm).performClick();
        String done = confirmAndAnswer(null);
        assertTrue(done, done.contains("registered"));
        assertEquals(0, stepper.getCurrentStepPosition());
        assertTrue(host.runUntil(() -> history.getAdapter().getItemCount() > 0
                && "Waiting for approval".equals(text(last(history), R.id.tvStatus)), 5000));
        row(rightsList, 0).performClick();
        // Reopening the right shows cash lowered by 10 × 10000 = 100,000, the same figure the
        // history detail later shows as registrable cash, and the buyable quantity lowered by 10.
        assertEquals(cash - 10 * 10000, number(step2, R.id.tvCashAvailable));
        assertEquals(left - 10, number(step2, R.id.tvBuyAbleQuantity));
        // Backing out of step 2 returns to the step that holds the history list.
        purchase.onBackPressed();

        last(history).findViewById(R.id.mainFrameLayout).performClick();
        AdditionalStockReleaseHistoryDetail detail = next(AdditionalStockReleaseHistoryDetail.class);
        assertEquals("100,000", text(detail, R.id.tvRegistrableCash));
        // Cancelling from the history detail restores the status to "Cancelled" and cash to
        // exactly the baseline.
        detail.findViewById(R.id.btnAbort).performClick();
        String cancelled = confirmAndAnswer(null);
        assertTrue(cancelled, cancelled.contains("cancelled"));
        assertTrue(host.runUntil(() -> host.top() == purchase && history.getAdapter().getItemCount() > 0
                && "Cancelled".equals(text(last(history), R.id.tvStatus)), 5000));
        row(rightsList, 0).performClick();
        assertEquals(cash, number(step2, R.id.tvCashAvailable));
        purchase.onBackPressed();

        // On a row that is already cancelled, the remove control is expected to show the
        // warning_payment_abort message instead of cancelling.
        last(history).findViewById(R.id.rlRemove).performClick();
        Dialog notWaiting = nextDialog(null, R.id.tvMessage);
        assertTrue(texts(notWaiting).contains(purchase.getString(R.string.warning_payment_abort)));
    }

    @Test
    public void shareTransferMovesHeldSharesRefusesMoreAndIsCancelledFromTheHistory() {
        MainTabbarActivity main = loginToFeatures();
        InternalShareTransferActivity transfer = openTile(main, "exchange_tab_share", "stock_transfer_full", InternalShareTransferActivity.class);
        View step1 = step(transfer, InternalShareTransferStep1Fragment.class);
        View step2 = step(transfer, InternalShareTransferStep2Fragment.class);
        RecyclerView stocks = step1.findViewById(R.id.recyclerViewStockList);
        RecyclerView history = step1.findViewById(R.id.recyclerViewHistory);
        // The stock rows are searched by symbol, not by position, and position is recomputed on
        // each poll because the list is refilled.
        assertTrue(host.runUntil(() -> position(stocks, R.id.tvStockSymbol, "SHS") >= 0, 5000));
        View shs = row(stocks, position(stocks, R.id.tvStockSymbol, "SHS"));
        long held = number(shs, R.id.tvOwnQuantity);
        shs.performClick();
        assertEquals("SHS", text(step2, R.id.tvStockSymbol));

        EditText quantity = step2.findViewById(R.id.etQuantity);
        // Zero is refused locally with the same warning as an empty quantity.
        quantity.setText("0");
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog warning = nextDialog(null, R.id.tvMessage);
        assertTrue(texts(warning).contains(transfer.getString(R.string.warning_quantity_input)));
        warning.findViewById(R.id.btnConfirm).performClick();
        // One share over the holding is refused by the server, as in the additional purchase.
        quantity.setText(String.valueOf(held + 1));
        step2.findViewById(R.id.btnConfirm).performClick();
        String refused = confirmAndAnswer(warning);
        assertTrue(refused, refused.contains("exceeds"));

        quantity.setText("50");
        step2.findViewById(R.id.btnConfirm).performClick();
        String done = confirmAndAnswer(null);
        assertTrue(done, done.contains("waiting for approval"));
        // The held quantity drops by the 50 shares as soon as the transfer is registered, before
        // approval: for example 1000 becomes 950.
        assertTrue(host.runUntil(() -> position(stocks, R.id.tvStockSymbol, "SHS") >= 0 && history.getAdapter().getItemCount() > 0
                && number(row(stocks, position(stocks, R.id.tvStockSymbol, "SHS")), R.id.tvOwnQuantity) == held - 50, 5000));

        // The full history screen is expected to list the new SHS transfer as its last row.
        step1.findViewById(R.id.llViewAll).performClick();
        ShareTransferHistoryActivity all = next(ShareTransferHistoryActivity.class);
        RecyclerView allRows = all.findViewById(R.id.recyclerViewHistory);
        assertTrue(host.runUntil(() -> allRows.getAdapter().getItemCount() > 0, 5000));
        assertEquals("SHS", text(last(allRows), R.id.tvStockSymbol));
        all.finish();
        assertTrue(host.runUntil(() -> host.top() == transfer, 5000));

        last(history).performClick();
        StockTransferHistoryDetailActivity detail = next(StockTransferHistoryDetailActivity.class);
        // The receiving account of the transfer is DEMO.01 while its status is still pending.
        assertEquals("DEMO.01", text(detail, R.id.tvReceiveAccount));
        assertEquals("Waiting for approval", text(detail, R.id.tvProgressStatus));
        detail.findViewById(R.id.btnAbort).performClick();
        String cancelled = confirmAndAnswer(null);
        assertTrue(cancelled, cancelled.contains("cancelled"));
        // Cancelling restores the SHS holding to exactly its starting quantity.
        assertTrue(host.runUntil(() -> host.top() == transfer && position(stocks, R.id.tvStockSymbol, "SHS") >= 0
                && number(row(stocks, position(stocks, R.id.tvStockSymbol, "SHS")), R.id.tvOwnQuantity) == held, 5000));

        row(stocks, position(stocks, R.id.tvStockSymbol, "SHS")).performClick(); // again, cancelled from the full history
        quantity.setText("50");
        step2.findViewById(R.id.btnConfirm).performClick();
        assertTrue(confirmAndAnswer(null).contains("waiting for approval"));
        step1.findViewById(R.id.llViewAll).performClick();
        ShareTransferHistoryActivity again = next(ShareTransferHistoryActivity.class);
        RecyclerView againRows = again.findViewById(R.id.recyclerViewHistory);
        assertTrue(host.runUntil(() -> againRows.getAdapter().getItemCount() > 0, 5000));
        last(againRows).performClick();
        next(StockTransferHistoryDetailActivity.class).findViewById(R.id.btnAbort).performClick();
        cancelled = confirmAndAnswer(null);
        // The cancel request must carry the account number DEMO followed directly by a closing
        // quote, so a value such as "DEMO.00" would not match.
        assertTrue(cancelled, cancelled.contains("cancelled") && server.lastRequest("ALTxStock_0302_6").contains("\"AcntNo\":\"DEMO\""));
    }

    @Test
    public void statementListsTheRecordedMovementsOfTheTabItIsOpenedFrom() {
        MainTabbarActivity main = loginToFeatures();
        // The same statement tile title appears on more than one tab; the screen filters by the
        // tab it was opened from, which the header label reflects.
        ExchangeStatementActivity shares = openTile(main, "exchange_tab_share", "statement_exchange", ExchangeStatementActivity.class);
        assertEquals(shares.getString(R.string.exchange_type_stock), text(shares, R.id.tvContractStatus));
        RecyclerView list = shares.findViewById(R.id.recyclerViewExchangeStatementList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        // AppHost.texts gathers the text of the laid-out rows. The share statement must contain
        // the FPT share deposit and no cash movements.
        String rows = AppHost.texts(laidOut(list));
        assertTrue(rows, rows.contains("Share deposit: FPT") && !rows.contains("Cash deposit"));
        row(list, position(list, R.id.tvExchangeContent, "Share deposit: FPT")).performClick();
        ExchangeStatementDetailActivity detail = next(ExchangeStatementDetailActivity.class);
        assertEquals("DEMO.00", text(detail, R.id.tvAccount));
        // The detail shows the sign of the movement separately from the quantity: "+" and "500".
        assertEquals("+", text(detail, R.id.tvChange));
        assertEquals("500", text(detail, R.id.tvQuantity));
        assertEquals("Deposit of FPT share certificates", text(detail, R.id.tvNote));
        detail.finish();
        shares.finish();
        assertTrue(host.runUntil(() -> host.top() == main, 5000));

        // The same tile reached from the cash tab must show cash deposits and withdrawals and no
        // share deposit.
        ExchangeStatementActivity cash = openTile(main, "exchange_tab_cash", "statement_exchange", ExchangeStatementActivity.class);
        assertEquals(cash.getString(R.string.exchange_type_cash), text(cash, R.id.tvContractStatus));
        RecyclerView cashList = cash.findViewById(R.id.recyclerViewExchangeStatementList);
        assertTrue(host.runUntil(() -> cashList.getAdapter().getItemCount() > 0, 5000));
        String cashRows = AppHost.texts(laidOut(cashList));
        assertTrue(cashRows, cashRows.contains("Cash deposit") && cashRows.contains("Cash withdrawal"));
        assertFalse(cashRows, cashRows.contains("Share deposit"));
    }
}
