/*
 * Holds one HNXTopPriceOldLot message: string fields, an int t555, a double seq and an ArrayList
 * of TopPriceItem, all named after the JSON keys its mapper uses. Static helpers parse a single
 * object or a list with LoganSquare, and compareTo orders instances by the integer part of seq.
 * The list parser checks its input with StringUtils before parsing, and unlike the single-object
 * parser it does no logging.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class HNXTopPriceOldLot implements Comparable {
    public final static String TAG = HNXTopPriceOldLot.class.getSimpleName();

    String t1331;

    String t388;

    String t425;

    String t52;

    String t55;

    int t555;

    /**
     * Null when the input had no topPriceItems key or a non-array value there; empty when the
     * input held an empty array.
     */
    ArrayList<TopPriceItem> topPriceItems ;

    String U6;

    String U7;

    String U8;

    double seq;

    public String getU7() {
        return U7;
    }

    public void setU7(String u7) {
        U7 = u7;
    }

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
    }

    public String getT425() {
        return t425;
    }

    public void setT425(String t425) {
        this.t425 = t425;
    }

    public int getT555() {
        return t555;
    }

    public void setT555(int t555) {
        this.t555 = t555;
    }

    public String getT1331() {
        return t1331;
    }

    public void setT1331(String t1331) {
        this.t1331 = t1331;
    }


    public ArrayList<TopPriceItem> getTopPriceItems() {
        return topPriceItems;
    }

    public void setTopPriceItems(ArrayList<TopPriceItem> topPriceItems) {
        this.topPriceItems = topPriceItems;
    }

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
    }

    public double getSeq() {
        return seq;
    }

    public void setSeq(double seq) {
        this.seq = seq;
    }

    public String getU6() {
        return U6;
    }

    public void setU6(String u6) {
        U6 = u6;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String u8) {
        U8 = u8;
    }

    /**
     * Logs the raw payload at debug level and parses a single object, returning null if the
     * top-level JSON is not an object.
     */
    public static HNXTopPriceOldLot getMesTopNPrice(String rawJson) throws Exception {
        Log.d(TAG, rawJson);
        return LoganSquare.parse(rawJson, HNXTopPriceOldLot.class);
    }

    /**
     * When StringUtils.isNullString(data) is true, the fresh empty ArrayList is returned without
     * parsing; otherwise the List from LoganSquare is returned as it is.
     */
    public static List<HNXTopPriceOldLot> getHnxTopPriceOldLots(String data) throws Exception {
        ArrayList<HNXTopPriceOldLot> result = new ArrayList<HNXTopPriceOldLot>();

        if(!StringUtils.isNullString(data)){
            return LoganSquare.parseList(data, HNXTopPriceOldLot.class);
        }
        return result;
    }


    /**
     * seq is truncated to int on both sides before subtracting: 10.7 against 4.2 becomes 10 - 4 =
     * 6, so this instance sorts after the other; a non-HNXTopPriceOldLot argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        int compareSeq = (int) ((HNXTopPriceOldLot)another).getSeq();
        return (int) this.seq - compareSeq;
    }
}
