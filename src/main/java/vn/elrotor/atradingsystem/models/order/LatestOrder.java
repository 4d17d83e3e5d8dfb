/*
 * Holds one order's account, symbol, trade type, quantity, price, effect date range and session as
 * plain mutable fields with getters and setters. It does no validation or conversion, so each
 * value is stored exactly as set.
 */
package vn.elrotor.atradingsystem.models.order;

public class LatestOrder {
    private String accNo;
    private String stockSymbol;
    private String orderTradeType; // LO, MP...
    /**
     * Quantity and price are doubles and read 0.0 until set, while every string field reads null
     * until set.
     */
    private double quantity;
    private double price;
    /**
     * Both dates stay as raw strings; nothing here parses them or checks that the end date is not
     * before the start date.
     */
    private String effectDate; // GTBD
    private String endEffectDate; // GTKT
    private String session; // phien cho khop lenh

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getStockSymbol() {
        return stockSymbol;
    }

    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }

    public String getOrderTradeType() {
        return orderTradeType;
    }

    public void setOrderTradeType(String orderTradeType) {
        this.orderTradeType = orderTradeType;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getEndEffectDate() {
        return endEffectDate;
    }

    public void setEndEffectDate(String endEffectDate) {
        this.endEffectDate = endEffectDate;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
