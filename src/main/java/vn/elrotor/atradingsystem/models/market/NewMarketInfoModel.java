/*
 * Holds one market record of text, number and text-array values, and parses a JSON text into a
 * list of such records. getMarketArray strips line breaks and control characters from the input,
 * then hands it to LoganSquare, which fills each record through
 * NewMarketInfoModel$$JsonObjectMapper and the setters below. Fields have package access, so code
 * in this package can read them without the accessors.
 */
package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.List;

/**
 * The mapper builds instances with the no-argument constructor, so adding a constructor with
 * parameters needs an explicit no-argument one as well.
 */
public class NewMarketInfoModel {
    /**
     * The field is named with a capital C to match the JSON key "Cmd" used by the mapper, while
     * the setter's parameter is lowercase.
     */
    String Cmd;
    String key;
    String id;
    String mdm;
    String rtp;
    String t55;
    /**
     * Double fields default to 0.0, and the mapper also yields 0.0 for missing, null or
     * unparseable values. A value of 0 therefore does not show whether the input carried it.
     */
    double t270;
    double t271;
    double t336;
    double t381;
    double t387;
    double t1148;
    double t1149;
    String t20004;
    double t20013;
    double t20026;
    String t30001;
    double t30558;
    double t30561;
    double t30562;
    double t30563;
    String t30604;
    String t30629;
    String t30630;
    double t30643;
    double t30644;
    double t30645;
    double t30646;
    /**
     * A1 and A2 are the only numeric fields among the A-keys; A3 to A13 hold arrays.
     */
    double A1;
    double A2;
    /**
     * Arrays are stored and returned by reference with no copy in the accessors, so a caller
     * changing an element changes the model itself.
     */
    String[] A3;
    String[] A4;
    String[] A5;
    String[] A6;
    String[] A7;
    String[] A8;
    String[] A9;
    String[] A10;
    String[] A11;
    String[] A12;
    String[] A13;

    /**
     * Every accessor below only reads or assigns its field, with no checks, so null and any
     * double, including NaN, are accepted.
     */
    public String getCmd() {
        return Cmd;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMdm() {
        return mdm;
    }

    public void setMdm(String mdm) {
        this.mdm = mdm;
    }

    public String getRtp() {
        return rtp;
    }

    public void setRtp(String rtp) {
        this.rtp = rtp;
    }

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    public double getT270() {
        return t270;
    }

    public void setT270(double t270) {
        this.t270 = t270;
    }

    public double getT271() {
        return t271;
    }

    public void setT271(double t271) {
        this.t271 = t271;
    }

    public double getT336() {
        return t336;
    }

    public void setT336(double t336) {
        this.t336 = t336;
    }

    public double getT381() {
        return t381;
    }

    public void setT381(double t381) {
        this.t381 = t381;
    }

    public double getT387() {
        return t387;
    }

    public void setT387(double t387) {
        this.t387 = t387;
    }

    public double getT1148() {
        return t1148;
    }

    public void setT1148(double t1148) {
        this.t1148 = t1148;
    }

    public double getT1149() {
        return t1149;
    }

    public void setT1149(double t1149) {
        this.t1149 = t1149;
    }

    public String getT20004() {
        return t20004;
    }

    public void setT20004(String t20004) {
        this.t20004 = t20004;
    }

    public double getT20013() {
        return t20013;
    }

    public void setT20013(double t20013) {
        this.t20013 = t20013;
    }

    public double getT20026() {
        return t20026;
    }

    public void setT20026(double t20026) {
        this.t20026 = t20026;
    }

    public String getT30001() {
        return t30001;
    }

    public void setT30001(String t30001) {
        this.t30001 = t30001;
    }

    public double getT30558() {
        return t30558;
    }

    public void setT30558(double t30558) {
        this.t30558 = t30558;
    }

    public double getT30561() {
        return t30561;
    }

    public void setT30561(double t30561) {
        this.t30561 = t30561;
    }

    public double getT30562() {
        return t30562;
    }

    public void setT30562(double t30562) {
        this.t30562 = t30562;
    }

    public double getT30563() {
        return t30563;
    }

    public void setT30563(double t30563) {
        this.t30563 = t30563;
    }

    public String getT30604() {
        return t30604;
    }

    public void setT30604(String t30604) {
        this.t30604 = t30604;
    }

    public String getT30629() {
        return t30629;
    }

    public void setT30629(String t30629) {
        this.t30629 = t30629;
    }

    public String getT30630() {
        return t30630;
    }

    public void setT30630(String t30630) {
        this.t30630 = t30630;
    }

    public double getT30643() {
        return t30643;
    }

    public void setT30643(double t30643) {
        this.t30643 = t30643;
    }

    public double getT30644() {
        return t30644;
    }

    public void setT30644(double t30644) {
        this.t30644 = t30644;
    }

    public double getT30645() {
        return t30645;
    }

    public void setT30645(double t30645) {
        this.t30645 = t30645;
    }

    public double getT30646() {
        return t30646;
    }

    public void setT30646(double t30646) {
        this.t30646 = t30646;
    }

    public double getA1() {
        return A1;
    }

    public void setA1(double a1) {
        A1 = a1;
    }

    public double getA2() {
        return A2;
    }

    public void setA2(double a2) {
        A2 = a2;
    }

    /**
     * Returns null when the input lacked "A3" or gave it a non-array value, so callers must check
     * before reading its length.
     */
    public String[] getA3() {
        return A3;
    }

    public void setA3(String[] a3) {
        A3 = a3;
    }

    public String[] getA4() {
        return A4;
    }

    public void setA4(String[] a4) {
        A4 = a4;
    }

    public String[] getA5() {
        return A5;
    }

    public void setA5(String[] a5) {
        A5 = a5;
    }

    public String[] getA6() {
        return A6;
    }

    public void setA6(String[] a6) {
        A6 = a6;
    }

    public String[] getA7() {
        return A7;
    }

    public void setA7(String[] a7) {
        A7 = a7;
    }

    public String[] getA8() {
        return A8;
    }

    public void setA8(String[] a8) {
        A8 = a8;
    }

    public String[] getA9() {
        return A9;
    }

    public void setA9(String[] a9) {
        A9 = a9;
    }

    public String[] getA10() {
        return A10;
    }

    public void setA10(String[] a10) {
        A10 = a10;
    }

    public String[] getA11() {
        return A11;
    }

    public void setA11(String[] a11) {
        A11 = a11;
    }

    public String[] getA12() {
        return A12;
    }

    public void setA12(String[] a12) {
        A12 = a12;
    }

    public String[] getA13() {
        return A13;
    }

    public void setA13(String[] a13) {
        A13 = a13;
    }

    /**
     * data must not be null, since the first replaceAll call is made on it directly. The result
     * comes from LoganSquare.parseList, which expects a top-level JSON array. For an element that
     * is not an object, the mapper's parse returns null. Parse failures reach the caller as the
     * declared Exception.
     */
    public static final List<NewMarketInfoModel> getMarketArray(String data) throws Exception {
        // Line breaks become spaces before the control-character pass, so a break inside a string
        // value keeps the words apart. Example: "a\nb" becomes "a b", not "ab".
        data = data.replaceAll("\n", " ");
        data = data.replaceAll("\r", " ");
        // This removes the remaining ASCII control characters, which include tab and DEL. Raw
        // control characters are not allowed inside JSON strings, so stripping them lets such text
        // parse, but "a\tb" becomes "ab".
        data = data.replaceAll("\\p{Cntrl}", "");

        List<NewMarketInfoModel> result = LoganSquare.parseList(data, NewMarketInfoModel.class);
        return result;
    }

}
