/*
 * Holds one HNXETFTackingError message. It has string fields, an int t59, a double t61 and a
 * double seq, named after the JSON keys its mapper reads. Static helpers log the raw JSON and
 * parse it with LoganSquare into a single instance or a list. compareTo orders instances by seq.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

public class HNXETFTackingError implements Comparable{
    public static final String TAG = HNXETFTackingError.class.getSimpleName();
    String t52;
    String t56;
    int t59;
    String t60;
    double t61;
    String U6;
    String U7;
    String U8;
    /**
     * Kept as a double to match how the mapper reads seq, although comparison uses only its
     * integer part.
     */
    double seq;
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

    public int getT59() {
        return t59;
    }

    public void setT59(int t59) {
        this.t59 = t59;
    }

    public String getT60() {
        return t60;
    }

    public void setT60(String t60) {
        this.t60 = t60;
    }

    public double getT61() {
        return t61;
    }

    public void setT61(double t61) {
        this.t61 = t61;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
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
     * Logs the payload at debug level, then parses it; a non-object top level yields null.
     */
    public static HNXETFTackingError getHnxetfTackingError(String rawJson) throws Exception {
        Log.d(TAG, rawJson);
        return LoganSquare.parse(rawJson, HNXETFTackingError.class);
    }

    /**
     * Copies LoganSquare's list into a new ArrayList so the declared return type holds.
     */
    public static ArrayList<HNXETFTackingError> getHnxetfTackingErrors(String rawJson) throws Exception {
        Log.d(TAG, rawJson);
        List<HNXETFTackingError> MesHNXETFTackingErrors = LoganSquare.parseList(rawJson, HNXETFTackingError.class);

        return new ArrayList<>(MesHNXETFTackingErrors);
    }

    /**
     * Both seq values are truncated to int before subtracting: for seqs 3.9 and 3.1 both become 3,
     * so the result is 0 and the two compare as equal.
     */
    @Override
    public int compareTo(Object o) {
        int compareSeq = (int) ((HNXETFTackingError) o).getSeq();
        return (int) this.seq - compareSeq;
    }
}
