/*
 * Exercises the pre-order screen in two scenarios on OrderTestBase. The first runs the whole
 * lifecycle: it opens the history filter before the first list reply, rejects an empty price and
 * places a morning-session buy. It then hits the duplicate warning, cancels, fails a second
 * cancel, filters by status, places a sell and recreates the activity with the session sheet open.
 * The second checks that a broker login survives clearing the symbol. The enter helper fills and
 * submits the form and returns the session sheet, so later dialog lookups can skip past it.
 */
package vn.elrotor.atradingsystem.activities.order.preorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.activities.order.OrderTestBase;
import vn.elrotor.atradingsystem.fragments.preorder.SessionSelectionBottomSheetFragment;

/** J36 pre-order: the filter before any list, place with a session, the duplicate warning, cancel, the status filter, a sell. */
public class PreOrderTest extends OrderTestBase {
    /**
     * Types VNM, waits for the session field to read ATO, picks the second session row, fills
     * price and a quantity of 100, then submits. The returned session sheet is meant to be passed
     * to nextDialog as the previous dialog.
     */
    private Dialog enter(PreOrderActivity pre, Dialog previous, String price) {
        type(pre.getWindow().getDecorView(), R.id.autoTvStockSymbol, "VNM");
        TextView session = pre.findViewById(R.id.tvOrderSession);
        assertTrue(host.runUntil(() -> "ATO".equals(session.getText().toString()), 8000));
        pre.findViewById(R.id.llGroupOrderSession).performClick();
        Dialog sheet = nextDialog(previous, R.id.recyclerViewSession);
        // Row 1 is the second session, which the field must then show as Morning session.
        row(sheet.findViewById(R.id.recyclerViewSession), 1).performClick();
        assertTrue(host.runUntil(() -> "Morning session".equals(session.getText().toString()), 3000));
        type(pre.getWindow().getDecorView(), R.id.etPrice, price);
        type(pre.getWindow().getDecorView(), R.id.etQuantity, "100");
        pre.findViewById(R.id.tvBtnOrder).performClick();
        return sheet;
    }

    @Test
    public void aPreOrderIsPlacedWarnedAsADuplicateAndCancelled() {
        logIn("demo", "demo123");
        PreOrderActivity pre = (PreOrderActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), PreOrderActivity.class));
        pre.findViewById(R.id.llViewAll).performClick(); // before the first list request has been answered
        assertTrue(host.runUntil(() -> host.top() instanceof PreOrderHisFilterActivity, 5000));
        // The filter screen must already show a dd/MM/yyyy from-date even though no list reply has
        // arrived.
        assertTrue(((TextView) host.top().findViewById(R.id.tvFromDate)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        host.top().finish();
        assertTrue(host.runUntil(() -> host.top() == pre, 5000));
        TextView effect = pre.findViewById(R.id.tvEffectDate);
        // A filled effective date shows the screen's first data has arrived before the form is
        // used.
        assertTrue(host.runUntil(() -> effect.getText().length() > 0, 5000));

        // An empty price is refused with the price warning, and no confirm dialog is shown.
        Dialog sheet = enter(pre, null, "");
        Dialog warning = message(sheet, pre.getString(R.string.warning_price_input));
        sheet = enter(pre, warning, "68000");
        // The confirm dialog is told apart from other dialogs by its effective-date field.
        Dialog confirm = nextDialog(sheet, R.id.tvEffectDate);
        confirm.findViewById(R.id.btnConfirm).performClick();
        Dialog done = message(confirm, "placed: buy 100 VNM");
        RecyclerView list = pre.findViewById(R.id.recyclerViewHistoryList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        String shown = AppHost.texts(row(list, 0));
        assertTrue(shown, shown.contains("VNM") && shown.contains("Morning session"));

        // Submitting the same order again brings up the duplicate warning instead of a confirm,
        // and cancelling it leaves the single listed order.
        sheet = enter(pre, done, "68000");
        Dialog duplicate = nextDialog(sheet, R.id.tvMessage);
        assertTrue(texts(duplicate), texts(duplicate).contains(pre.getString(R.string.warning_order_request_duplicate)));
        duplicate.findViewById(R.id.btnCancel).performClick();

        row(list, 0).findViewById(R.id.rlRemove).performClick();
        Dialog abort = nextDialog(duplicate, R.id.tvOrderSession);
        abort.findViewById(R.id.btnConfirm).performClick();
        // The last list request is recorded before the cancel, so the wait below can tell when a
        // new list request has been sent.
        String listed = server.lastRequest("ALTqOrder_0509_1");
        done = message(abort, "cancelled");
        assertTrue(host.runUntil(() -> !listed.equals(server.lastRequest("ALTqOrder_0509_1")), 5000)); // the list again
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        // The refreshed row still has its remove button, but a second cancel is refused with the
        // cannot-modify warning.
        row(list, 0).findViewById(R.id.rlRemove).performClick();
        message(done, pre.getString(R.string.warning_order_cant_modify));

        pre.findViewById(R.id.llViewAll).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof PreOrderHisFilterActivity, 5000));
        Activity filter = host.top();
        filter.findViewById(R.id.rlContractStatusSelector).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof SingleFilterSelectorActivity, 5000));
        row(host.top().findViewById(R.id.contractTypeRecyclerView), 1).performClick(); // waiting ones
        assertTrue(host.runUntil(() -> host.top() == filter, 5000));
        filter.findViewById(R.id.btnConfirm).performClick();
        // Confirming the filter returns to the pre-order screen and sends a new list request whose
        // parameters reflect the changed status filter.
        assertTrue(host.runUntil(() -> host.top() == pre && server.lastRequest("ALTqOrder_0509_1").contains("\"1\",\"%\"]"), 5000));
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 0, 5000));

        pre.findViewById(R.id.tvBtnSell).performClick(); // a placed sell is listed too
        sheet = enter(pre, done, "70000");
        nextDialog(sheet, R.id.tvEffectDate).findViewById(R.id.btnConfirm).performClick();
        Dialog placed = message(sheet, "placed: sell 100 VNM");
        // After the sell is placed, the list shows two rows.
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 2, 5000));

        pre.findViewById(R.id.llGroupOrderSession).performClick(); // a rotation with the session sheet open
        nextDialog(placed, R.id.recyclerViewSession);
        // recreate rebuilds the activity as a configuration change would, and the session bottom
        // sheet must not come back in the new instance's fragment manager.
        PreOrderActivity turned = (PreOrderActivity) host.recreate();
        // The pause gives the recreated activity time to settle before its fragments are checked.
        host.run(500);
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SessionSelectionBottomSheetFragment));
    }

    @Test
    public void aBrokerWithNoAccountPickedClearsTheSymbolAndTheScreenStays() {
        logIn("broker1", "broker123");
        PreOrderActivity pre = open(PreOrderActivity.class);
        type(pre.getWindow().getDecorView(), R.id.autoTvStockSymbol, "F");
        // A short pause lets the first input register before it is cleared.
        host.run(200);
        type(pre.getWindow().getDecorView(), R.id.autoTvStockSymbol, "");
        host.run(1000); // past the 500 ms debounce, after which an empty symbol refreshes the buy-able
        assertTrue(host.top() == pre && !pre.isFinishing());
    }
}
