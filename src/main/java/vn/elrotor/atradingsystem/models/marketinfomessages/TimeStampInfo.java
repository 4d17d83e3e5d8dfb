/*
 * Holds one timestamp message made of nine string fields and two int counters, seq and subseq, all
 * filled from JSON by LoganSquare through the generated mapper. getTimeStampInfo is the entry
 * point: it writes the raw text to the debug log and then parses it.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

public class TimeStampInfo {
    public static final String TAG = TimeStampInfo.class.getSimpleName();
    String U10;
    String U6;
    String t388;
    String t399;
    String t425;
    /**
     * seq and subseq default to 0, so a missing value cannot be told apart from a 0 sent in the
     * JSON.
     */
    int seq;
    String U7;
    String U8;
    int subseq;
    String t336;
    String t340;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSubseq() {
        return subseq;
    }

    public void setSubseq(int subseq) {
        this.subseq = subseq;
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

    public String getU10() {
        return U10;
    }

    public void setU10(String u10) {
        U10 = u10;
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

    public String getT425() {
        return t425;
    }

    public void setT425(String t425) {
        this.t425 = t425;
    }

    public String getT336() {
        return t336;
    }

    public void setT336(String t336) {
        this.t336 = t336;
    }

    public String getT340() {
        return t340;
    }

    public void setT340(String t340) {
        this.t340 = t340;
    }

    /**
     * Throws whatever the parser raises on malformed JSON and returns null if the top-level value
     * is not an object; the whole input string is logged at debug level first.
     */
    public static TimeStampInfo getTimeStampInfo(String jsonCandlePrice) throws Exception {
        Log.d(TAG, jsonCandlePrice);
        return LoganSquare.parse(jsonCandlePrice, TimeStampInfo.class);
    }
}
