/*
 * Drives an odd-lot sell from start to finish through OrderTestBase: the demo user opens the
 * odd-lot screen and sells its one listed holding through the confirm screen and dialog. It then
 * cancels that order from the history detail. Each step waits with host.runUntil and a timeout, so
 * a screen or list that never reaches the expected state fails its assertion. The last step
 * retries the cancel from the odd-lot screen's own, not yet refreshed, row to check the refusal
 * message.
 */
package vn.elrotor.atradingsystem.activities.order.oddlot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.OrderTestBase;

/** J35 odd-lot sell order: sell the odd lot, see it waiting, cancel it from the history detail. */
public class OddLotOrderTest extends OrderTestBase {
    @Test
    public void theOddLotIsSoldThenCancelledFromItsHistoryDetail() {
        logIn("demo", "demo123");
        OddLotOrderActivity oddLot = open(OddLotOrderActivity.class);
        RecyclerView stocks = oddLot.findViewById(R.id.recyclerViewOddLotStockList);
        RecyclerView orders = oddLot.findViewById(R.id.recyclerViewOddLotHistoryList);
        // The holding list fills after the screen opens, and the demo user is expected to have
        // exactly one row.
        assertTrue(host.runUntil(() -> stocks.getAdapter().getItemCount() == 1, 8000));
        String shs = AppHost.texts(row(stocks, 0));
        assertTrue(shs, shs.contains("SHS") && shs.contains("50"));

        row(stocks, 0).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof OddLotOrderConfirmActivity, 5000));
        OddLotOrderConfirmActivity confirmScreen = (OddLotOrderConfirmActivity) host.top();
        confirmScreen.findViewById(R.id.btnConfirm).performClick();
        Dialog confirm = nextDialog(null, R.id.tvOrderConfirmTitle);
        assertTrue(texts(confirm), texts(confirm).contains("SHS"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The result dialog is kept so the next nextDialog call can be given it as the previous
        // dialog.
        Dialog done = message(confirm, "placed: sell 50 SHS");
        // A placed order leaves the stock list, appears in the order list and returns control to
        // the odd-lot screen, so all three are awaited together.
        assertTrue(host.runUntil(() -> host.top() == oddLot && stocks.getAdapter().getItemCount() == 0
                && orders.getAdapter().getItemCount() == 1, 5000));
        assertTrue(AppHost.texts(row(orders, 0)).contains("Waiting"));
        assertFalse("the closed confirm screen no longer listens", EventBus.getDefault().isRegistered(confirmScreen.altPresenter));

        oddLot.findViewById(R.id.btnHistory).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof OddLotOrderHistoryList, 5000));
        RecyclerView history = host.top().findViewById(R.id.recyclerViewOddLotHistoryList);
        assertTrue(host.runUntil(() -> history.getAdapter().getItemCount() == 1, 5000));
        row(history, 0).findViewById(R.id.mainFrameLayout).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof OddLotOrderHistoryDetail, 5000));
        host.top().findViewById(R.id.btnAbort).performClick();
        Dialog abort = nextDialog(done, R.id.tvOrderNo);
        abort.findViewById(R.id.btnConfirm).performClick();
        done = message(abort, "cancelled");
        // Cancelling returns to the history list, which still holds one row, now marked Cancelled.
        assertTrue(host.runUntil(() -> host.top() instanceof OddLotOrderHistoryList
                && history.getAdapter().getItemCount() == 1 && AppHost.texts(row(history, 0)).contains("Cancelled"), 5000));

        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() == oddLot, 5000));
        row(orders, 0).findViewById(R.id.rlRemove).performClick(); // this list still shows it waiting
        // The stale row lets a second cancel reach the server, which refuses it with the message
        // checked below.
        abort = nextDialog(done, R.id.tvOrderNo);
        abort.findViewById(R.id.btnConfirm).performClick();
        message(abort, "This odd-lot order can no longer be cancelled.");
    }
}
