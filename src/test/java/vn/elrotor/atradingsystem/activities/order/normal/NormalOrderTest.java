/*
 * Covers placing normal orders and handling today's orders on NormalOrderActivity, after logging
 * in through OrderTestBase and reaching the screen from the home tab's buy button or by opening it
 * directly. pickStock types a symbol and waits until the screen shows it, send presses order and
 * returns the confirmation dialog, and todaysOrders waits for a non-empty list of today's orders.
 * Each message dialog is checked and closed by message, and the dialog it returns is passed as
 * previous to the next lookup, so each step sees only the dialog that follows. The tests cover
 * input warnings, a broker choosing a customer account and using a PIN, OTP users, and modify then
 * cancel.
 */
package vn.elrotor.atradingsystem.activities.order.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.order.OrderTestBase;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.BasicBuyAbleDialog;

/** J32 place a normal order, J33 today's orders: modify and cancel. */
public class NormalOrderTest extends OrderTestBase {
    private void pickStock(NormalOrderActivity order, String symbol) {
        type(order.getWindow().getDecorView(), R.id.autoTvStockSymbol, symbol);
        TextView shown = order.findViewById(R.id.tvStockSymbol);
        // Waits up to 8 s until the selected-symbol view shows exactly the typed symbol.
        assertTrue(host.runUntil(() -> symbol.equals(shown.getText().toString()), 8000));
        host.run(700); // the buy-able request that follows the subscription
    }

    /**
     * previous is the last dialog seen, so the confirmation found is the one this press opens.
     */
    private Dialog send(NormalOrderActivity order, Dialog previous) {
        order.findViewById(R.id.tvBtnOrder).performClick();
        return nextDialog(previous, R.id.tvOrderConfirmTitle);
    }

