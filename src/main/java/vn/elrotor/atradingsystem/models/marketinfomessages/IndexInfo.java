/*
 * Holds one index record that can be stored in Realm, passed between Android components as a
 * Parcelable, and built from JSON through LoganSquare. The static helpers parse JSON text into one
 * record or a list, and the JSON mapper reads and writes the fields through the getters and
 * setters here. The Parcel constructor and writeToParcel carry the same twenty-seven values in the
 * same order. position is not among them, so a copy rebuilt from a Parcel starts again at 999.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class IndexInfo extends RealmObject implements Parcelable {
    public static final String TAG = IndexInfo.class.getSimpleName();

    /**
     * Realm uses seq as the primary key, so stored records need distinct seq values; records
     * parsed from JSON without a seq all get 0.
     */
    @PrimaryKey
    int seq;
    String t52;
    double t14;
    double t26;
    double t23;
    double t3;
    /**
     * t4 starts as "09:00:00" and t2 as an empty string. These defaults survive JSON parsing only
     * when the member is absent, because an explicit JSON null sets them to null.
     */
    String t4 = "09:00:00";
    String t21;
    double t24;
    double U27;
    String t27;
    double t22;

    double t1;
    String t2 = "";
    String t18;
    double t5;
    String t388;
    String t19;
    double t7;
    double t6;

    String U6;
    String U7;
    String U8;
    String U10;
    double U12;

    int subseq;
    /**
     * position is touched only through its getter and setter in this code; it starts at 999 and is
     * not part of the JSON or Parcel data.
     */
    int position = 999;

    double t25;

    public void setT25(double t25) {
        this.t25 = t25;
    }

    public double getT25() {
        return t25;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. A Parcel has no field names,
     * so reordering or adding a field on one side only shifts every later value into the wrong
     * field.
     */
    private IndexInfo(Parcel in) {
        t1 = in.readDouble();
        t2 = in.readString();
        t3 = in.readDouble();
        t4 = in.readString();
        t5 = in.readDouble();
        t6 = in.readDouble();
        t7 = in.readDouble();
        t14 = in.readDouble();
        t18 = in.readString();
        t19 = in.readString();
        t21 = in.readString();
        t22 = in.readDouble();
        t23 = in.readDouble();
        t24 = in.readDouble();
        t25 = in.readDouble();
        t26 = in.readDouble();
        t27 = in.readString();
        t52 = in.readString();
        t388 = in.readString();
        seq = in.readInt();
        subseq = in.readInt();
        U6 = in.readString();
        U7 = in.readString();
        U8 = in.readString();
        U10 = in.readString();
        U12 = in.readDouble();
        U27 = in.readDouble();
    }

    /**
     * Realm and the JSON mapper both create records through this public no-argument constructor.
     */
    public IndexInfo() {
    }

    /**
     * Android uses CREATOR to rebuild records from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<IndexInfo> CREATOR = new Creator<IndexInfo>() {
        @Override
        public IndexInfo createFromParcel(Parcel in) {
            return new IndexInfo(in);
        }

        @Override
        public IndexInfo[] newArray(int size) {
            return new IndexInfo[size];
        }
    };

    public double getT1() {
        return t1;
    }

    public void setT1(double t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public double getT3() {
        return t3;
    }

    public void setT3(double t3) {
        this.t3 = t3;
    }

    public String getT4() {
        return t4;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public double getT5() {
        return t5;
    }

    public void setT5(double t5) {
        this.t5 = t5;
    }

    public double getT6() {
        return t6;
    }

    public void setT6(double t6) {
        this.t6 = t6;
    }

    public double getT7() {
        return t7;
    }

    public void setT7(double t7) {
        this.t7 = t7;
    }

    public double getT14() {
        return t14;
    }

    public void setT14(double t14) {
        this.t14 = t14;
    }

    public String getT18() {
        return t18;
    }

    public void setT18(String t18) {
        this.t18 = t18;
    }

    public String getT19() {
        return t19;
    }

    public void setT19(String t19) {
        this.t19 = t19;
    }

    public String getT21() {
        return t21;
    }

    public void setT21(String t21) {
        this.t21 = t21;
    }

    public double getT22() {
        return t22;
    }

    public void setT22(double t22) {
        this.t22 = t22;
    }

    public double getT23() {
        return t23;
    }

    public void setT23(double t23) {
        this.t23 = t23;
    }

    public double getT24() {
        return t24;
    }

    public void setT24(double t24) {
        this.t24 = t24;
    }

    public double getT26() {
        return t26;
    }

    public void setT26(double t26) {
        this.t26 = t26;
    }

    public String getT27() {
        return t27;
    }

    public void setT27(String t27) {
        this.t27 = t27;
    }

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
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

    public String getU10() {
        return U10;
    }

    public void setU10(String u10) {
        U10 = u10;
    }

    public int getSubseq() {
        return subseq;
    }

    public void setSubseq(int subseq) {
        this.subseq = subseq;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getU12() {
        return U12;
    }

    public void setU12(double u12) {
        U12 = u12;
    }

    /**
     * Input that StringUtils.isNullString rejects gives a new empty ArrayList rather than an
     * exception. Any other input is parsed by LoganSquare as a JSON array, one mapper parse per
     * element.
     */
    public static List<IndexInfo> getIndexInfosList(String tickerInfos) throws Exception {
        if (StringUtils.isNullString(tickerInfos)) {
            return new ArrayList<>();
        } else {
            return LoganSquare.parseList(tickerInfos, IndexInfo.class);
        }
    }

    /**
     * Unlike the list helper, this has no empty-input check, and a top-level JSON null or
     * non-object makes the mapper return null rather than a record.
     */
    public static IndexInfo getIndexInfo(String data) throws Exception {
        return LoganSquare.parse(data, IndexInfo.class);
    }

    public double getU27() {
        return U27;
    }

    public void setU27(double u27) {
        U27 = u27;
    }

    /**
     * Must keep the same order as the Parcel constructor; null strings are allowed because Parcel
     * records them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(t1);
        dest.writeString(t2);
        dest.writeDouble(t3);
        dest.writeString(t4);
        dest.writeDouble(t5);
        dest.writeDouble(t6);
        dest.writeDouble(t7);
        dest.writeDouble(t14);
        dest.writeString(t18);
        dest.writeString(t19);
        dest.writeString(t21);
        dest.writeDouble(t22);
        dest.writeDouble(t23);
        dest.writeDouble(t24);
        dest.writeDouble(t25);
        dest.writeDouble(t26);
        dest.writeString(t27);
        dest.writeString(t52);
        dest.writeString(t388);
        dest.writeInt(seq);
        dest.writeInt(subseq);
        dest.writeString(U6);
        dest.writeString(U7);
        dest.writeString(U8);
        dest.writeString(U10);
        dest.writeDouble(U12);
        dest.writeDouble(U27);
    }

    @Override
    public int describeContents() {
        // 0 means the record carries no file descriptors.
        return 0;
    }
}
