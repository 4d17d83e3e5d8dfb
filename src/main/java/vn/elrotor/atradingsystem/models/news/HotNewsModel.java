/*
 * Holds one record of sixteen string values, c0 to c15, that Realm stores with c0 as its primary
 * key, that can be passed between Android components as a Parcelable, and that getHotNewsList
 * builds from a JSON array through LoganSquare and HotNewsModel$$JsonObjectMapper. Every public
 * accessor and writeToParcel goes through the realmGet$/realmSet$ methods, which here read and
 * write the plain fields but which a Realm proxy subclass can override to reach its stored row.
 * The parcel constructor and writeToParcel must keep the same field order.
 */
package vn.elrotor.atradingsystem.models.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.vn_elrotor_atradingsystem_models_news_HotNewsModelRealmProxyInterface;

import java.util.List;

public class HotNewsModel extends RealmObject implements Parcelable,
        vn_elrotor_atradingsystem_models_news_HotNewsModelRealmProxyInterface {

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; each slot of the
     * array from newArray starts as null.
     */
    public final static Parcelable.Creator<HotNewsModel> CREATOR = new Parcelable.Creator<HotNewsModel>() {
        public HotNewsModel createFromParcel(Parcel parcel) {
            return new HotNewsModel(parcel);
        }
        public HotNewsModel[] newArray(int size) {
            return new HotNewsModel[size];
        }
    };

    /**
     * Realm uses c0 as the primary key, so its value identifies the stored row; the JSON mapper
     * reads and writes it under the key "c0".
     */
    @PrimaryKey
    String c0;
    String c1;
    String c2;
    String c3;
    String c4;
    String c5;
    String c6;
    String c7;
    String c8;
    String c9;
    String c10;
    String c11;
    String c12;
    String c13;
    String c14;
    String c15;

    /**
     * Called by Realm, by the JSON mapper's parse and by any other caller; the context is injected
     * first so it is in place before the realmSet$ calls below, which dispatch to a proxy's
     * overrides when this object is a proxy.
     */
    public HotNewsModel() {
        // a Realm proxy subclass attaches its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These empty-string defaults cover the fields set here; a field the JSON input omits
        // keeps "", and the mapper's serialize then writes it back as "" because it is not null.
        realmSet$c0("");
        realmSet$c1("");
        realmSet$c2("");
        realmSet$c3("");
        realmSet$c4("");
        realmSet$c5("");
        realmSet$c6("");
        realmSet$c7("");
        realmSet$c8("");
        realmSet$c9("");
        realmSet$c10("");
        realmSet$c11("");
        realmSet$c12("");
        realmSet$c13("");
        realmSet$c14("");
    }

    /**
     * Reads the strings in the order writeToParcel writes them, c0 to c15; changing either order
     * shifts every later value into the wrong field. Fields are assigned directly here, and the
     * proxy context is injected only afterwards.
     */
    private HotNewsModel(Parcel in) {
        this.c0 = in.readString();
        this.c1 = in.readString();
        this.c2 = in.readString();
        this.c3 = in.readString();
        this.c4 = in.readString();
        this.c5 = in.readString();
        this.c6 = in.readString();
        this.c7 = in.readString();
        this.c8 = in.readString();
        this.c9 = in.readString();
        this.c10 = in.readString();
        this.c11 = in.readString();
        this.c12 = in.readString();
        this.c13 = in.readString();
        this.c14 = in.readString();
        this.c15 = in.readString();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each accessor delegates to realmGet$/realmSet$ rather than the field, so a proxy subclass
     * overriding those methods serves the value from its row; in this class they touch the field
     * itself.
     */
    public String getC0() {
        return realmGet$c0();
    }

    public void setC0(String c0) {
        realmSet$c0(c0);
    }

    public String getC1() {
        return this.realmGet$c1();
    }

    public void setC1(String c1) {
        this.realmSet$c1(c1);
    }

    public String getC2() {
        return this.realmGet$c2();
    }

    public void setC2(String c2) {
        this.realmSet$c2(c2);
    }

    public String getC3() {
        return this.realmGet$c3();
    }

    public void setC3(String c3) {
        this.realmSet$c3(c3);
    }

    public String getC4() {
        return this.realmGet$c4();
    }

    public void setC4(String c4) {
        this.realmSet$c4(c4);
    }

    public String getC5() {
        return this.realmGet$c5();
    }

    public void setC5(String c5) {
        this.realmSet$c5(c5);
    }

    public String getC6() {
        return this.realmGet$c6();
    }

    public void setC6(String c6) {
        this.realmSet$c6(c6);
    }

    public String getC7() {
        return this.realmGet$c7();
    }

    public void setC7(String c7) {
        this.realmSet$c7(c7);
    }

    public String getC8() {
        return this.realmGet$c8();
    }

    public void setC8(String c8) {
        this.realmSet$c8(c8);
    }

    public String getC9() {
        return this.realmGet$c9();
    }

    public void setC9(String c9) {
        this.realmSet$c9(c9);
    }

    public String getC10() {
        return this.realmGet$c10();
    }

    public void setC10(String c10) {
        this.realmSet$c10(c10);
    }

    public String getC11() {
        return this.realmGet$c11();
    }

    public void setC11(String c11) {
        this.realmSet$c11(c11);
    }

    public String getC12() {
        return this.realmGet$c12();
    }

    public void setC12(String c12) {
        this.realmSet$c12(c12);
    }

    public String getC13() {
        return this.realmGet$c13();
    }

    public void setC13(String c13) {
        this.realmSet$c13(c13);
    }

    public String getC14() {
        return this.realmGet$c14();
    }

    public void setC14(String c14) {
        this.realmSet$c14(c14);
    }

    public String getC15() {
        return this.realmGet$c15();
    }

    public void setC15(String c15) {
        this.realmSet$c15(c15);
    }

    /**
     * Expects the text of a JSON array of objects and returns one model per element, with unlisted
     * properties at their constructor defaults. A null argument throws NullPointerException at the
     * first replaceAll, and parse failures reach the caller through the throws clause.
     */
    public static final List<HotNewsModel> getHotNewsList(String data) throws Exception {
        // strip line breaks and control characters before parsing the JSON
        data = data.replaceAll("\n", "");
        data = data.replaceAll("\r", "");
        // In Java \p{Cntrl} matches code points 0 to 31 and 127, so this also removes tabs and
        // other control characters inside string values, not only between tokens.
        data = data.replaceAll("\\p{Cntrl}", "");
        List<HotNewsModel> hotNewsList = LoganSquare.parseList(data, HotNewsModel.class);
        return hotNewsList;
    }

    /**
     * No file descriptors are written to the parcel, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Values are read through realmGet$ so a proxy writes its stored values; the flags argument is
     * not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$c0());
        dest.writeString(this.realmGet$c1());
        dest.writeString(this.realmGet$c2());
        dest.writeString(this.realmGet$c3());
        dest.writeString(this.realmGet$c4());
        dest.writeString(this.realmGet$c5());
        dest.writeString(this.realmGet$c6());
        dest.writeString(this.realmGet$c7());
        dest.writeString(this.realmGet$c8());
        dest.writeString(this.realmGet$c9());
        dest.writeString(this.realmGet$c10());
        dest.writeString(this.realmGet$c11());
        dest.writeString(this.realmGet$c12());
        dest.writeString(this.realmGet$c13());
        dest.writeString(this.realmGet$c14());
        dest.writeString(this.realmGet$c15());

    }

    /**
     * Each getter in this block returns its field directly; a proxy subclass can override them to
     * read from its stored row instead.
     */
    @Override
    public String realmGet$c9() {
        return this.c9;
    }

    @Override
    public String realmGet$c8() {
        return this.c8;
    }

    @Override
    public String realmGet$c7() {
        return this.c7;
    }

    @Override
    public String realmGet$c6() {
        return this.c6;
    }

    @Override
    public String realmGet$c5() {
        return this.c5;
    }

    @Override
    public String realmGet$c4() {
        return this.c4;
    }

    @Override
    public String realmGet$c3() {
        return this.c3;
    }

    @Override
    public String realmGet$c2() {
        return this.c2;
    }

    @Override
    public String realmGet$c15() {
        return this.c15;
    }

    @Override
    public String realmGet$c14() {
        return this.c14;
    }

    @Override
    public String realmGet$c13() {
        return this.c13;
    }

    @Override
    public String realmGet$c12() {
        return this.c12;
    }

    @Override
    public String realmGet$c11() {
        return this.c11;
    }

    @Override
    public String realmGet$c10() {
        return this.c10;
    }

    @Override
    public String realmGet$c1() {
        return this.c1;
    }

    @Override
    public String realmGet$c0() {
        return this.c0;
    }

    /**
     * Each setter assigns its field with no check, so null is accepted and stored as given.
     */
    @Override
    public void realmSet$c9(String c9) {
        this.c9 = c9;
    }

    @Override
    public void realmSet$c8(String c8) {
        this.c8 = c8;
    }

    @Override
    public void realmSet$c7(String c7) {
        this.c7 = c7;
    }

    @Override
    public void realmSet$c6(String c6) {
        this.c6 = c6;
    }

    @Override
    public void realmSet$c5(String c5) {
        this.c5 = c5;
    }

    @Override
    public void realmSet$c4(String c4) {
        this.c4 = c4;
    }

    @Override
    public void realmSet$c3(String c3) {
        this.c3 = c3;
    }

    @Override
    public void realmSet$c2(String c2) {
        this.c2 = c2;
    }

    @Override
    public void realmSet$c15(String c15) {
        this.c15 = c15;
    }

    @Override
    public void realmSet$c14(String c14) {
        this.c14 = c14;
    }

    @Override
    public void realmSet$c13(String c13) {
        this.c13 = c13;
    }

    @Override
    public void realmSet$c12(String c12) {
        this.c12 = c12;
    }

    @Override
    public void realmSet$c11(String c11) {
        this.c11 = c11;
    }

    @Override
    public void realmSet$c10(String c10) {
        this.c10 = c10;
    }

    @Override
    public void realmSet$c1(String c1) {
        this.c1 = c1;
    }

    @Override
    public void realmSet$c0(String c0) {
        this.c0 = c0;
    }
}