    /**
     * Fails unless at least one of today's orders appears within 5 s.
     */
    private RecyclerView todaysOrders(NormalOrderActivity order) {
        RecyclerView list = order.findViewById(R.id.recyclerViewNormalOrderList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        return list;
    }

    @Test
    public void aCustomerBuysFromTheHeaderAndTheOrderMatches() {
        MainTabbarActivity main = logIn("demo", "demo123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        host.run(300);
        // The unread count is read before ordering, so the check below can require exactly two
        // more.
        int unread = NotificationManager.getInstance().getUnreadNotify();
        main.findViewById(R.id.tvBtnBuy).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NormalOrderActivity, 5000));
        NormalOrderActivity order = (NormalOrderActivity) host.top();
        TextView buyable = order.findViewById(R.id.tvBuySellAble);
        // The buy-able amount must first show its starting value; the last check requires it to
        // change after the order.
        assertTrue(host.runUntil(() -> "500,000,000".equals(buyable.getText().toString()), 5000));
        order.findViewById(R.id.llGroupBuyAble).performClick();
        // The buying-power dialog is found by its tvBuyAble7 view and closed with dismiss, as it
        // has no message to confirm.
        Dialog power = nextDialog(null, R.id.tvBuyAble7);
        assertTrue(power instanceof BasicBuyAbleDialog);
        power.dismiss();

        order.findViewById(R.id.tvBtnOrder).performClick();
        // Ordering with no stock is refused first; each warning below is closed and passed on as
        // previous.
        Dialog warning = message(power, order.getString(R.string.warning_choose_stock));
        pickStock(order, "VNM");
        StockInfo subscribed = order.currentHnxStockInfo;
        // A live update replaces the currentHnxStockInfo object, so the check is by reference; up
        // to 30 s is allowed.
        assertTrue("a live update of the stock", host.runUntil(() -> order.currentHnxStockInfo != subscribed, 30000));
        order.findViewById(R.id.tvBtnOrder).performClick();
        warning = message(warning, order.getString(R.string.warning_price_input));
        order.findViewById(R.id.tvCeilingPrice01).performClick();
        // The ceiling-price button must copy 73,200 into the price field.
        assertEquals("73,200", ((TextView) order.findViewById(R.id.etPrice)).getText().toString());
        type(order.getWindow().getDecorView(), R.id.etQuantity, "0");
        order.findViewById(R.id.tvBtnOrder).performClick();
        // A quantity of zero is rejected like an empty one.
        warning = message(warning, order.getString(R.string.warning_quantity_input));

        type(order.getWindow().getDecorView(), R.id.etQuantity, "100");
        Dialog confirm = send(order, warning);
        // The confirmation must name the customer's account DEMO.00.
        assertTrue(texts(confirm), texts(confirm).contains("DEMO.00"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        message(confirm, "placed: buy 100 VNM, matched at");

        View row = row(todaysOrders(order), 0);
        String shown = AppHost.texts(row);
        assertTrue(shown, shown.contains("VNM") && shown.contains(order.getString(R.string.match_all)));
        // The unread count must rise by exactly two within 3 s.
        assertTrue(host.runUntil(() -> NotificationManager.getInstance().getUnreadNotify() == unread + 2, 3000));
        assertTrue(host.runUntil(() -> !"500,000,000".equals(buyable.getText().toString()), 3000));
    }

    @Test
    public void aBrokerPicksTheCustomerAccountAndSellsWithThePin() {
        logIn("broker1", "broker123");
        NormalOrderActivity order = open(NormalOrderActivity.class);
        order.findViewById(R.id.tvBtnOrder).performClick();
        // A broker who has not chosen a customer account is refused, and closing the message opens
        // the account picker.
        Dialog choose = message(null, order.getString(R.string.choose_exchange_account));
        assertTrue(host.runUntil(() -> host.top() instanceof BrokerOrderAccountSelectionActivity, 5000));
        BrokerOrderAccountSelectionActivity picker = (BrokerOrderAccountSelectionActivity) host.top();
        // The prefix is filled in already; only the suffix is typed to load matching accounts.
        assertEquals("888C", ((TextView) picker.findViewById(R.id.etPrefix)).getText().toString());
        type(picker.getWindow().getDecorView(), R.id.etSuffix, "1");
        RecyclerView accounts = picker.findViewById(R.id.accountRecyclerView);
        assertTrue(host.runUntil(() -> accounts.getAdapter().getItemCount() > 0, 8000));
        row(accounts, 0).performClick();
        assertTrue(host.runUntil(() -> host.top() == order, 5000));
        // Picking the first account returns to the order screen, which must show that account.
        assertTrue(((TextView) order.findViewById(R.id.tvAccountInfo)).getText().toString().startsWith("DEMO"));

        order.findViewById(R.id.buySellBtnGroupView).findViewById(R.id.tvBtnSell).performClick();
        // The sell button is inside buySellBtnGroupView, and the screen is given 800 ms to switch
        // sides before the stock is picked.
        host.run(800);
        pickStock(order, "FPT");
        TextView max = order.findViewById(R.id.tvMaxVol);
        assertTrue(host.runUntil(() -> "500".equals(max.getText().toString()), 5000));
        order.findViewById(R.id.tvFloorPrice01).performClick();
        // 600 is above the 500 the screen shows as sellable, so the sell refusal appears after a
        // correct PIN.
        type(order.getWindow().getDecorView(), R.id.etQuantity, "600");
        Dialog confirm = send(order, choose);
        confirm.findViewById(R.id.checkboxUseAuthentication).performClick();
        type(confirm.getWindow().getDecorView(), R.id.passwordPinView, "12");
        confirm.findViewById(R.id.btnConfirm).performClick();
        // A two-digit PIN is refused inside the confirmation, which stays open and is reused.
        assertTrue(texts(confirm), texts(confirm).contains(order.getString(R.string.warning_empty_transaction_pass)));
        type(confirm.getWindow().getDecorView(), R.id.passwordPinView, "999999");
        confirm.findViewById(R.id.btnConfirm).performClick();
        // A six-digit but wrong PIN is refused by a message dialog, and the order must be sent
        // again.
        Dialog refused = message(confirm, "The trading password is wrong.");

        confirm = send(order, refused);
        confirm.findViewById(R.id.checkboxUseAuthentication).performClick();
        type(confirm.getWindow().getDecorView(), R.id.passwordPinView, "111111");
        confirm.findViewById(R.id.btnConfirm).performClick();
        // With the right PIN the quantity check comes next: 600 against the 500 that can be sold.
        refused = message(confirm, "Not enough FPT to sell: you can sell 500.");

        type(order.getWindow().getDecorView(), R.id.etQuantity, "200");
        confirm = send(order, refused);
        confirm.findViewById(R.id.checkboxUseAuthentication).performClick();
        type(confirm.getWindow().getDecorView(), R.id.passwordPinView, "111111");
        confirm.findViewById(R.id.btnConfirm).performClick();
        // 200 is within the 500 and is placed and matched.
        message(confirm, "placed: sell 200 FPT, matched at");
        String shown = AppHost.texts(row(todaysOrders(order), 0));
        assertTrue(shown, shown.contains("FPT"));
    }

    @Test
    public void aBrokerWithNoAccountPickedClearsTheSymbolAndTheScreenStays() {
        logIn("broker1", "broker123");
        NormalOrderActivity order = open(NormalOrderActivity.class);
        type(order.getWindow().getDecorView(), R.id.autoTvStockSymbol, "F");
        host.run(200);
        type(order.getWindow().getDecorView(), R.id.autoTvStockSymbol, "");
        host.run(1000); // past the 500 ms debounce, after which an empty symbol refreshes the buy-able
        // The empty symbol after the debounce must not close or finish the screen for a broker
        // with no account chosen.
        assertTrue(host.top() == order && !order.isFinishing());
    }

    @Test
    public void anOtpUserSendsTheSessionOtpAndIsAskedForANewOneWhenItIsGone() {
        logIn("otpuser", "otp123");
        // The OTP kept in the session at login is read here so the order request can be checked
        // for it.
        String otp = SessionUtils.getInstance().getOtp();
        NormalOrderActivity order = open(NormalOrderActivity.class);
        pickStock(order, "VCB");
        order.findViewById(R.id.tvFloorPrice01).performClick();
        type(order.getWindow().getDecorView(), R.id.etQuantity, "100");
        Dialog confirm = send(order, null);
        confirm.findViewById(R.id.btnConfirm).performClick();
        Dialog done = message(confirm, "placed: buy 100 VCB");
        // The last buy request must carry that OTP in its JSON body.
        assertTrue(server.lastRequest("ALTxBuyOrder_0501").contains("\"OTP\":\"" + otp + "\""));

        SessionUtils.getInstance().setOtp("");
        pickStock(order, "VCB"); // the form was cleared
        order.findViewById(R.id.tvFloorPrice01).performClick();
        type(order.getWindow().getDecorView(), R.id.etQuantity, "200");
        order.findViewById(R.id.tvBtnOrder).performClick();
        // With the session OTP emptied, pressing order asks for a code before any confirmation.
        enterOtp("otpuser", nextDialog(done, R.id.etOtpCode));
        confirm = nextDialog(done, R.id.tvOrderConfirmTitle); // the order goes on after the OTP
        confirm.findViewById(R.id.btnConfirm).performClick();
        message(confirm, "placed: buy 200 VCB");
    }

    @Test
    public void aWaitingOrderIsModifiedThenCancelledFromItsDetail() {
        logIn("demo", "demo123");
        NormalOrderActivity order = open(NormalOrderActivity.class);
        pickStock(order, "VNM");
        order.findViewById(R.id.tvFloorPrice01).performClick();
        type(order.getWindow().getDecorView(), R.id.etQuantity, "100");
        Dialog confirm = send(order, null);
        confirm.findViewById(R.id.btnConfirm).performClick();
        // A floor-price buy does not match and stays waiting, so it can still be changed.
        Dialog done = message(confirm, "waiting to match");

        RecyclerView list = todaysOrders(order);
        row(list, 0).findViewById(R.id.rlEdit).performClick();
        Dialog edit = nextDialog(done, R.id.etOrderQtty);
        type(edit.getWindow().getDecorView(), R.id.etOrderQtty, "");
        edit.findViewById(R.id.btnConfirm).performClick();
        // An empty quantity is refused inside the edit dialog, which stays open for the next
        // entry.
        assertTrue(texts(edit), texts(edit).contains(order.getString(R.string.warning_quantity_input)));
        type(edit.getWindow().getDecorView(), R.id.etOrderQtty, "200");
        type(edit.getWindow().getDecorView(), R.id.etOrderPrice, "64000");
        edit.findViewById(R.id.btnConfirm).performClick();
        done = message(edit, "modified: 200 VNM at 64,000.");
        // The change request sends price then quantity as decimal strings, 64000.0 and 200.0.
        assertTrue(server.lastRequest("ALTxChangeOrder_0501").contains("\"64000.0\",\"200.0\""));

        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() > 0
                && AppHost.texts(row(list, 0)).contains("64,000"), 5000));
        row(list, 0).findViewById(R.id.orderframeLayout).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NormalOrderDetailActivity, 5000));
        NormalOrderDetailActivity detail = (NormalOrderDetailActivity) host.top();
        // After the change, all 200 shares are still unmatched on the detail screen.
        assertEquals("200", ((TextView) detail.findViewById(R.id.tvNotMatchQtty)).getText().toString());
        detail.findViewById(R.id.tvBtnAbort).performClick();
        Dialog abort = nextDialog(done, R.id.etOrderQtty);
        abort.findViewById(R.id.btnConfirm).performClick();
        message(abort, "cancelled (200 VNM)");
        assertTrue(host.runUntil(() -> host.top() == order && list.getAdapter().getItemCount() > 0
                && AppHost.texts(row(list, 0)).contains(order.getString(R.string.confirm_cancel)), 5000));
        row(list, 0).findViewById(R.id.rlRemove).performClick();
        // Removing an order that is already cancelled brings the cannot-modify warning.
        message(abort, order.getString(R.string.warning_order_cant_modify));
    }

    @Test
    public void anOtpUserWithNoSessionOtpCancelsFromTodaysListAfterANewOne() {
        logIn("otpuser", "otp123");
        NormalOrderActivity order = open(NormalOrderActivity.class);
        pickStock(order, "VCB");
        order.findViewById(R.id.tvFloorPrice01).performClick();
        type(order.getWindow().getDecorView(), R.id.etQuantity, "300");
        Dialog confirm = send(order, null);
        confirm.findViewById(R.id.btnConfirm).performClick();
        Dialog done = message(confirm, "waiting to match");

        // An empty session OTP makes the cancel from today's list ask for a fresh code first.
        SessionUtils.getInstance().setOtp("");
        row(todaysOrders(order), 0).findViewById(R.id.rlRemove).performClick();
        Dialog otp = nextDialog(done, R.id.etOtpCode);
        enterOtp("otpuser", otp);
        Dialog abort = nextDialog(otp, R.id.etOrderQtty); // the cancel goes on after the OTP
        abort.findViewById(R.id.btnConfirm).performClick();
        message(abort, "cancelled (300 VCB)");
    }
}
