/*
 * Maps a stock's U10 value and an exchange session code to the order trade type symbols that can
 * be offered, and converts between two-digit order type codes and those symbols. The two-argument
 * list method narrows the choice by both U10 and session. The one-argument form gives, for each
 * U10 value, the union of what the session form allows across every session, or all eight symbols
 * when no stock is given. getOrderTradeTypeSymbol and getOrderTradeTypeCode are exact inverses
 * over the eight mapped pairs, and both return "---" for anything else.
 */
package vn.elrotor.atradingsystem.utils.orders;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.order.ExchangeSession;

public class OrderTradeTypeUtils {

    /**
     * Returns a new list that is empty when U10 or the session code matches no branch. For
     * example, U10 "03" with session "5" yields only [PLO], and U10 "05" with session "1" yields
     * an empty list. Both arguments must be non-null, because their getters are called directly.
     */
    public static ArrayList<String> getOrderTradeTypeList(StockInfo stockInfo, ExchangeSession exchangeSession) {
        ArrayList<String> values = new ArrayList<>();

        if (stockInfo.getU10().equals("01")) {

            if (exchangeSession.getSessionCode().equals("1")) {
                values.add("LO");
                values.add("ATO");

            } else if (exchangeSession.getSessionCode().equals("2") || exchangeSession.getSessionCode().equals("3")) {
                values.add("LO");
                values.add("MP");

            } else if (exchangeSession.getSessionCode().equals("4")) {
                values.add("LO");
                values.add("ATC");

            }
        } else if (stockInfo.getU10().equals("03")) {
            if (exchangeSession.getSessionCode().equals("2") || exchangeSession.getSessionCode().equals("3")) {
                values.add("LO");
                values.add("MOK");
                values.add("MAK");
                values.add("MTL");
            } else if (exchangeSession.getSessionCode().equals("4")) {
                values.add("LO");
                values.add("ATC");

            } else if (exchangeSession.getSessionCode().equals("5")) {
                values.add("PLO");
            }

        } else if (stockInfo.getU10().equals("05")) {
            if (exchangeSession.getSessionCode().equals("2") || exchangeSession.getSessionCode().equals("3")) {
                values.add("LO");
            }
        }

        return values;
    }

    /**
     * A null stockInfo yields all eight symbols. An unlisted U10 leaves the list empty, and a null
     * U10 makes the String switch throw NullPointerException. Entries come in a different order
     * than in the session-based overload.
     */
    public static ArrayList<String> getOrderTradeTypeList(StockInfo stockInfo) {
        ArrayList<String> values = new ArrayList<>();
        if (stockInfo == null) {
            values.add("LO");
            values.add("MP");
            values.add("ATO");
            values.add("ATC");
            values.add("MOK");
            values.add("MAK");
            values.add("MTL");
            values.add("PLO");
        } else {
            switch (stockInfo.getU10()) {
                case "01":
                    values.add("LO");
                    values.add("MP");
                    values.add("ATO");
                    values.add("ATC");
                    break;

                case "03":
                    values.add("LO");
                    values.add("ATC");
                    values.add("MOK");
                    values.add("MAK");
                    values.add("MTL");
                    values.add("PLO");
                    break;
                case "05":
                    values.add("LO");
                    break;
            }
        }
        return values;
    }

    /**
     * Codes without a case, such as "05", fall to "---", and a null code throws
     * NullPointerException from the String switch. Example: "15" gives "PLO", and
     * getOrderTradeTypeCode("PLO") gives "15" back.
     */
    public static String getOrderTradeTypeSymbol(String orderTradeTypeCode) {
        String orderTradeTypeSymbol;
        switch (orderTradeTypeCode) {
            case "01":
                orderTradeTypeSymbol = "LO";
                break;

            case "02":
                orderTradeTypeSymbol = "MP";
                break;

            case "03":
                orderTradeTypeSymbol = "ATO";
                break;

            case "04":
                orderTradeTypeSymbol = "ATC";
                break;

            case "06":
                orderTradeTypeSymbol = "MOK";
                break;

            case "07":
                orderTradeTypeSymbol = "MAK";
                break;

            case "08":
                orderTradeTypeSymbol = "MTL";
                break;

            case "15":
                orderTradeTypeSymbol = "PLO";
                break;

            default:
                orderTradeTypeSymbol = "---";
                break;
        }
        return orderTradeTypeSymbol;
    }

    /**
     * Inverse of getOrderTradeTypeSymbol. Any unlisted symbol, including "---", maps to "---", so
     * "---" survives a round trip through both methods.
     */
    public static String getOrderTradeTypeCode(String orderTradeTypeSymbol) {
        String orderTradeTypeCode;
        switch (orderTradeTypeSymbol) {
            case "LO":
                orderTradeTypeCode = "01";
                break;

            case "MP":
                orderTradeTypeCode = "02";
                break;

            case "ATO":
                orderTradeTypeCode = "03";
                break;

            case "ATC":
                orderTradeTypeCode = "04";
                break;

            case "MOK":
                orderTradeTypeCode = "06";
                break;

            case "MAK":
                orderTradeTypeCode = "07";
                break;

            case "MTL":
                orderTradeTypeCode = "08";
                break;

            case "PLO":
                orderTradeTypeCode = "15";
                break;

            default:
                orderTradeTypeCode = "---";
                break;
        }
        return orderTradeTypeCode;
    }

}
