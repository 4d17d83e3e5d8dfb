/*
 * Stores one account record in Realm, keyed by account number, mostly as string fields. The same
 * object passes between screens as a Parcelable, copies itself through clone, and is parsed from
 * JSON by the generated SubAccountInfo$$JsonObjectMapper. The Parcel form carries all 24 string
 * fields in a fixed order, but not lastActionTime, while JSON carries only five fields.
 * getSubAccountList is the entry point that turns a JSON array into a list of these records.
 */
package vn.elrotor.atradingsystem.models.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class SubAccountInfo extends RealmObject implements Parcelable, Cloneable {

    /**
     * Holds the name of the primary key field as a string, so it must change together with the
     * field name below.
     */
    public static final String PRIMARY_KEY_NAME = "_01AcntNo";
    /**
     * Names the public lastActionTime field and must stay equal to it.
     */
    public static final String SORTED_KEY_NAME = "lastActionTime";

    /**
     * Realm uses this value as the unique key, so two records with the same account number refer
     * to the same stored row.
     */
    @PrimaryKey
    private String _01AcntNo; // số tài khoản
    private String _02SubNo; // số tiểu khoản
    private String _03AcntNm;
    private String _04SubNm;
    private String _05IsOwnAcnt; // là tài khoản chính hay không
    private String _06BuyOrderYN; // có được giao dịch tậu mua hay không
    private String _07SellOrderYN; // có được giao dịch bán hay không
    private String _08CashWdrYN; // có được rút tiền mặt ra ngoài hay không
    private String _09CashTransYN; // có được chuyển khoản tiền mặt ra ngoài hay không
    private String _10StockWdrYN; // có được rút chứng khoán ra ngoài hay không
    private String _11StockTransYN; // có được chyển khoản chứng khoán ra ngoài hay không
    private String _12PIAYN; // tiểu khoản có được sử dụng đối ứng pool hay không
    private String _13MorgtYN; // có được cho vay sử dụng thế chấp chứng khoán hay không
    private String _14MarginYN; // có giao dịch margin hay không
    private String _15RgtExeYN; // có giao dịch thực hiện quyền mua hay không

    private String _17TradingKey;

    private String _18ActStatus; // cờ trạng thái tài khoản

    private String _19AcntType; // cờ phân biệt tài khoản
    private String _20ActTradType;

    private String _21BrkMgnID; // Mã bán hàng
    private String _22BrkMgnBrch; // Mã chi nhánh
    private String _23BrkMgnAgc;
    private String _24TradingFee; // cờ lưu ký phải trả
    private String bankCd;

    /**
     * Not written to the Parcel or to JSON, so a copy rebuilt from either has 0 here.
     */
    public long lastActionTime;

    public SubAccountInfo() {
        // Records built by the JSON mapper also go through this constructor, so they keep this
        // bankCd, because JSON never sets it.
        bankCd = "0000";
    }

    public String get_20ActTradType() {
        return _20ActTradType;
    }

    public void set_20ActTradType(String _20ActTradType) {
        this._20ActTradType = _20ActTradType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value shifts by one. The
     * default bankCd set first is overwritten by the last readString.
     */
    private SubAccountInfo(Parcel in) {
        bankCd = "0000";
        _01AcntNo = in.readString();
        _02SubNo = in.readString();
        _03AcntNm = in.readString();
        _04SubNm = in.readString();
        _05IsOwnAcnt = in.readString();
        _06BuyOrderYN = in.readString();
        _07SellOrderYN = in.readString();
        _08CashWdrYN = in.readString();
        _09CashTransYN = in.readString();
        _10StockWdrYN = in.readString();
        _11StockTransYN = in.readString();
        _12PIAYN = in.readString();
        _13MorgtYN = in.readString();
        _14MarginYN = in.readString();
        _15RgtExeYN = in.readString();
        _17TradingKey = in.readString();
        _18ActStatus = in.readString();
        _19AcntType = in.readString();
        _20ActTradType = in.readString();
        _21BrkMgnID = in.readString();
        _22BrkMgnBrch = in.readString();
        _23BrkMgnAgc = in.readString();
        _24TradingFee = in.readString();
        bankCd = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_01AcntNo);
        dest.writeString(_02SubNo);
        dest.writeString(_03AcntNm);
        dest.writeString(_04SubNm);
        dest.writeString(_05IsOwnAcnt);
        dest.writeString(_06BuyOrderYN);
        dest.writeString(_07SellOrderYN);
        dest.writeString(_08CashWdrYN);
        dest.writeString(_09CashTransYN);
        dest.writeString(_10StockWdrYN);
        dest.writeString(_11StockTransYN);
        dest.writeString(_12PIAYN);
        dest.writeString(_13MorgtYN);
        dest.writeString(_14MarginYN);
        dest.writeString(_15RgtExeYN);
        dest.writeString(_17TradingKey);
        dest.writeString(_18ActStatus);
        dest.writeString(_19AcntType);
        dest.writeString(_20ActTradType);
        dest.writeString(_21BrkMgnID);
        dest.writeString(_22BrkMgnBrch);
        dest.writeString(_23BrkMgnAgc);
        dest.writeString(_24TradingFee);
        dest.writeString(bankCd);

    }

    @Override
    public SubAccountInfo clone() {
        SubAccountInfo cloned = null;
        try {
            cloned = (SubAccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e);
        }
        return cloned;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, which it does through the
     * private Parcel constructor.
     */
    public static final Creator<SubAccountInfo> CREATOR = new Creator<SubAccountInfo>() {
        @Override
        public SubAccountInfo createFromParcel(Parcel in) {
            return new SubAccountInfo(in);
        }

        @Override
        public SubAccountInfo[] newArray(int size) {
            return new SubAccountInfo[size];
        }
    };

    public String get_01AcntNo() {
        return _01AcntNo;
    }

    public void set_01AcntNo(String _01AcntNo) {
        this._01AcntNo = _01AcntNo;
    }

    public String get_02SubNo() {
        return _02SubNo;
    }

    public void set_02SubNo(String _02SubNo) {
        this._02SubNo = _02SubNo;
    }

    public String get_03AcntNm() {
        return _03AcntNm;
    }

    public void set_03AcntNm(String _03AcntNm) {
        this._03AcntNm = _03AcntNm;
    }

    public String get_04SubNm() {
        return _04SubNm;
    }

    public void set_04SubNm(String _04SubNm) {
        this._04SubNm = _04SubNm;
    }

    public String get_05IsOwnAcnt() {
        return _05IsOwnAcnt;
    }

    public void set_05IsOwnAcnt(String _05IsOwnAcnt) {
        this._05IsOwnAcnt = _05IsOwnAcnt;
    }


    public String get_06BuyOrderYN() {
        return _06BuyOrderYN;
    }

    public void set_06BuyOrderYN(String _06BuyOrderYN) {
        this._06BuyOrderYN = _06BuyOrderYN;
    }

    public String get_07SellOrderYN() {
        return _07SellOrderYN;
    }

    public void set_07SellOrderYN(String _07SellOrderYN) {
        this._07SellOrderYN = _07SellOrderYN;
    }

    public String get_08CashWdrYN() {
        return _08CashWdrYN;
    }

    public void set_08CashWdrYN(String _08CashWdrYN) {
        this._08CashWdrYN = _08CashWdrYN;
    }

    public String get_09CashTransYN() {
        return _09CashTransYN;
    }

    public void set_09CashTransYN(String _09CashTransYN) {
        this._09CashTransYN = _09CashTransYN;
    }

    public String get_10StockWdrYN() {
        return _10StockWdrYN;
    }

    public void set_10StockWdrYN(String _10StockWdrYN) {
        this._10StockWdrYN = _10StockWdrYN;
    }

    public String get_11StockTransYN() {
        return _11StockTransYN;
    }

    public void set_11StockTransYN(String _11StockTransYN) {
        this._11StockTransYN = _11StockTransYN;
    }

    public String get_12PIAYN() {
        return _12PIAYN;
    }

    public void set_12PIAYN(String _12PIAYN) {
        this._12PIAYN = _12PIAYN;
    }

    public String get_13MorgtYN() {
        return _13MorgtYN;
    }

    public void set_13MorgtYN(String _13MorgtYN) {
        this._13MorgtYN = _13MorgtYN;
    }

    public String get_14MarginYN() {
        return _14MarginYN;
    }

    public void set_14MarginYN(String _14MarginYN) {
        this._14MarginYN = _14MarginYN;
    }

    public String get_15RgtExeYN() {
        return _15RgtExeYN;
    }

    public void set_15RgtExeYN(String _15RgtExeYN) {
        this._15RgtExeYN = _15RgtExeYN;
    }

    public String get_17TradingKey() {
        return _17TradingKey;
    }

    public void set_17TradingKey(String _17TradingKey) {
        this._17TradingKey = _17TradingKey;
    }

    public String get_18ActStatus() {
        return _18ActStatus;
    }

    public void set_18ActStatus(String _18ActStatus) {
        this._18ActStatus = _18ActStatus;
    }

    public String get_19AcntType() {
        return _19AcntType;
    }

    public void set_19AcntType(String _19AcntType) {
        this._19AcntType = _19AcntType;
    }

    public String get_21BrkMgnID() {
        return _21BrkMgnID;
    }

    public void set_21BrkMgnID(String _21BrkMgnID) {
        this._21BrkMgnID = _21BrkMgnID;
    }

    public String get_22BrkMgnBrch() {
        return _22BrkMgnBrch;
    }

    public void set_22BrkMgnBrch(String _22BrkMgnBrch) {
        this._22BrkMgnBrch = _22BrkMgnBrch;
    }

    public String get_23BrkMgnAgc() {
        return _23BrkMgnAgc;
    }

    public void set_23BrkMgnAgc(String _23BrkMgnAgc) {
        this._23BrkMgnAgc = _23BrkMgnAgc;
    }

    public String get_24TradingFee() {
        return _24TradingFee;
    }

    public void set_24TradingFee(String _24TradingFee) {
        this._24TradingFee = _24TradingFee;
    }

    /**
     * Defaults to the value set in the constructors, since neither JSON nor a setter call is
     * needed for it to have one.
     */
    public String getBankCd() {
        return bankCd;
    }

    public void setBankCd(String bankCd) {
        this.bankCd = bankCd;
    }

    /**
     * When StringUtils.isNullString flags the input, this returns an empty list; otherwise
     * LoganSquare parses a JSON array with the generated mapper, and any parse error is thrown to
     * the caller. For example, [{"c0":"A1","c1":"01"}] gives one record with account number A1 and
     * sub number 01, the other fields null and bankCd at its default. The result is copied into a
     * new ArrayList to give the declared return type.
     */
    public static ArrayList<SubAccountInfo> getSubAccountList(String json) throws Exception {
        if (StringUtils.isNullString(json)) {
            return new ArrayList<>();
        }

        return new ArrayList<>(LoganSquare.parseList(json, SubAccountInfo.class));
    }



}
