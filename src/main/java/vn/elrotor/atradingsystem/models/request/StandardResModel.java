/*
 * Turns the text of a JSON array into a list of rows with 60 text columns, and passes those rows
 * between Android components as a Parcelable. getStandardResModels calls parseRows to get the
 * array, then builds one model per element and calls readColumns on it, so each row owns its own
 * array. The cN getters and setters read and write that array by position. writeToParcel and
 * CREATOR copy the whole array as one string array, nulls included.
 */
package vn.elrotor.atradingsystem.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * One row of a reply's Data: a JSON object whose keys are "c0".."c59". Every column is kept as
 * text (numbers become their text); a missing key or JSON null leaves the column null.
 */
public class StandardResModel implements Parcelable {
    /**
     * readColumns and the array size both use this count, but the accessors below use indexes 0 to
     * 59 directly, so with a smaller count the higher accessors would throw.
     */
    private static final int COLUMN_COUNT = 60;

    /**
     * Index N holds key "cN". A new model starts with all 60 entries null.
     */
    private String[] columns = new String[COLUMN_COUNT];

    public StandardResModel() {
    }

    /**
     * Replaces the array with the one writeToParcel wrote, so a model parcelled with 60 entries
     * comes back with 60.
     */
    private StandardResModel(Parcel in) {
        columns = in.createStringArray();
    }

    /**
     * Empty list for StringUtils.isNullString(json); otherwise json must be a JSON array of row
     * objects.
     */
    public static ArrayList<StandardResModel> getStandardResModels(String json) throws JSONException {
        // Keeps the JSON order. An empty array yields an empty list, never null.
        ArrayList<StandardResModel> models = new ArrayList<>();
        // Text that is not a JSON array throws JSONException here, so the caller gets no list at
        // all.
        JSONArray rows = parseRows(json);
        for (int i = 0; i < rows.length(); i++) {
            StandardResModel model = new StandardResModel();
            // getJSONObject throws JSONException when an element is not an object, as in "[{...},
            // 5]", so one bad element loses the whole reply.
            model.readColumns(rows.getJSONObject(i));
            models.add(model);
        }
        return models;
    }

    /**
     * The rows of a Data text; an empty array for StringUtils.isNullString(json).
     */
    protected static JSONArray parseRows(String json) throws JSONException {
        // Whatever StringUtils.isNullString accepts gives zero rows instead of a parse error.
        if (StringUtils.isNullString(json)) {
            return new JSONArray();
        }
        return new JSONArray(json);
    }

