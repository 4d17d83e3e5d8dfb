/*
 * Market data record holding thirty-four values under short key names: twenty-one doubles, twelve
 * strings and the int seq. It is filled from JSON by StockInfo$$JsonObjectMapper through its
 * setters, either one at a time with getStockInfo or as an array with getHnxStockInfos. It
 * implements Parcelable, but writeToParcel and the Parcel constructor carry only the four strings
 * t55, U8, U9 and U10, in that order. A copy rebuilt from a Parcel therefore has every number and
 * seq at 0 and the other strings null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Stock info
 */
public class StockInfo implements Parcelable {
    /**
     * Holds the simple class name, the text StockInfo.
     */
    public static final String TAG = StockInfo.class.getSimpleName();

    /**
     * Every double starts at 0.0; the explicit = 0 on t260 and t266 is the same as the default.
     * The mapper writes all of these out even when they were never set.
     */
    private double t31, t260 = 0, t266 = 0, t32, t2661, t332, t333, t3301, t391, t3971, t392, t3981, t397, t398, t137, t109, U17, U29, U30, U31, U22;

    /**
     * Strings start null. Only U9 has a getter that substitutes a value for null-like content.
     */
    private String t55, U8, U9, U10, U19, U20, U21, U23, U24, t106, t167, t388;

    private int seq;

    public StockInfo() {
    }

    /**
     * Sets only t31, t260, t332 and t333; all other fields keep 0 or null.
     */
    public StockInfo(double t31, double t260, double t332, double t333) {
        this.t31 = t31;
        this.t260 = t260;
        this.t332 = t332;
        this.t333 = t333;
    }

    public double getU29() {
        return U29;
    }

    public void setU29(double u29) {
        U29 = u29;
    }

    public double getU30() {
        return U30;
    }

    public void setU30(double u30) {
        U30 = u30;
    }

    public double getU31() {
        return U31;
    }

    public void setU31(double u31) {
        U31 = u31;
    }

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

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    public double getT137() {
        return t137;
    }

    public void setT137(double t137) {
        this.t137 = t137;
    }

    public String getT167() {
        return t167;
    }

    public void setT167(String t167) {
        this.t167 = t167;
    }

    public double getT260() {
        return t260;
    }

    public void setT260(double t260) {
        this.t260 = t260;
    }

    public double getT266() {
        return t266;
    }

    public void setT266(double t266) {
        this.t266 = t266;
    }

    public double getT332() {
        return t332;
    }

    public void setT332(double t332) {
        this.t332 = t332;
    }

    public double getT333() {
        return t333;
    }

    public void setT333(double t333) {
        this.t333 = t333;
    }

    public double getT391() {
        return t391;
    }

    public void setT391(double t391) {
        this.t391 = t391;
    }

    public double getT392() {
        return t392;
    }

    public void setT392(double t392) {
        this.t392 = t392;
    }

    public double getT397() {
        return t397;
    }

    public void setT397(double t397) {
        this.t397 = t397;
    }

    public double getT398() {
        return t398;
    }

    public void setT398(double t398) {
        this.t398 = t398;
    }

    public double getT2661() {
        return t2661;
    }

    public void setT2661(double t2661) {
        this.t2661 = t2661;
    }

    public double getT3301() {
        return t3301;
    }

    public void setT3301(double t3301) {
        this.t3301 = t3301;
    }

    public double getT3971() {
        return t3971;
    }

    public void setT3971(double t3971) {
        this.t3971 = t3971;
    }

    public double getT3981() {
        return t3981;
    }

    public void setT3981(double t3981) {
        this.t3981 = t3981;
    }

    public double getT109() {
        return t109;
    }

    public void setT109(double t109) {
        this.t109 = t109;
    }

    public String getU19() {
        return U19;
    }

    public void setU19(String u19) {
        U19 = u19;
    }

    public String getU20() {
        return U20;
    }

    public void setU20(String u20) {
        U20 = u20;
    }

    public String getU21() {
        return U21;
    }

    public void setU21(String u21) {
        U21 = u21;
    }

    public double getU22() {
        return U22;
    }

    public void setU22(double u22) {
        U22 = u22;
    }

    public String getU23() {
        return U23;
    }

    public void setU23(String u23) {
        U23 = u23;
    }

    public String getU24() {
        return U24;
    }

    public void setU24(String u24) {
        U24 = u24;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String u8) {
        U8 = u8;
    }

    public String getU9() {
        // Callers get "" instead of the stored value whenever StringUtils.isNullString accepts it.
        // Because setU9 stores its argument unchanged, a get right after a set can return
        // something different.
        if (StringUtils.isNullString(U9)) {
            return "";
        }
        return U9;
    }

    public void setU9(String u9) {
        U9 = u9;
    }

    public String getU10() {
        return U10;
    }

    public void setU10(String u10) {
        U10 = u10;
    }

    public double getU17() {
        return U17;
    }

    public void setU17(double u17) {
        U17 = u17;
    }

    public String getT106() {
        return t106;
    }

    public void setT106(String t106) {
        this.t106 = t106;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
    }

    /**
     * Returns null when the top-level JSON value is not an object, because the mapper's parse
     * skips such values. Invalid JSON text or an I/O failure throws instead.
     */
    public static StockInfo getStockInfo(String resultContent) throws Exception {
        return LoganSquare.parse(resultContent, StockInfo.class);
    }

    /**
     * The list comes straight from LoganSquare's list parsing, with no copy and no empty-input
     * check, unlike SearchResult.getSearchResultList.
     */
    public static List<StockInfo> getHnxStockInfos(String resultContent) throws Exception {
        List<StockInfo> stockInfoList = LoganSquare.parseList(resultContent, StockInfo.class);
        return stockInfoList;
    }

    /**
     * 0 means the parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order t55, U8, U9, U10 must match the reads in the Parcel constructor below;
     * reordering either side swaps values between fields. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(t55);
        dest.writeString(U8);
        dest.writeString(U9);
        dest.writeString(U10);
    }

    /**
     * Private, so Parcel-based instances come only through CREATOR, which reads the same four
     * strings in the order they were written.
     */
    private StockInfo(Parcel in) {
        this.t55 = in.readString();
        this.U8 = in.readString();
        this.U9 = in.readString();
        this.U10 = in.readString();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances from a Parcel. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<StockInfo> CREATOR
            = new Parcelable.Creator<StockInfo>() {
        public StockInfo createFromParcel(Parcel in) {
            return new StockInfo(in);
        }

        public StockInfo[] newArray(int size) {
            return new StockInfo[size];
        }
    };
}
