/*
 * Holds one announcement record as sixteen fields: fourteen strings, two doubles and an int seq.
 * It also offers two static helpers that turn a JSON string into one record or a list of records
 * through LoganSquare. The companion mapper in this package fills the fields through the setters
 * and reads them back through the getters. Each setter and getter only stores or returns a value.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.List;

public class Announcement {
    /**
     * Public, so callers elsewhere can reuse it as a log tag.
     */
    public static final String TAG = Announcement.class.getSimpleName();

    /**
     * Fields are package-private and filled only through setters by the mapper. Any field missing
     * from the JSON keeps its Java default: null for strings, 0 for seq, 0.0 for U16 and U17.
     */
    int seq;
    String U6;
    String U7;
    String U8;
    String U10;
    String t388;
    String t399;
    String U14;
    String U15;
    double U16;
    double U17;
    String U18;
    String t15;
    String U19;
    String t2;

    String t55;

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

    public String getU14() {
        return U14;
    }

    public void setU14(String value) {
        this.U14 = value;
    }

    public String getU15() {
        return U15;
    }

    public void setU15(String value) {
        this.U15 = value;
    }

    public double getU16() {
        return U16;
    }

    public void setU16(double value) {
        this.U16 = value;
    }

    public double getU17() {
        return U17;
    }

    public void setU17(double value) {
        this.U17 = value;
    }

    public String getU18() {
        return U18;
    }

    public void setU18(String value) {
        this.U18 = value;
    }

    public String getT15() {
        return t15;
    }

    public String getU19() {
        return U19;
    }

    public void setU19(String value) {
        this.U19 = value;
    }

    public void setT15(String t15) {
        this.t15 = t15;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    /**
     * Parses a single JSON object. A top-level value that is not an object yields null, following
     * the mapper's parse.
     */
    public static Announcement getAnnouncement(String json) throws Exception {
        return LoganSquare.parse(json, Announcement.class);
    }

    /**
     * Logs the raw input at debug level under TAG, then parses a JSON array with one Announcement
     * built per element.
     */
    public static List<Announcement> getAnnouncements(String json) throws Exception {
        Log.d(TAG, "getAnnouncements: "+json);
        return LoganSquare.parseList(json,Announcement.class);
    }

}
