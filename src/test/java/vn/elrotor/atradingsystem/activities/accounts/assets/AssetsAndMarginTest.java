/*
 * Logs in as demo and walks the asset views, margin refund, margin postpone and cash advance
 * screens, checking that the figures shown stay consistent after each action. Features are reached
 * through tapFeature, which searches the view tree for a GridView of ExchangeItem entries and
 * clicks the entry whose class_name equals the wanted activity. Dialog checks are chained: each
 * step passes the dialog it last answered to nextDialog or message, so only a newer dialog
 * matches. Amounts are read from text with the thousands commas removed, and RecyclerView rows are
 * clicked only after a forced measure and layout, so that their view holders exist.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginpostpone.MarginPostponeActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginLendingDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginLendingHistoryListActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginRefundActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginRefundDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund.MarginRefundHisFilterActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit.AdvanceDepositActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit.AdvanceDepositFilterActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit.ContractTypeSelectorActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit.LendingAdvanceHistoryDetail;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.fragments.base.FeaturesFragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.marginpostpone.MarginPostponeStep2Fragment;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;

/** Assets on Home and in the Features tab, margin refund and postpone, cash advance (J43, J45-J47), as demo. */
public class AssetsAndMarginTest extends AppTestBase {

    /**
     * Logs in from the main screen; the main activity being on top again marks the end of the
     * login flow.
     */
    private MainTabbarActivity logIn() {
        MainTabbarActivity main = startMain();
        sendLogin(main, "demo", "demo123");
        assertTrue(host.runUntil(() -> host.top() == main, 8000));
        return main;
    }

    /** Taps the Features menu item that opens the screen, and returns the screen. */
    private Activity openFeature(MainTabbarActivity main, Class<? extends Activity> screen) {
        // Polls because the grid's adapter may fill after the view appears; tapFeature returns
        // false until a matching entry exists.
        assertTrue(host.runUntil(() -> tapFeature(main.findViewById(R.id.main_frame_layout_container), screen.getName()), 5000));
        assertTrue(host.runUntil(() -> screen.isInstance(host.top()), 5000));
        return host.top();
    }

    /**
     * Depth-first search through the view tree; the first matching entry of the first GridView
     * that has one is clicked, and the result is false when nothing matches.
     */
    private static boolean tapFeature(View view, String className) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            // The adapter is checked for null on each pass, so a grid without an adapter is
            // treated as empty.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (className.equals(((ExchangeItem) grid.getAdapter().getItem(i)).class_name)) {
                    // performItemClick receives a null view, and the position doubles as the item
                    // id.
                    grid.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapFeature(((ViewGroup) view).getChildAt(i), className)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type and throws AssertionError when there
     * is none, so a missing fragment fails the test by name.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * For example "10,000,000" becomes 10000000; text that is not a plain number, such as one
     * containing a decimal point, throws NumberFormatException.
     */
    private static long amount(String text) {
        return Long.parseLong(text.replace(",", ""));
    }

