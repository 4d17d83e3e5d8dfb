/*
 * Holds one board-information record: two int counters (seq, subseq), twelve doubles and fourteen
 * strings. Its static helpers parse JSON into one record or a list through LoganSquare and the
 * HNXBoardInfo mapper in this package, which fills and reads the fields through the accessors
 * here. Each accessor only stores or returns its field. The class is Comparable so that lists of
 * records can be sorted by seq.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.List;

/**
 * Implements raw Comparable, so compareTo receives Object and casts it.
 */
public class HNXBoardInfo implements Comparable {
    private static final String TAG = HNXBoardInfo.class.getSimpleName();

    /**
     * Package-private fields. When the JSON lacks a key, the field keeps its default: null for
     * strings, 0 for seq and subseq, 0.0 for the doubles.
     */
    int seq;
    int subseq;
    String U6;
    String U7;
    String U8;
    String U10;
    double t17;
    double t210;
    double t211;
    double t220;
    double t221;
    double t240;
    double t241;
    double t250;
    double t251;
    double t252;
    double t253;
    double t270;
    String t336;
    String t340;
    String t341;
    String t388;
    String t399;
    String t421;
    String t422;
    String t425;
    String t426;
    String t52;

    public String getT422() {
        return t422;
    }

    public void setT422(String t422) {
        this.t422 = t422;
    }

    public String getT340() {
        return t340;
    }

    public void setT340(String t340) {
        this.t340 = t340;
    }

    public double getT17() {
        return t17;
    }

    public void setT17(double t17) {
        this.t17 = t17;
    }

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
    }

    public double getT210() {
        return t210;
    }

    public void setT210(double t210) {
        this.t210 = t210;
    }

    public double getT211() {
        return t211;
    }

    public void setT211(double t211) {
        this.t211 = t211;
    }

    public double getT220() {
        return t220;
    }

    public void setT220(double t220) {
        this.t220 = t220;
    }

    public double getT221() {
        return t221;
    }

    public void setT221(double t221) {
        this.t221 = t221;
    }

    public double getT240() {
        return t240;
    }

    public void setT240(double t240) {
        this.t240 = t240;
    }

    public double getT241() {
        return t241;
    }

    public void setT241(double t241) {
        this.t241 = t241;
    }

    public double getT250() {
        return t250;
    }

    public void setT250(double t250) {
        this.t250 = t250;
    }

    public double getT251() {
        return t251;
    }

    public void setT251(double t251) {
        this.t251 = t251;
    }

    public double getT252() {
        return t252;
    }

    public void setT252(double t252) {
        this.t252 = t252;
    }

    public double getT253() {
        return t253;
    }

    public void setT253(double t253) {
        this.t253 = t253;
    }

    public double getT270() {
        return t270;
    }

    public void setT270(double t270) {
        this.t270 = t270;
    }

    public String getT336() {
        return t336;
    }

    public void setT336(String t336) {
        this.t336 = t336;
    }

    public String getT341() {
        return t341;
    }

    public void setT341(String t341) {
        this.t341 = t341;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
    }

    public String getT399() {
        return t399;
    }

    public void setT399(String t399) {
        this.t399 = t399;
    }

    public String getT421() {
        return t421;
    }

    public void setT421(String t421) {
        this.t421 = t421;
    }

    public String getT425() {
        return t425;
    }

    public void setT425(String t425) {
        this.t425 = t425;
    }

    public String getT426() {
        return t426;
    }

    public void setT426(String t426) {
        this.t426 = t426;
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

    public int getSubseq() {
        return subseq;
    }

    public void setSubseq(int subseq) {
        this.subseq = subseq;
    }

    public String getU10() {
        return U10;
    }

    public void setU10(String value) {
        this.U10 = value;
    }

    /**
     * Logs the raw JSON at debug level, then parses a single object. Non-object input returns
     * null.
     */
    public static HNXBoardInfo getMesBoardInfoItem(String json) throws Exception {
        Log.d(TAG,json);
        return LoganSquare.parse(json, HNXBoardInfo.class);
    }

    /**
     * Logs the input with a prefix, then parses a JSON array, producing one HNXBoardInfo per
     * element.
     */
    public static List<HNXBoardInfo> getHnxBoardInfos(String json) throws Exception {
        Log.d(TAG, "getHnxBoardInfos: " + json);
        return LoganSquare.parseList(json, HNXBoardInfo.class);
    }

    // Orders board entries by sequence number
    @Override
    public int compareTo(Object o) {
        // Passing anything other than an HNXBoardInfo makes this cast throw ClassCastException.
        int otherSeq = ((HNXBoardInfo) o).getSeq();
        // Returns a negative, zero or positive difference. For seq 5 against seq 8 it gives -3, so
        // 5 sorts first. subseq is not consulted, so records with equal seq compare as 0 whatever
        // their subseq.
        return this.seq - otherSeq;
    }
}
