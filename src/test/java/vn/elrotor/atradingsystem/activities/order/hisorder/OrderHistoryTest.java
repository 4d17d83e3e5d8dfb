/*
 * Checks the order history screen after logging in through OrderTestBase and opening
 * OrderListActivity directly. Day headers and orders share one adapter, so positions mix both
 * kinds: the first test expects five items, the top header dated three days before the server date
 * and a fully matched VNM order whose detail shows the average price and hides the modify group.
 * The second places a VCB buy as the OTP user, clears the session OTP and cancels from the history
 * detail, where a new code is asked before the cancel dialog.
 */
package vn.elrotor.atradingsystem.activities.order.hisorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.OrderTestBase;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;

/** J34 order history by date: sections per day, the detail; a finished order offers no change. */
public class OrderHistoryTest extends OrderTestBase {
    @Test
    public void theLastMonthsOrdersAreGroupedByDayAndAFinishedOneCannotChange() {
        logIn("demo", "demo123");
        OrderListActivity history = open(OrderListActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerViewOrderList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 5, 8000)); // 2 days, 3 orders
        Calendar day = Calendar.getInstance();
        // The expected header is derived from the session's server date, not the device clock;
        // Calendar.add rolls the month and year back when the three days cross a boundary.
        day.setTime(SessionUtils.getInstance().getServerDate());
        day.add(Calendar.DATE, -3);
        String header = AppHost.texts(row(list, 0));
        // Locale.US keeps the day, month and year digits in ASCII so the text compares with the
        // header.
        assertTrue(header, header.contains(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime())));
        String vnm = AppHost.texts(row(list, 2));
        // Position 2 is an order row under the first header, and its status must be the match_all
        // string.
        assertTrue(vnm, vnm.contains("VNM") && vnm.contains(history.getString(R.string.match_all)));

        row(list, 2).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof HistoryOrderDetailInfo, 5000));
        HistoryOrderDetailInfo detail = (HistoryOrderDetailInfo) host.top();
        assertEquals("67,000", ((TextView) detail.findViewById(R.id.tvAvgMatchPrice)).getText().toString());
        // A finished order must offer no modify or cancel group.
        assertEquals(View.GONE, detail.findViewById(R.id.llModifyGroup).getVisibility());
    }

    @Test
    public void anOtpUserWithNoSessionOtpCancelsFromTheDetailAfterANewOne() {
        logIn("otpuser", "otp123");
        NormalOrderActivity order = open(NormalOrderActivity.class);
        type(order.getWindow().getDecorView(), R.id.autoTvStockSymbol, "VCB");
        TextView symbol = order.findViewById(R.id.tvStockSymbol);
        assertTrue(host.runUntil(() -> "VCB".equals(symbol.getText().toString()), 8000));
        // Leaves time for the request that follows the symbol subscription before the price is
        // chosen.
        host.run(700);
        order.findViewById(R.id.tvFloorPrice01).performClick();
        type(order.getWindow().getDecorView(), R.id.etQuantity, "400");
        order.findViewById(R.id.tvBtnOrder).performClick();
        Dialog confirm = nextDialog(null, R.id.tvOrderConfirmTitle);
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The returned dialog becomes the previous one, so later lookups skip it.
        Dialog done = message(confirm, "placed: buy 400 VCB, waiting to match");

        OrderListActivity history = open(OrderListActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerViewOrderList);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() > 1, 8000));
        String newest = AppHost.texts(row(list, 1)); // under today's header
        assertTrue(newest, newest.contains("VCB") && newest.contains("400"));
        row(list, 1).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof HistoryOrderDetailInfo, 5000));
        // An empty session OTP makes the cancel ask for a fresh code first.
        SessionUtils.getInstance().setOtp("");
        host.top().findViewById(R.id.btnAbort).performClick();
        Dialog otp = nextDialog(done, R.id.etOtpCode);
        enterOtp("otpuser", otp);
        Dialog abort = nextDialog(otp, R.id.etOrderQtty); // the cancel goes on after the OTP
        abort.findViewById(R.id.btnConfirm).performClick();
        message(abort, "cancelled (400 VCB)");
    }
}
