/*
 * Runs the four tiles of the Cash tab (internal transfer, withdrawal, payment notice and online
 * banking) end to end against the test server. Each test logs in, opens a tile by its grid
 * position, moves through the step-one and step-two fragments, answers confirm and message
 * dialogs, and checks that the available amount moves by the sum and moves back after the request
 * is cancelled from its history. Server state carries across tests, so every test first records
 * the amount shown and asserts relative to it. Dialogs are found through next, which keeps the
 * last dialog it returned in seen, so calls must follow the order in which dialogs appear.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash;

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

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.exchange.StandardAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.banking.BankingHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.CashTransferHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.CashTransferHistoryListActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.HeirBankSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.PaymentHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.PaymentHistoryListActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.TransferBankSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawBankListSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawHistoryListActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.fragments.base.FeaturesFragment;
import vn.elrotor.atradingsystem.fragments.common.SingleSelectionBottomSheetFragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep2Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice.PaymentNoticeStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice.PaymentNoticeStep2Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal.WithdrawalStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal.WithdrawalStep2Fragment;
import vn.elrotor.atradingsystem.fragments.transactions.ExchangeTabConfigFragment;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.exchange.paymentnotice.PaymentNoticeConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.exchange.withdrawal.CashWithdrawalConfirmDialog;

/** The Cash tab of the feature menu: internal transfer, withdrawal, payment notice, online banking. */
public class CashTest extends AppTestBase {
    /**
     * The dialog last returned by next. JUnit 4 builds a fresh instance per test, so it starts
     * null in each test.
     */
    private Dialog seen;

