/*
 * Holds one HNXETFNetValue message: string fields, a double t58 and an int seq, whose names match
 * the JSON keys used by its mapper. Static helpers log the raw payload at debug level and then
 * parse it through LoganSquare, either into one object or into a list. compareTo orders messages
 * by seq, so a parsed list can be sorted into sequence order.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

public class HNXETFNetValue implements Comparable{
    public static final String TAG = HNXETFNetValue.class.getSimpleName();
    String t52;
    String t56;
    String t57;
    double t58;
    String U6;
    String U7;
    String U8;
    int seq;
    String t388;

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
    }

    public String getT56() {
        return t56;
    }

    public void setT56(String t56) {
        this.t56 = t56;
    }

    public String getT57() {
        return t57;
    }

    public void setT57(String t57) {
        this.t57 = t57;
    }

    public double getT58() {
        return t58;
    }

    public void setT58(double t58) {
        this.t58 = t58;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getU6() {
        return U6;
    }

    public void setU6(String u6) {
        U6 = u6;
    }

    public String getU7() {
        return U7;
    }

    public void setU7(String u7) {
        U7 = u7;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String u8) {
        U8 = u8;
    }

    /**
     * Returns null when the top-level JSON is not an object; malformed JSON is reported as an
     * exception from the parser.
     */
    public static HNXETFNetValue getHnxETFNetValue(String rawJson) throws Exception {
        Log.d(TAG, rawJson);
        return LoganSquare.parse(rawJson, HNXETFNetValue.class);
    }

    /**
     * The parsed List is copied into a new ArrayList, so callers receive the concrete ArrayList
     * type.
     */
    public static ArrayList<HNXETFNetValue> getHnxetfNetValues(String rawJson) throws Exception {
        Log.d(TAG, rawJson);
        List<HNXETFNetValue> listHNXETFNetValue = LoganSquare.parseList(rawJson, HNXETFNetValue.class);

        return new ArrayList<>(listHNXETFNetValue);
    }

    /**
     * Orders ascending by seq: with this.seq 5 and the other's seq 8 it returns -3, so this one
     * sorts first; an argument that is not an HNXETFNetValue throws ClassCastException at the
     * cast.
     */
    @Override
    public int compareTo(Object o) {
        int compareSeq = ((HNXETFNetValue) o).getSeq();
        return this.seq - compareSeq;
    }
}
