/*
 * Starts the order entry flow and supplies the lookup tables the order screens show. The two
 * starter methods fill an OrderParsingObject, either from a StockInfo or from a plain display
 * string, and pass it to startNormalOrderActivity. That method sends the user to login when
 * AccountHelper holds no user info, and otherwise opens NormalOrderActivity with the object as the
 * "EXTRA_ORDER_PARSING" extra. The other static methods map order type codes to short names or
 * localized labels, and build new lists of sessions, statuses and verify filters on each call.
 */
package vn.elrotor.atradingsystem.models.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OrderUtils {

    /**
     * Does nothing for a null StockInfo. The display string joins three values with " - ", and the
     * middle one goes through StringUtils.getExchange first; for example "AAA", an exchange text
     * "X" and "Y" give "AAA - X - Y".
     */
    public static void setOrderParsingObject(Context context, StockInfo stockInfo, int buySellIndex, double price) {
        if (stockInfo == null) return;

        OrderParsingObject orderParsingObject = new OrderParsingObject();
        orderParsingObject.setStockKey(stockInfo.getU8());
        orderParsingObject.setStockInfo(stockInfo.getT55() + " - " + StringUtils.getExchange(stockInfo.getU10()) + " - " + stockInfo.getU9());
        orderParsingObject.setBuySellIndex(buySellIndex);
        orderParsingObject.setPrice(price);// gia mua, ban tren thi truong
        // A serialization failure is only printed; stockInfoJson then stays null and the order
        // screen still opens.
        try {
            orderParsingObject.setStockInfoJson(LoganSquare.serialize(stockInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        startNormalOrderActivity(context, orderParsingObject);
    }

    /**
     * Unlike setOrderParsingObject, this sets only the display string, side and price. stockKey
     * and stockInfoJson stay null, and accNo and subNo keep their empty defaults.
     */
    public static void startNormalOrder(Context context, String stockInfo, int buySellIndex, double price) {
        OrderParsingObject orderParsingObject = new OrderParsingObject();
        orderParsingObject.setStockInfo(stockInfo);
        orderParsingObject.setBuySellIndex(buySellIndex);
        orderParsingObject.setPrice(price);// gia mua, ban tren thi truong

        startNormalOrderActivity(context, orderParsingObject);
    }

    public static void startNormalOrderActivity(Context context, OrderParsingObject orderParsingObject) {
        // With no logged-in user the order object is not passed on, so the login screen gets no
        // order data.
        if (AccountHelper.getInstance().getUserInfo() == null) { // begin dang nhap
            Intent i = new Intent(context, LoginActivity.class);
            context.startActivity(i);
        } else {
            Intent intent = new Intent(context, NormalOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_PARSING", orderParsingObject);
            context.startActivity(intent);
        }
    }

    /**
     * Maps a two-digit code to its short name; for example "05" gives "PT". Any code outside the
     * nine listed, such as "09", gives "---". The check calls equals on the argument, so a null
     * code throws NullPointerException.
     */
    public static String getOrderTypes(String orderTypeCode) {
        if (orderTypeCode.equals("01")) {
            return "LO";
        } else if (orderTypeCode.equals("02")) {
            return "MP";
        } else if (orderTypeCode.equals("03")) {
            return "ATO";
        } else if (orderTypeCode.equals("04")) {
            return "ATC";
        } else if (orderTypeCode.equals("05")) {
            return "PT";
        } else if (orderTypeCode.equals("06")) {
            return "MOK";
        } else if (orderTypeCode.equals("07")) {
            return "MAK";
        } else if (orderTypeCode.equals("08")) {
            return "MTL";
        } else if (orderTypeCode.equals("15")) {
            return "PLO";
        } else
            return "---";
    }

    /**
     * Uses the same nine codes as the one-argument overload but returns localized labels from the
     * given Resources. The "---" fallback is not localized.
     */
    public static String getOrderTypes(Resources resources, String orderTypeCode) {
        if (orderTypeCode.equals("01")) {
            return resources.getString(R.string.order_lo);
        } else if (orderTypeCode.equals("02")) {
            return resources.getString(R.string.order_mp);
        } else if (orderTypeCode.equals("03")) {
            return resources.getString(R.string.order_ato);
        } else if (orderTypeCode.equals("04")) {
            return resources.getString(R.string.order_atc);
        } else if (orderTypeCode.equals("05")) {
            return resources.getString(R.string.order_pt);
        } else if (orderTypeCode.equals("06")) {
            return resources.getString(R.string.order_mok);
        } else if (orderTypeCode.equals("07")) {
            return resources.getString(R.string.order_mak);
        } else if (orderTypeCode.equals("08")) {
            return resources.getString(R.string.order_mtl);
        } else if (orderTypeCode.equals("15")) {
            return resources.getString(R.string.order_plo);
        } else
            return "---";
    }

    /**
     * Chooses by getU10(). "01" and any unmatched value give sessions "1" to "4"; "03" drops "1"
     * and adds "5" after "4"; "05" gives only "2" and "3". Each ExchangeSession takes the label
     * first and the code second.
     */
    public static ArrayList<ExchangeSession> getExchangeSessions(Context context, StockInfo stockInfo) {
        ArrayList<ExchangeSession> exchangeSessions = new ArrayList<ExchangeSession>();
        if (stockInfo.getU10().equals("01")) {
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_ato), "1"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_morning_match), "2"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_afternoon_match), "3"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_atc), "4"));
        } else if (stockInfo.getU10().equals("03")) {
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_morning_match), "2"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_afternoon_match), "3"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_atc), "4"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_plo), "5"));
        } else if (stockInfo.getU10().equals("05")) {
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_morning_match), "2"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_afternoon_match), "3"));
        } else {
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_ato), "1"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_morning_match), "2"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_afternoon_match), "3"));
            exchangeSessions.add(new ExchangeSession(context.getString(R.string.exchange_session_atc), "4"));
        }
        return exchangeSessions;
    }

    /**
     * Returns eleven labels in a fixed order. The third is an empty string, which leaves
     * wait_to_match at index 3 and reject at index 10.
     */
    public static ArrayList<String> getOrderStatus(Context context) {
        ArrayList<String> statuses = new ArrayList<String>();
        statuses.add(context.getString(R.string.in_core_short));
        statuses.add(context.getString(R.string.send_to_exchange));
        statuses.add("");
        statuses.add(context.getString(R.string.wait_to_match));
        statuses.add(context.getString(R.string.match_all));
        statuses.add(context.getString(R.string.match_a_pieces));
        statuses.add(context.getString(R.string.wait_to_cancel_cfm));
        statuses.add(context.getString(R.string.confirm_cancel));
        statuses.add(context.getString(R.string.confirm_stop_order));
        statuses.add(context.getString(R.string.confirm_ice_order));
        statuses.add(context.getString(R.string.reject));
        return statuses;
    }

    /**
     * Gives three filter options in a fixed order: "%" for all, then "Y" for verified and "N" for
     * unverified, each with its localized label.
     */
    public static ArrayList<OrderVerifyProgressType> getOrderVerifyProgressTypes(Context context) {
        ArrayList<OrderVerifyProgressType> orderVerifyProgressTypes = new ArrayList<OrderVerifyProgressType>();
        orderVerifyProgressTypes.add(new OrderVerifyProgressType("%", context.getString(R.string.common_all)));
        orderVerifyProgressTypes.add(new OrderVerifyProgressType("Y", context.getString(R.string.verified)));
        orderVerifyProgressTypes.add(new OrderVerifyProgressType("N", context.getString(R.string.unverified)));
        return orderVerifyProgressTypes;
    }
}