    /**
     * Waits for a message dialog newer than previous, asserts it contains expected and returns it,
     * so the caller can confirm it and pass it on as the next previous.
     */
    private Dialog message(Dialog previous, String expected) {
        Dialog dialog = nextDialog(previous, R.id.tvMessage);
        String shown = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(expected));
        return dialog;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Measuring with 0,0 is unspecified size, and the fixed 1080 by 1920 layout makes the list
        // bind its visible rows; without it findViewHolderForAdapterPosition returns null and the
        // click throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean isAmount(String text) {
        // Accepts an optional minus sign and then digits and commas only, so "-1,234" passes while
        // "" and "1.5" do not.
        return text.matches("-?[0-9,]+");
    }

    @Test
    public void homePanelAndTheAssetsTabShowTheStandInsFigures() {
        MainTabbarActivity main = logIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        View panel = main.findViewById(R.id.assetsView);
        // The panel first has to show the DEMO account before its figures are checked.
        assertTrue(host.runUntil(() -> "DEMO".equals(text(panel, R.id.tvAccount)), 8000));
        panel.findViewById(R.id.llGroupAssessToggle).performClick(); // show the figures
        // The toggle reveals the figures, and the poll waits until buying power is a formatted
        // amount other than 12345.
        assertTrue(host.runUntil(() -> isAmount(text(panel, R.id.tvBuyAvailable)) && !"12345".equals(text(panel, R.id.tvBuyAvailable)), 8000));
        String buyingPower = text(panel, R.id.tvBuyAvailable);
        assertTrue(amount(text(panel, R.id.tvStockAssets)) > 0);

        // The detail link switches to the Features tab, whose view pager must reach page 2.
        panel.findViewById(R.id.llViewAssestsDetail).performClick();
        View features = fragment(main, FeaturesFragment.class).getView();
        assertTrue(host.runUntil(() -> ((ViewPager) features.findViewById(R.id.marketViewPager)).getCurrentItem() == 2, 5000));
        assertTrue(host.runUntil(() -> isAmount(text(features, R.id.tvTienKhaDung)), 8000));
        // The cash sub-account's available cash must equal the buying power on Home.
        assertEquals("the cash sub-account buys with its cash", buyingPower, text(features, R.id.tvTienKhaDung));
        RecyclerView stocks = features.findViewById(R.id.recyclerViewCustomerAsset);
        assertTrue(host.runUntil(() -> AppHost.texts(stocks).contains("VNM"), 8000));

        ((TabLayout) features.findViewById(R.id.tabLayout)).getTabAt(1).select(); // margin: sub-account 01
        // The margin tab shows the total debt as an amount and the CMR ratio as a percentage.
        assertTrue(host.runUntil(() -> isAmount(text(features, R.id.tvTotalDebit)), 8000));
        assertTrue(text(features, R.id.tvCMRRatio).endsWith(" %"));
        TableFixHeaders table = features.findViewById(R.id.tableStockAsset);
        assertTrue(host.runUntil(() -> table.getChildCount() >= 10, 8000)); // header row and a row per stock, 5 cells each
        // Child 5 is the first cell after the five header cells, so it holds the first stock's
        // symbol.
        String symbol = text(table.getChildAt(5), android.R.id.text1);

        // The debt and stock asset rows each open a detail screen, which is closed again before
        // the next tap.
        features.findViewById(R.id.llGroupDebit).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MarginDebitInfoActivity, 5000));
        assertTrue(isAmount(text(host.top(), R.id.tvDebitInfo1)));
        host.top().finish();
        features.findViewById(R.id.llGroupStockAsset).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MarginStockAssetActivity, 5000));
        // The first two figures of the stock asset detail must be equal.
        assertEquals(amount(text(host.top(), R.id.tvStockAssetDetail1)), amount(text(host.top(), R.id.tvStockAssetDetail2)));
        host.top().finish();
        // Tapping the symbol cell opens that stock's detail; it must show the same symbol and a
        // whole-number percentage.
        table.getChildAt(5).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MarginStockDetailActivity, 5000));
        assertEquals(symbol, text(host.top(), R.id.tvDebitInfo1));
        assertTrue(text(host.top(), R.id.tvDebitInfo7).matches("[0-9]+ %"));
    }

    @Test
    public void marginRefundRepaysAContractFromItsCash() {
        // The seed gives demo exactly one refundable contract.
        Activity refund = openFeature(logIn(), MarginRefundActivity.class);
        RecyclerView contracts = refund.findViewById(R.id.recyclerViewRefundableContract);
        assertTrue(host.runUntil(() -> contracts.getAdapter().getItemCount() == 1, 8000));
        // Confirming the history filter unchanged must list exactly one past refund, whose detail
        // screen must open.
        refund.findViewById(R.id.rlHistory).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MarginRefundHisFilterActivity, 5000));
        host.top().findViewById(R.id.btnConfirm).performClick();
        RecyclerView history = refund.findViewById(R.id.recyclerViewHistory);
        assertTrue(host.runUntil(() -> host.top() == refund && history.getAdapter().getItemCount() == 1, 8000));
        clickRow(history, 0);
        assertTrue(host.runUntil(() -> host.top() instanceof MarginRefundDetailActivity, 5000));
        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() == refund, 5000));

        clickRow(contracts, 0);
        assertTrue(host.runUntil(() -> host.top() instanceof MarginLendingDetailActivity, 5000));
        Activity detail = host.top();
        assertEquals("MC000001", text(detail, R.id.tvContractNumber));
        // The debt is the remaining principal plus the estimated interest; together with the
        // available cash it is the base for the checks after the repayment.
        long debt = amount(text(detail, R.id.tvDuNoConLai)) + amount(text(detail, R.id.tvLaiVayDuTinh));
        long cash = amount(text(detail, R.id.tvMoneyAvailable));
        // An empty amount is refused with the refund-quantity warning.
        detail.findViewById(R.id.btnRefund).performClick();
        Dialog warning = message(null, detail.getString(R.string.warning_refund_quantify));
        warning.findViewById(R.id.btnConfirm).performClick();

        ((TextView) detail.findViewById(R.id.etCashRefund)).setText(String.valueOf(debt + 1));
        // One more than the debt passes the confirmation dialog (the one with a recyclerView) and
        // is then refused, leaving the detail screen open.
        detail.findViewById(R.id.btnRefund).performClick();
        nextDialog(warning, R.id.recyclerView).findViewById(R.id.btnConfirm).performClick();
        Dialog refused = message(warning, "more than the debt");
        refused.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.top() == detail);

        ((TextView) detail.findViewById(R.id.etCashRefund)).setText("10000000");
        // A partial repayment of 10,000,000 succeeds, and the contract stays listed because debt
        // remains.
        detail.findViewById(R.id.btnRefund).performClick();
        nextDialog(refused, R.id.recyclerView).findViewById(R.id.btnConfirm).performClick();
        message(refused, "10,000,000 repaid").findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() == refund && contracts.getAdapter().getItemCount() == 1, 8000));

        clickRow(contracts, 0);
        // The detail must be a new instance, not the one finished after the repayment.
        assertTrue(host.runUntil(() -> host.top() instanceof MarginLendingDetailActivity && host.top() != detail, 5000));
        Activity after = host.top();
        // Both the debt and the cash must have dropped by exactly 10,000,000; for example a debt
        // of 50,000,000 must now read 40,000,000.
        assertEquals(debt - 10000000, amount(text(after, R.id.tvDuNoConLai)) + amount(text(after, R.id.tvLaiVayDuTinh)));
        assertEquals(cash - 10000000, amount(text(after, R.id.tvMoneyAvailable)));
        after.findViewById(R.id.llViewContractHis).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MarginLendingHistoryListActivity, 5000));
        RecyclerView repayments = host.top().findViewById(R.id.recyclerViewLendingHistory);
        // The contract history must hold at least two entries, one of them the new repayment.
        assertTrue(host.runUntil(() -> repayments.getAdapter().getItemCount() >= 2, 8000));
        assertTrue(AppHost.texts(repayments), AppHost.texts(repayments).contains("10,000,000"));
        clickRow(repayments, 0);
        assertTrue(host.runUntil(() -> host.top() instanceof MarginHistoryDetailActivity, 5000));
    }

    @Test
    public void marginPostponeExtendsAContractOnceWithinItsLimit() {
        // The seed gives demo one postponable contract, listed with its current due date.
        Activity postpone = openFeature(logIn(), MarginPostponeActivity.class);
        RecyclerView contracts = postpone.findViewById(R.id.recyclerViewLendingHistory);
        assertTrue(host.runUntil(() -> contracts.getAdapter().getItemCount() == 1, 8000));
        assertTrue(AppHost.texts(contracts).contains("29/07/2025"));
        clickRow(contracts, 0);
        // Tapping the row moves to the step 2 fragment; the run lets that fragment transaction
        // complete before it is looked up.
        host.run(200);
        View step2 = fragment((FragmentActivity) postpone, MarginPostponeStep2Fragment.class).getView();

        // Confirming with no days shows the warning inside the same dialog rather than in a new
        // one.
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog ask = nextDialog(null, R.id.etPostponeDates);
        ask.findViewById(R.id.btnConfirm).performClick();
        assertEquals(postpone.getString(R.string.warning_postpone_date_input), ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        ((TextView) ask.findViewById(R.id.etPostponeDates)).setText("120");
        // 120 days is outside the allowed range and is refused.
        ask.findViewById(R.id.btnConfirm).performClick();
        Dialog refused = message(ask, "1 to 90 days");
        refused.findViewById(R.id.btnConfirm).performClick();

        // Reopening the dialog and entering 30 days succeeds, and the listed due date moves 30
        // days later.
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog again = nextDialog(refused, R.id.etPostponeDates);
        ((TextView) again.findViewById(R.id.etPostponeDates)).setText("30");
        again.findViewById(R.id.btnConfirm).performClick();
        message(again, "extended by 30 days").findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> AppHost.texts(contracts).contains("28/08/2025"), 8000));

        // A second postpone of the same contract is refused with warning_margin_postponse, which
        // limits it to one postpone.
        clickRow(contracts, 0);
        host.run(200);
        step2.findViewById(R.id.btnConfirm).performClick();
        message(null, postpone.getString(R.string.warning_margin_postponse));
    }

    @Test
    public void advanceDepositAsksForCashOnSalesAndCancelsTheRequest() {
        // The most that can be advanced and the amount waiting for approval are read before any
        // request.
        Activity advance = openFeature(logIn(), AdvanceDepositActivity.class);
        assertTrue(host.runUntil(() -> isAmount(text(advance, R.id.tvAdvDepMax)), 8000));
        long max = amount(text(advance, R.id.tvAdvDepMax));
        long waiting = amount(text(advance, R.id.tvApprovalWaitingMoney));
        assertTrue(max > 10000000);
        // An empty amount is reported by a toast, not a dialog.
        advance.findViewById(R.id.btnConfirm).performClick();
        assertEquals(advance.getString(R.string.warning_lending_advance_amount), ShadowToast.getTextOfLatestToast());

        ((TextView) advance.findViewById(R.id.etQuantity)).setText(String.valueOf(max + 1));
        // One more than the maximum is refused by a message dialog.
        advance.findViewById(R.id.btnConfirm).performClick();
        Dialog refused = message(null, "more than the most that can be advanced");
        refused.findViewById(R.id.btnConfirm).performClick();

        ((TextView) advance.findViewById(R.id.etQuantity)).setText("10000000");
        // A valid amount first shows a confirmation that lists the fee; after it, the waiting
        // amount must grow by exactly 10,000,000.
        advance.findViewById(R.id.btnConfirm).performClick();
        Dialog confirm = nextDialog(refused, R.id.recyclerView);
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains(advance.getString(R.string.exchange_fee)));
        confirm.findViewById(R.id.btnConfirm).performClick();
        message(confirm, "waiting for approval").findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> isAmount(text(advance, R.id.tvApprovalWaitingMoney))
                && amount(text(advance, R.id.tvApprovalWaitingMoney)) == waiting + 10000000, 8000));
        RecyclerView history = advance.findViewById(R.id.recyclerViewLatestTransaction);
        assertTrue(host.runUntil(() -> history.getAdapter().getItemCount() >= 1, 8000));

        // Row 0 of the latest transactions is the new request; cancelling it must bring the
        // waiting amount back to its value before the request.
        clickRow(history, 0);
        assertTrue(host.runUntil(() -> host.top() instanceof LendingAdvanceHistoryDetail, 5000));
        Activity detail = host.top();
        assertEquals("10,000,000", text(detail, R.id.tvLendingCash));
        detail.findViewById(R.id.tvBtnAbort).performClick();
        Dialog abort = nextDialog(null, R.id.recyclerView);
        abort.findViewById(R.id.btnConfirm).performClick();
        message(abort, "has been cancelled").findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() == advance && isAmount(text(advance, R.id.tvApprovalWaitingMoney))
                && amount(text(advance, R.id.tvApprovalWaitingMoney)) == waiting, 8000));

        advance.findViewById(R.id.llViewAll).performClick(); // only the requests made at the counter
        assertTrue(host.runUntil(() -> host.top() instanceof AdvanceDepositFilterActivity, 5000));
        Activity filter = host.top();
        filter.findViewById(R.id.rlContractSelector).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ContractTypeSelectorActivity, 5000));
        // Position 2 is the third contract type, which must show lending_deal_type3; filtering on
        // it must list a single 5,000,000 request.
        clickRow(host.top().findViewById(R.id.contractTypeRecyclerView), 2);
        assertTrue(host.runUntil(() -> host.top() == filter, 5000));
        assertEquals(filter.getString(R.string.lending_deal_type3), text(filter, R.id.tvContractType));
        filter.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() == advance && history.getAdapter().getItemCount() == 1, 8000));
        assertTrue(AppHost.texts(history), AppHost.texts(history).contains("5,000,000"));
    }
}