    /**
     * Fills the columns from the "cN" keys of one row object; other keys are ignored.
     */
    protected void readColumns(JSONObject row) {
        // Every pass visits all 60 keys and overwrites every slot, so calling this again on a used
        // model leaves no old values behind. Keys past "c59", and keys with other names, are never
        // read.
        for (int i = 0; i < COLUMN_COUNT; i++) {
            String key = "c" + i;
            // isNull is true both for a missing key and for JSON null, so both end as null, and
            // any other value goes through String.valueOf. For example,
            // {"c0":"VNM","c3":61.5,"c4":null} gives columns[0] "VNM", columns[3] "61.5", and null
            // for c4 and every other column.
            columns[i] = row.isNull(key) ? null : String.valueOf(row.opt(key));
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringArray records the length and each entry, nulls included, and
        // createStringArray in the private constructor reads them back.
        dest.writeStringArray(columns);
    }

    /**
     * Parcelable requires this public static field to rebuild models from a parcel.
     */
    public static final Creator<StandardResModel> CREATOR = new Creator<StandardResModel>() {
        @Override
        public StandardResModel createFromParcel(Parcel in) {
            return new StandardResModel(in);
        }

        @Override
        public StandardResModel[] newArray(int size) {
            return new StandardResModel[size];
        }
    };

    /**
     * Each getCN and setCN pair reads or writes columns[N] with no conversion or check, so a
     * column the row lacked comes back null, and a setter can store null too.
     */
    public String getC0() { return columns[0]; }
    public void setC0(String c0) { columns[0] = c0; }
    public String getC1() { return columns[1]; }
    public void setC1(String c1) { columns[1] = c1; }
    public String getC2() { return columns[2]; }
    public void setC2(String c2) { columns[2] = c2; }
    public String getC3() { return columns[3]; }
    public void setC3(String c3) { columns[3] = c3; }
    public String getC4() { return columns[4]; }
    public void setC4(String c4) { columns[4] = c4; }
    public String getC5() { return columns[5]; }
    public void setC5(String c5) { columns[5] = c5; }
    public String getC6() { return columns[6]; }
    public void setC6(String c6) { columns[6] = c6; }
    public String getC7() { return columns[7]; }
    public void setC7(String c7) { columns[7] = c7; }
    public String getC8() { return columns[8]; }
    public void setC8(String c8) { columns[8] = c8; }
    public String getC9() { return columns[9]; }
    public void setC9(String c9) { columns[9] = c9; }
    public String getC10() { return columns[10]; }
    public void setC10(String c10) { columns[10] = c10; }
    public String getC11() { return columns[11]; }
    public void setC11(String c11) { columns[11] = c11; }
    public String getC12() { return columns[12]; }
    public void setC12(String c12) { columns[12] = c12; }
    public String getC13() { return columns[13]; }
    public void setC13(String c13) { columns[13] = c13; }
    public String getC14() { return columns[14]; }
    public void setC14(String c14) { columns[14] = c14; }
    public String getC15() { return columns[15]; }
    public void setC15(String c15) { columns[15] = c15; }
    public String getC16() { return columns[16]; }
    public void setC16(String c16) { columns[16] = c16; }
    public String getC17() { return columns[17]; }
    public void setC17(String c17) { columns[17] = c17; }
    public String getC18() { return columns[18]; }
    public void setC18(String c18) { columns[18] = c18; }
    public String getC19() { return columns[19]; }
    public void setC19(String c19) { columns[19] = c19; }
    public String getC20() { return columns[20]; }
    public void setC20(String c20) { columns[20] = c20; }
    public String getC21() { return columns[21]; }
    public void setC21(String c21) { columns[21] = c21; }
    public String getC22() { return columns[22]; }
    public void setC22(String c22) { columns[22] = c22; }
    public String getC23() { return columns[23]; }
    public void setC23(String c23) { columns[23] = c23; }
    public String getC24() { return columns[24]; }
    public void setC24(String c24) { columns[24] = c24; }
    public String getC25() { return columns[25]; }
    public void setC25(String c25) { columns[25] = c25; }
    public String getC26() { return columns[26]; }
    public void setC26(String c26) { columns[26] = c26; }
    public String getC27() { return columns[27]; }
    public void setC27(String c27) { columns[27] = c27; }
    public String getC28() { return columns[28]; }
    public void setC28(String c28) { columns[28] = c28; }
    public String getC29() { return columns[29]; }
    public void setC29(String c29) { columns[29] = c29; }
    public String getC30() { return columns[30]; }
    public void setC30(String c30) { columns[30] = c30; }
    public String getC31() { return columns[31]; }
    public void setC31(String c31) { columns[31] = c31; }
    public String getC32() { return columns[32]; }
    public void setC32(String c32) { columns[32] = c32; }
    public String getC33() { return columns[33]; }
    public void setC33(String c33) { columns[33] = c33; }
    public String getC34() { return columns[34]; }
    public void setC34(String c34) { columns[34] = c34; }
    public String getC35() { return columns[35]; }
    public void setC35(String c35) { columns[35] = c35; }
    public String getC36() { return columns[36]; }
    public void setC36(String c36) { columns[36] = c36; }
    public String getC37() { return columns[37]; }
    public void setC37(String c37) { columns[37] = c37; }
    public String getC38() { return columns[38]; }
    public void setC38(String c38) { columns[38] = c38; }
    public String getC39() { return columns[39]; }
    public void setC39(String c39) { columns[39] = c39; }
    public String getC40() { return columns[40]; }
    public void setC40(String c40) { columns[40] = c40; }
    public String getC41() { return columns[41]; }
    public void setC41(String c41) { columns[41] = c41; }
    public String getC42() { return columns[42]; }
    public void setC42(String c42) { columns[42] = c42; }
    public String getC43() { return columns[43]; }
    public void setC43(String c43) { columns[43] = c43; }
    public String getC44() { return columns[44]; }
    public void setC44(String c44) { columns[44] = c44; }
    public String getC45() { return columns[45]; }
    public void setC45(String c45) { columns[45] = c45; }
    public String getC46() { return columns[46]; }
    public void setC46(String c46) { columns[46] = c46; }
    public String getC47() { return columns[47]; }
    public void setC47(String c47) { columns[47] = c47; }
    public String getC48() { return columns[48]; }
    public void setC48(String c48) { columns[48] = c48; }
    public String getC49() { return columns[49]; }
    public void setC49(String c49) { columns[49] = c49; }
    public String getC50() { return columns[50]; }
    public void setC50(String c50) { columns[50] = c50; }
    public String getC51() { return columns[51]; }
    public void setC51(String c51) { columns[51] = c51; }
    public String getC52() { return columns[52]; }
    public void setC52(String c52) { columns[52] = c52; }
    public String getC53() { return columns[53]; }
    public void setC53(String c53) { columns[53] = c53; }
    public String getC54() { return columns[54]; }
    public void setC54(String c54) { columns[54] = c54; }
    public String getC55() { return columns[55]; }
    public void setC55(String c55) { columns[55] = c55; }
    public String getC56() { return columns[56]; }
    public void setC56(String c56) { columns[56] = c56; }
    public String getC57() { return columns[57]; }
    public void setC57(String c57) { columns[57] = c57; }
    public String getC58() { return columns[58]; }
    public void setC58(String c58) { columns[58] = c58; }
    public String getC59() { return columns[59]; }
    public void setC59(String c59) { columns[59] = c59; }
}
