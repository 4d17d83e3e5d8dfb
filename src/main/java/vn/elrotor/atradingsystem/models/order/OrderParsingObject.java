/*
 * Carries the data handed to the order screen (account, buy/sell index, price, stock key and
 * display strings) and moves it between components either as JSON through LoganSquare or as an
 * Android Parcel. The Parcel constructor and writeToParcel must read and write the same fields in
 * the same order and with the same types. CREATOR is what rebuilds instances from a Parcel.
 */
package vn.elrotor.atradingsystem.models.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderParsingObject implements Parcelable {

    /**
     * accNo and subNo start as empty strings, not null, so the JSON mapper writes them unless a
     * caller sets them to null.
     */
    private String accNo = "";    // so tai khoan tieu khoan

    private String subNo = "";

    private int buySellIndex = 0;  // loai lenh: mua hay ban

    private double price = 0.0; // gia

    private String stockKey;   // ma chung khoan

    private String stockInfo; // ma chung khoan để hiển thị

    /**
     * Holds a whole StockInfo serialized to JSON by OrderUtils, and stays null if that
     * serialization fails.
     */
    private String stockInfoJson;

    public OrderParsingObject() {
    }

    public int getBuySellIndex() {
        return buySellIndex;
    }

    public void setBuySellIndex(int buySellIndex) {
        this.buySellIndex = buySellIndex;
    }

    public String getStockKey() {
        return stockKey;
    }

    public void setStockKey(String stockKey) {
        this.stockKey = stockKey;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getSubNo() {
        return subNo;
    }

    public void setSubNo(String subNo) {
        this.subNo = subNo;
    }

    public String getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(String stockInfo) {
        this.stockInfo = stockInfo;
    }

    public String getStockInfoJson() {
        return stockInfoJson;
    }

    public void setStockInfoJson(String stockInfoJson) {
        this.stockInfoJson = stockInfoJson;
    }

    /**
     * Delegates to LoganSquare, which finds OrderParsingObject$$JsonObjectMapper. A non-object
     * JSON value gives null, and malformed input throws.
     */
    public static OrderParsingObject getOrderParsingObject(String jsonStr) throws Exception {
        OrderParsingObject orderParsingObject = LoganSquare.parse(jsonStr, OrderParsingObject.class);
        return orderParsingObject;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with price last. Changing
     * one side without the other gives every later field the wrong value.
     */
    private OrderParsingObject(Parcel in) {
        accNo = in.readString();
        subNo = in.readString();
        buySellIndex = in.readInt();
        stockKey = in.readString();
        stockInfo = in.readString();
        stockInfoJson = in.readString();
        price = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accNo);
        dest.writeString(subNo);
        dest.writeInt(buySellIndex);
        dest.writeString(stockKey);
        dest.writeString(stockInfo);
        dest.writeString(stockInfoJson);
        dest.writeDouble(price);
    }

    public static final Creator<OrderParsingObject> CREATOR = new Creator<OrderParsingObject>() {

        @Override
        public OrderParsingObject createFromParcel(Parcel source) {
            return new OrderParsingObject(source);
        }

        @Override
        public OrderParsingObject[] newArray(int size) {
            return new OrderParsingObject[size];
        }
    };
}