    /** Logs in from the Features tab and taps tile {@code tile} of its Cash tab. */
    private Activity openCashTile(String user, String password, int tile) {
        MainTabbarActivity main = startMain();
        sendLogin(main, user, password);
        // Users whose name starts with "otp" get a dialog with a skip button after login, and it
        // must be dismissed before main comes back.
        if (user.startsWith("otp")) {
            next(Dialog.class, R.id.btnSkip).findViewById(R.id.btnSkip).performClick();
        }
        // Read only to enrich the failure message with the dialog's texts if the login does not
        // return to main.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue("logged in, not " + host.top() + (latest == null ? "" : " " + AppHost.texts(latest.getWindow().getDecorView())),
                host.runUntil(() -> host.top() == main, 15000));
        // A short run lets main settle before the tab switch.
        host.run(300);
        ((TabLayout) main.findViewById(R.id.marketTabLayout)).getTabAt(1).select();
        // The grid exists only once the Cash tab's fragment has created its view.
        assertTrue(host.runUntil(() -> cashGrid(main) != null, 5000));
        // The tile is chosen by position (0 transfer, 1 withdrawal, 2 payment notice, 3 online
        // banking, per the tests). Row id 0 is passed for all of them.
        cashGrid(main).performItemClick(null, tile, 0);
        // Any activity above main counts as the tile's screen.
        assertTrue(host.runUntil(() -> host.top() != main, 5000));
        return host.top();
    }

    /**
     * Searches main's FeaturesFragment for a child ExchangeTabConfigFragment that has a view and
     * whose TAB_INDEX_ID argument is "exchange_tab_cash". It returns null while no such tab is
     * shown, which the caller's wait treats as "not yet".
     */
    private static GridView cashGrid(MainTabbarActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof FeaturesFragment)) {
                continue;
            }
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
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
        // The fragment is looked up again after the wait because the lambda cannot hand its result
        // out.
        assertTrue(host.runUntil(() -> fragment(activity, type) != null, 5000));
        return fragment(activity, type).getView();
    }

    /**
     * Returns the first fragment of the type that already has a view, or null. The activity must
     * be a FragmentActivity for the cast.
     */
    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * The view must be a TextView; an EditText qualifies, which is how typed amounts are read
     * back.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs until the amount in view {@code id} under root is {@code amount}. */
    private void waitAmount(View root, int id, long amount) {
        // The wait's result is ignored on purpose: the assertEquals after it reports expected
        // against actual instead of a bare false.
        host.runUntil(() -> amount(root, id) == amount, 6000);
        assertEquals(amount, amount(root, id));
    }

    /** Runs until view {@code id} under root shows an amount (the stand-in's state is kept between tests), and returns it. */
    private long amountShown(View root, int id) {
        // Waits for any digits at all, since the starting balance is not known in advance.
        assertTrue(host.runUntil(() -> amount(root, id) >= 0, 6000));
        return amount(root, id);
    }

    private static long amount(View root, int id) {
        // Keeps only the digits, so "1,500,000 VND" reads as 1500000. Text without digits gives
        // -1, which amountShown waits past.
        String digits = text(root, id).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? -1 : Long.parseLong(digits);
    }

    /** Runs until a new dialog of this type shows, and returns it. */
    private <T extends Dialog> T next(Class<T> type) {
        // NO_ID skips the view check, so any new showing dialog of the type matches.
        return next(type, View.NO_ID);
    }

    /** Runs until a new dialog of this type that holds view {@code id} (unless NO_ID) shows, and returns it. */
    private <T extends Dialog> T next(Class<T> type, int id) {
        // The current seen is copied first so the wait compares against the dialog known when the
        // call started.
        Dialog before = seen;
        assertTrue("a " + type.getSimpleName(), host.runUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The dialog must be the newest, differ from the one last returned, be showing and
            // match the type; when id is set, it must also contain that view.
            return latest != null && latest != before && latest.isShowing() && type.isInstance(latest)
                    && (id == View.NO_ID || latest.findViewById(id) != null);
        }, 8000));
        // Recorded so the next call waits for a dialog newer than this one.
        seen = ShadowDialog.getLatestDialog();
        return type.cast(seen);
    }

    /** The next message dialog: checks its text and presses its button. */
    private void message(String expected) {
        // The next StandardDialog is taken as the message. Its confirm button dismisses it, and
        // the flow goes on.
        Dialog dialog = next(StandardDialog.class);
        String texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains(expected));
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    private void clickRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Waits until the adapter has more than position rows.
        assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 6000));
        // The layout pass creates the view holders. A row outside the 1080 by 1920 area would have
        // none, and findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Activity awaitTop(Class<? extends Activity> type) {
        // The assertion message names the awaited screen when the wait fails.
        assertTrue(type.getSimpleName(), host.runUntil(() -> type.isInstance(host.top()), 6000));
        return host.top();
    }

    /** From step 1's "view all": cancels the newest (waiting) request of the history and returns to the screen. */
    private void cancelNewest(Activity screen, View step1, Class<? extends Activity> list, int listId, Class<? extends Activity> detailType, int abortId) {
        step1.findViewById(R.id.llViewAll).performClick();
        Activity history = awaitTop(list);
        clickRow(history.getWindow().getDecorView(), listId, 0);
        Activity detail = awaitTop(detailType);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("Waiting for approval"));
        detail.findViewById(abortId).performClick();
        // Cancelling takes a confirm dialog followed by a message dialog, in that order.
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("has been cancelled");
        // The detail closes by itself after the cancel, leaving the history on top.
        assertTrue(host.runUntil(() -> host.top() == history, 5000));
        history.onBackPressed();
        assertTrue(host.runUntil(() -> host.top() == screen, 5000));
    }

    @Test
    public void internalTransferBetweenSubAccountsAndItsCancel() {
        Activity transfer = openCashTile("demo", "demo123", 0);
        View step1 = step(transfer, InternalTransferStep1Fragment.class);
        // The baseline that later amounts are checked against.
        long cash = amountShown(step1, R.id.tvAvailableAmount);
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(transfer, InternalTransferStep2Fragment.class);
        // Step two starts with sub-account 01 of the same customer as the destination.
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).equals("DEMO.01 - Nguyen Van Demo"), 6000));

        step2.findViewById(R.id.btnConfirm).performClick();
        // Confirming with no amount only shows a toast; no dialog opens.
        assertEquals(transfer.getString(R.string.cash_transfer_input_notification), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etCashAmount, "1500000");
        // The typed digits are shown with thousands separators.
        assertEquals("1,500,000", text(step2, R.id.etCashAmount));
        step2.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("The transfer of 1,500,000 VND from DEMO.00 to DEMO.01 has been made");
        // The source sub-account loses exactly the transferred 1,500,000.
        waitAmount(step1, R.id.tvAvailableAmount, cash - 1500000);
        clickRow(step1, R.id.recyclerViewPaymentHistoryList, 0); // the latest transfer, again
        // Tapping the latest history row refills step two with that transfer's destination.
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).equals("DEMO.01 - Nguyen Van Demo"), 6000));
        // Goes back from step two to step one, where the view-all link lives.
        transfer.onBackPressed();

        cancelNewest(transfer, step1, CashTransferHistoryListActivity.class, R.id.recyclerViewCashTransferHistory,
                CashTransferHistoryDetailActivity.class, R.id.btnAbort);
        // Cancelling the waiting transfer restores the baseline.
        waitAmount(step1, R.id.tvAvailableAmount, cash);
    }

    @Test
    public void aTransferToAnotherCustomerIsRefusedOverTheCashThenSent() {
        Activity transfer = openCashTile("demo", "demo123", 0);
        View step1 = step(transfer, InternalTransferStep1Fragment.class);
        long cash = amountShown(step1, R.id.tvAvailableAmount);
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(transfer, InternalTransferStep2Fragment.class);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).startsWith("DEMO.01"), 6000));
        // The destination picker opens the account selection screen, and row 1 is another
        // customer's account.
        step2.findViewById(R.id.rlGroupChooseAccount).performClick();
        Activity accounts = awaitTop(StandardAccountSelectionActivity.class);
        clickRow(accounts.getWindow().getDecorView(), R.id.recyclerViewOrderAccountList, 1);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).equals("FORGETFUL.00 - Pham Van Quen"), 5000));

        // One unit above the available cash, which the server refuses after the confirm.
        type(step2, R.id.etCashAmount, String.valueOf(cash + 1));
        step2.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("exceeds the available cash of DEMO.00");
        type(step2, R.id.etCashAmount, "700000");
        step2.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("The transfer of 700,000 VND from DEMO.00 to FORGETFUL.00 has been made");
        // The raw request of this service must carry the source account, sub-account 00 and the
        // amount 700000 at those positions of its InVal list.
        assertTrue(server.lastRequest("ALTxCash_0201_2").contains("\"InVal\":[\"DEMO\",\"00\",\"4\",\"1\",\"\",\"\",\"700000\""));
        waitAmount(step1, R.id.tvAvailableAmount, cash - 700000);
    }

    @Test
    public void withdrawalToARegisteredBankAndItsCancel() {
        Activity withdrawal = openCashTile("demo", "demo123", 1);
        View step1 = step(withdrawal, WithdrawalStep1Fragment.class);
        long cash = amountShown(step1, R.id.tvAvailableAmount);
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(withdrawal, WithdrawalStep2Fragment.class);
        // Step two shows the same available amount as step one.
        waitAmount(step2, R.id.tvAvailableAmount, cash);
        host.run(1000); // the registered banks come half a second after the account
        step2.findViewById(R.id.btnConfirm).performClick();
        message(withdrawal.getString(R.string.warning_empty_transfer_bank)); // then the bank list opens
        Activity banks = awaitTop(WithdrawBankListSelectionActivity.class);
        // Row 1 of the registered banks is the one whose account number the next lines expect.
        clickRow(banks.getWindow().getDecorView(), R.id.recyclerViewBankList, 1);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvReceiveAccountNumber).equals("0011000654321"), 5000));
        assertEquals("Vietcombank", text(step2, R.id.tvReceiveBankName));
        // With a bank chosen but no amount, a toast is shown instead of the confirm dialog.
        step2.findViewById(R.id.btnConfirm).performClick();
        assertEquals(withdrawal.getString(R.string.cash_transfer_input_notification), ShadowToast.getTextOfLatestToast());

        // Nine billion goes past the available cash, so the server refuses it after the confirm.
        type(step2, R.id.etCashAmount, "9000000000");
        step2.findViewById(R.id.btnConfirm).performClick();
        next(CashWithdrawalConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("exceeds the available cash of DEMO.00");

        type(step2, R.id.etCashAmount, "2000000");
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog confirm = next(CashWithdrawalConfirmDialog.class);
        // The confirm dialog repeats the receiving account number.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("0011000654321"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        message("Your withdrawal of 2,000,000 VND to Vietcombank 0011000654321");
        // The withdrawn 2,000,000 leaves the available cash.
        waitAmount(step1, R.id.tvAvailableAmount, cash - 2000000);
        clickRow(step1, R.id.recyclerViewLatestTransaction, 0); // the same withdrawal again
        assertTrue(host.runUntil(() -> text(step2, R.id.etCashAmount).equals("2,000,000"), 5000));
        // Reusing the history row also restores the receiving account, not only the amount.
        assertEquals("0011000654321", text(step2, R.id.tvReceiveAccountNumber));
        // Back to step one for the history link.
        withdrawal.onBackPressed();

        cancelNewest(withdrawal, step1, WithdrawHistoryListActivity.class, R.id.recyclerViewWithDrawHistoryList,
                WithdrawHistoryDetailActivity.class, R.id.tvBtnAbort);
        // Cancelling the withdrawal puts the 2,000,000 back.
        waitAmount(step1, R.id.tvAvailableAmount, cash);
    }

    @Test
    public void paymentNoticeWithItsBanksAddsTheCashAndItsCancelTakesItBack() {
        Activity notice = openCashTile("demo", "demo123", 2);
        View step1 = step(notice, PaymentNoticeStep1Fragment.class);
        long cash = amountShown(step1, R.id.tvAvailableAmount);
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(notice, PaymentNoticeStep2Fragment.class);
        // Step two asks for its fields in a fixed order: the transfer bank, then the heir account,
        // then the transfer number and amount. Each missing field answers the confirm with a
        // message.
        step2.findViewById(R.id.btnConfirm).performClick();
        message(notice.getString(R.string.online_banking_warning_transfer_bank));
        Activity banks = awaitTop(TransferBankSelectionActivity.class);
        // Row 0 of the transfer banks, shown on step two as code and name.
        clickRow(banks.getWindow().getDecorView(), R.id.recyclerViewBankList, 0);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvTransferBank).equals("0001 - BIDV"), 5000));
        step2.findViewById(R.id.btnConfirm).performClick();
        message(notice.getString(R.string.online_banking_warning_heir_acc));
        Activity heirs = awaitTop(HeirBankSelectionActivity.class);
        // Row 1 of the heir accounts, shown on step two by its account number.
        clickRow(heirs.getWindow().getDecorView(), R.id.recyclerViewBankList, 1);
        assertTrue(host.runUntil(() -> text(step2, R.id.tvReceiveAccountNumber).equals("0011000999999"), 5000));
        step2.findViewById(R.id.btnConfirm).performClick();
        // With both banks chosen, a confirm with no transfer number or amount gives the step-two
        // message.
        message(notice.getString(R.string.online_banking_step_2));

        type(step2, R.id.etTransferNumber, "FT0001");
        type(step2, R.id.etCashAmount, "3000000");
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog confirm = next(PaymentNoticeConfirmDialog.class);
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("Vietcombank Hoan Kiem"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        message("Your payment notice of 3,000,000 VND has been received");
        // A payment notice raises the available cash, the opposite of a transfer.
        waitAmount(step1, R.id.tvAvailableAmount, cash + 3000000);
        clickRow(step1, R.id.recyclerViewPaymentHistoryList, 0); // the same notice again
        assertTrue(host.runUntil(() -> text(step2, R.id.tvReceiveAccountNumber).equals("0011000999999"), 5000));
        // Reusing the history row restores the transfer number as well.
        assertEquals("FT0001", text(step2, R.id.etTransferNumber));
        notice.onBackPressed();

        // The cancel is done by hand here rather than through cancelNewest, because the history
        // header and the transfer number on the detail are checked too.
        step1.findViewById(R.id.llViewAll).performClick();
        Activity history = awaitTop(PaymentHistoryListActivity.class);
        assertEquals("DEMO (Nguyen Van Demo)", text(history.getWindow().getDecorView(), R.id.tvAccountInfo));
        clickRow(history.getWindow().getDecorView(), R.id.recyclerViewPaymentHistoryList, 0);
        Activity detail = awaitTop(PaymentHistoryDetailActivity.class);
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("FT0001") && texts.contains("Waiting for approval"));
        detail.findViewById(R.id.tvBtnAbort).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("has been cancelled");
        assertTrue(host.runUntil(() -> host.top() == history, 5000));
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top() == notice, 5000));
        // Cancelling the notice takes the 3,000,000 back out.
        waitAmount(step1, R.id.tvAvailableAmount, cash);
    }

    @Test
    public void onlineBankingMovesCashBetweenTheLinkedBankAndTheAccount() {
        Activity banking = openCashTile("demo", "demo123", 3);
        View root = banking.getWindow().getDecorView();
        // Two baselines: the linked bank's balance and the account's available cash.
        long bank = amountShown(root, R.id.tvBankCurrentCash);
        long cash = amountShown(root, R.id.tvAccAvailable);
        assertEquals("BIDV - 12010000123456", text(root, R.id.tvConnectAccount));
        // Confirming with no amount gives a message and no confirm dialog.
        banking.findViewById(R.id.btnConfirm).performClick();
        message(banking.getString(R.string.online_banking_warning_type_cash));

        // One unit above the bank balance, which the server refuses after the confirm.
        type(root, R.id.etCashAmount, String.valueOf(bank + 1));
        banking.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("exceeds the balance of BIDV 12010000123456");
        type(root, R.id.etCashAmount, "5000000");
        banking.findViewById(R.id.btnConfirm).performClick();
        Dialog confirm = next(CommonConfirmDialog.class);
        // The confirm dialog names the securities account shown on screen.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains(text(root, R.id.tvAccountInfo))); // the securities account
        confirm.findViewById(R.id.btnConfirm).performClick();
        message("Deposited 5,000,000 VND from BIDV 12010000123456 into DEMO.00");
        // A deposit moves 5,000,000 from the bank to the account, so both amounts change.
        waitAmount(root, R.id.tvBankCurrentCash, bank - 5000000);
        waitAmount(root, R.id.tvAccAvailable, cash + 5000000);

        banking.findViewById(R.id.rlGroupExchangeType).performClick(); // withdraw to the bank
        // Gives the bottom sheet time to appear before it is looked up.
        host.run(300);
        View sheet = fragment(banking, SingleSelectionBottomSheetFragment.class).getView();
        // Row 1 of the sheet is the withdraw type, checked on the next lines against the resource
        // string.
        clickRow(sheet, R.id.recyclerViewSession, 1);
        String withdraw = banking.getString(R.string.online_banking_exchange_type_02);
        assertTrue(host.runUntil(() -> text(root, R.id.tvExchangeType).equals(withdraw), 3000));
        type(root, R.id.etCashAmount, "5000000");
        banking.findViewById(R.id.btnConfirm).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("Withdrew 5,000,000 VND to BIDV 12010000123456 from DEMO.00");
        // Withdrawing the same 5,000,000 returns both amounts to their baselines.
        waitAmount(root, R.id.tvBankCurrentCash, bank);
        waitAmount(root, R.id.tvAccAvailable, cash);

        // Row 1 is the earlier deposit, with the withdrawal as row 0; the "From" text and the
        // amount confirm it.
        clickRow(root, R.id.recyclerViewHistory, 1);
        Activity detail = awaitTop(BankingHistoryDetailActivity.class);
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("From BIDV 12010000123456") && texts.contains("5,000,000")
                && texts.contains("Waiting for approval"));
        // Cancels the still-waiting deposit from its detail screen.
        detail.findViewById(R.id.btnAbort).performClick();
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("has been cancelled");
        assertTrue(host.runUntil(() -> host.top() == banking, 5000));

        ((ViewGroup) banking.findViewById(R.id.subNoGroupView)).getChildAt(1).performClick(); // sub-account 01: no bank linked
        // Sub-account 01 is loaded once its available amount differs from 00's baseline.
        assertTrue(host.runUntil(() -> amount(root, R.id.tvAccAvailable) != cash, 6000));
        // Sub-account 01 has no linked bank, so confirming gives a warning.
        banking.findViewById(R.id.btnConfirm).performClick();
        message(banking.getString(R.string.online_banking_warning_no_bank));

        ((ViewGroup) banking.findViewById(R.id.subNoGroupView)).getChildAt(0).performClick(); // back to 00: the deposit went back
        // Cancelling the deposit reverses it after the withdrawal already did. With a baseline
        // bank balance B, the chain is B, then B-5,000,000, then B, and finally B+5,000,000; the
        // account's cash moves the opposite way.
        waitAmount(root, R.id.tvBankCurrentCash, bank + 5000000);
        waitAmount(root, R.id.tvAccAvailable, cash - 5000000);
        clickRow(root, R.id.recyclerViewHistory, 1);
        // The deposit's detail now shows it as cancelled.
        assertTrue(AppHost.texts(awaitTop(BankingHistoryDetailActivity.class).getWindow().getDecorView()).contains("Cancelled"));

        // Closes the detail so the banking screen is on top again.
        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() == banking, 5000));
        banking.findViewById(R.id.rlGroupExchangeType).performClick(); // a rotation with the type sheet open
        // Gives the type sheet time to open before the activity is recreated.
        host.run(300);
        Activity turned = host.recreate();
        host.run(500);
        // The recreated activity is on top and does not bring the bottom sheet back.
        assertTrue(host.top() == turned && fragment(turned, SingleSelectionBottomSheetFragment.class) == null);
    }

    @Test
    public void anOtpUserConfirmsATransferWithTheOtpFirst() {
        Activity transfer = openCashTile("otpuser", "otp123", 0);
        View step1 = step(transfer, InternalTransferStep1Fragment.class);
        long cash = amountShown(step1, R.id.tvAvailableAmount);
        step1.findViewById(R.id.btnConfirm).performClick();
        View step2 = step(transfer, InternalTransferStep2Fragment.class);
        // This user's default destination is its own sub-account 01.
        assertTrue(host.runUntil(() -> text(step2, R.id.tvAccountInfo).startsWith("OTPUSER.01"), 6000));
        type(step2, R.id.etCashAmount, "1000000");
        String skipped = server.currentOtp("otpuser"); // issued at the login
        step2.findViewById(R.id.btnConfirm).performClick();
        Dialog otp = next(Dialog.class, R.id.etOtpCode);
        // Waits for a new OTP issued for this transfer, different from the one skipped at login.
        assertTrue(host.runUntil(() -> server.currentOtp("otpuser") != null && !server.currentOtp("otpuser").equals(skipped), 5000));
        type(otp.getWindow().getDecorView(), R.id.etOtpCode, server.currentOtp("otpuser"));
        // Only after the OTP is entered does the usual confirm dialog appear.
        next(CommonConfirmDialog.class).findViewById(R.id.btnConfirm).performClick();
        message("The transfer of 1,000,000 VND from OTPUSER.00 to OTPUSER.01 has been made");
        // The transfer leaves the source sub-account as it does for a user without OTP.
        waitAmount(step1, R.id.tvAvailableAmount, cash - 1000000);
    }
}
