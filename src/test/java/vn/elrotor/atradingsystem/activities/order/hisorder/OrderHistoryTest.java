package vn.elrotor.atradingsystem.activities.order.hisorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        day.setTime(SessionUtils.getInstance().getServerDate());
        day.add(Calendar.DATE, -3);
        String header = AppHost.texts(row(list, 0));
        assertTrue(header, header.contains(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime())));
        String vnm = AppHost.texts(row(list, 2));
        assertTrue(vnm, vnm.contains("VNM") && vnm.contains(history.getString(R.string.match_all)));

        row(list, 2).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof HistoryOrderDetailInfo, 5000));
        HistoryOrderDetailInfo detail = (HistoryOrderDetailInfo) host.top();
        assertEquals("67,000", ((TextView) detail.findViewById(R.id.tvAvgMatchPrice)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.llModifyGroup).getVisibility());
    }
}
