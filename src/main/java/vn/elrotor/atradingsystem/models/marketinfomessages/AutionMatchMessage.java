/*
 * Holds one auction-match record with two int counters (seq, subseq), two doubles (t31, t32) and
 * eight strings. Its static helpers parse JSON into one record or a list through LoganSquare. That
 * call depends on the AutionMatchMessage mapper in this package, which uses the setters and
 * getters here. Each accessor only stores or returns a field.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class AutionMatchMessage {
    public static final String TAG = AutionMatchMessage.class.getSimpleName();

    /**
     * Package-private fields keep Java defaults when a key is absent: null strings, 0 for the
     * ints, 0.0 for t31 and t32.
     */
    String U6;
    String U7;
    String U8;
    String U10;
    int seq;
    int subseq;
    double t31;
    double t32;
    String t33;
    String t388;
    String t52;
    String t55;

    public double getT31() {
        return t31;
    }

    public void setT31(double t31) {
        this.t31 = t31;
    }

    public double getT32() {
        return t32;
    }

    public void setT32(double t32) {
        this.t32 = t32;
    }

    public String getT33() {
        return t33;
    }

    public void setT33(String t33) {
        this.t33 = t33;
    }

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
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

    public int getSeq() {
        return seq;
    }

    public void setSeq(int value) {
        this.seq = value;
    }

    public String getU6() {
        return U6;
    }

    public void setU6(String value) {
        this.U6 = value;
    }

    public String getU7() {
        return U7;
    }

    public void setU7(String value) {
        this.U7 = value;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String value) {
        this.U8 = value;
    }

    public String getU10() {
        return U10;
    }

    public void setU10(String value) {
        this.U10 = value;
    }

    public int getSubseq() {
        return subseq;
    }

    public void setSubseq(int subseq) {
        this.subseq = subseq;
    }

    /**
     * Parses one JSON object. Non-object input yields null through the mapper's parse.
     */
    public static AutionMatchMessage getHNXAutionMatch(String json) throws Exception {
        return LoganSquare.parse(json, AutionMatchMessage.class);
    }

    /**
     * Whenever StringUtils.isNullString accepts the input, this returns a new, mutable, empty list
     * without calling LoganSquare. Otherwise the input is parsed as a JSON array of records.
     */
    public static List<AutionMatchMessage> getHnxAutionMatches(String json) throws Exception {
        if (StringUtils.isNullString(json))
            return new ArrayList<>();

        return LoganSquare.parseList(json, AutionMatchMessage.class);
    }
}
