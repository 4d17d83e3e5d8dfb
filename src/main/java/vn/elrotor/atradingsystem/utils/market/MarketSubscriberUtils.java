/*
 * Builds SUB and UNSUB requests as hand-written JSON strings and sends them with
 * SocketAdapterSingleton.marketSocketEmit under the MKT_INFO_REQ header. Each request first
 * advances the shared Consts.clientSeq and puts the new value both inside the message and in the
 * emit call. F1 holds the filter, and F2 is either "*" or a JSON array of the listed stocks.
 */
package vn.elrotor.atradingsystem.utils.market;

import java.util.ArrayList;

import org.json.JSONArray;

import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarketSubscriberUtils {

    /**
     * Generated once when the class loads and passed as the first emit argument, so subscribes
     * from the two-argument overload share one key and all unsubscribes share the other.
     */
    public static final String KEY_STOCK_SUBSCRIBE_REGISTER = StringUtils.random();
    public static final String KEY_STOCK_UNSUBSCRIBE_REGISTER = StringUtils.random();

    public static void sendMarketSubscribe(String market, String filterChar, ArrayList<String> listStock) {
        // Incremented before the message is built: from 4, both ClientSeq and the emit use 5. A
        // list of A and B then turns F2 into ["A","B"].
        Consts.clientSeq = Consts.clientSeq + 1;
        String marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + filterChar + "\", \"F2\":\"*\"}";
        if (listStock != null && listStock.size() > 0) {
            JSONArray stocks = new JSONArray(listStock);
            marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + filterChar + "\", \"F2\":" + stocks.toString() + "}";
        }
        SocketAdapterSingleton.getInstance().marketSocketEmit(market, SocketHeader.MKT_INFO_REQ.toString(), marketSubs, Consts.clientSeq);
    }


    /** Subscribe a position (F1) with all its stocks (F2 = "*")
     *
     * @param market value sent as F1
     */
    public static void sendMarketSubscribe(String market) {
        // Goes through the two-argument overload, so the request is sent under
        // KEY_STOCK_SUBSCRIBE_REGISTER rather than under a market key.
        sendMarketSubscribe(market, new ArrayList<>());
    }

    public static void sendMarketSubscribe(String filterChar, ArrayList<String> listStock) {
        // Nothing is sent and clientSeq is not advanced when StringUtils.isNullString(filterChar)
        // holds and the list is empty.
        if (StringUtils.isNullString(filterChar) && listStock.size() == 0) return;
        Consts.clientSeq = Consts.clientSeq + 1;
        String marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + filterChar + "\", \"F2\":\"*\"}";
        if (listStock != null && listStock.size() > 0) {
            JSONArray stocks = new JSONArray(listStock);
            marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", \"F1\":\"" + filterChar + "\", \"F2\":" + stocks.toString() + "}";
        }
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_STOCK_SUBSCRIBE_REGISTER, SocketHeader.MKT_INFO_REQ.toString(), marketSubs, Consts.clientSeq);
    }

    /** UnSubscribe a position (F1)
     */
    public static void sendMarketUnSubscribe(String filterChar, ArrayList<String> listStock) {
        if (StringUtils.isNullString(filterChar) && listStock.size() == 0) return;
        Consts.clientSeq = Consts.clientSeq + 1;
        String marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"" + filterChar + "\", \"F2\":\"*\"}";
        if (listStock != null && listStock.size() > 0) {
            JSONArray stocks = new JSONArray(listStock);
            marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"" + filterChar + "\", \"F2\":" + stocks.toString() + "}";
        }
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_STOCK_UNSUBSCRIBE_REGISTER, SocketHeader.MKT_INFO_REQ.toString(), marketSubs, Consts.clientSeq);
    }

    /**
     * Has no early return, so it always sends and always advances clientSeq.
     */
    public static void sendAllMarketUnSubscribe() {
        Consts.clientSeq = Consts.clientSeq + 1;
        String marketSubs = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", \"F1\":\"*\", \"F2\":\"*\"}";
        SocketAdapterSingleton.getInstance().marketSocketEmit(KEY_STOCK_UNSUBSCRIBE_REGISTER, SocketHeader.MKT_INFO_REQ.toString(), marketSubs, Consts.clientSeq);
    }
}
