package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * Model for detail market data
 */
@JsonObject
public class MarketTopMessageData {
    /**
     * Each field name is its JSON key, matched case-sensitively. Renaming a field changes the
     * accepted format.
     */
    @JsonField
    private String MsgKey;

    @JsonField
    private String ExCode; //Exchange Name

    @JsonField
    private String StkCd; //Stock Code

    /**
     * Numeric fields default to 0 when a key is absent or not numeric, so a 0 here cannot be told
     * apart from missing data.
     */
    @JsonField
    private double CE; //Ceiling price

    @JsonField
    private double FL; //Floor price

    @JsonField
    private double REF;

    @JsonField
    private double CurrPri; //Current price

    @JsonField
    private double OpenPri; //Open price

    @JsonField
    private double ClosePri; //Close price

    @JsonField
    private double HighPri; //Hight price

    @JsonField
    private double TradVol; //Trading Volume

    @JsonField
    private double ChgVal; //Change value

    @JsonField
    private double ChgRatio; //Change ratio

    /**
     * Unlike the other figures, TradVal is kept as text. A numeric JSON value such as 1500000 is
     * stored as "1500000", with no float rounding.
     */
    @JsonField
    private String TradVal; //Trading value

    /**
     * Get MsgKey value of Message
     * @return
     */
    public String getMsgKey() {
        return MsgKey;
    }

    /**
     * Set MsgKey value
     * @param msgKey
     */
    public void setMsgKey(String msgKey) {
        MsgKey = msgKey;
    }

    /**
     * Get message Exchange value
     * @return
     */
    public String getExCode() {
        return ExCode;
    }

    /**
     * Set exchange code
     * @param exCode
     */
    public void setExCode(String exCode) {
        ExCode = exCode;
    }

    /**
     * Get stock code
     * @return
     */
    public String getStkCd() {
        return StkCd;
    }

    /**
     * Set Stock code
     * @param stkCd
     */
    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    /**
     * Get Ceiling price value
     * @return
     */
    public double getCE() {
        return CE;
    }

    /**
     * Set ceiling price
     * @param CE
     */
    public void setCE(double CE) {
        this.CE = CE;
    }

    /**
     * Get Floor price value
     * @return
     */
    public double getFL() {
        return FL;
    }

    /**
     * Set Floor price
     * @param FL
     */
    public void setFL(double FL) {
        this.FL = FL;
    }

    /**
     * Get REF value
     * @return
     */
    public double getREF() {
        return REF;
    }

    /**
     * Set REF value
     * @param REF
     */
    public void setREF(double REF) {
        this.REF = REF;
    }

    /**
     * Get current price value
     * @return
     */
    public double getCurrPri() {
        return CurrPri;
    }

    /**
     * Set Current price
     * @param currPri
     */
    public void setCurrPri(double currPri) {
        CurrPri = currPri;
    }

    /**
     * Get Open Price value
     * @return
     */
    public double getOpenPri() {
        return OpenPri;
    }

    /**
     * Set open price
     * @param openPri
     */
    public void setOpenPri(double openPri) {
        OpenPri = openPri;
    }

    /**
     * Get ClosePrice value
     * @return
     */
    public double getClosePri() {
        return ClosePri;
    }

    /**
     * Set ClosePri value
     * @param closePri
     */
    public void setClosePri(double closePri) {
        ClosePri = closePri;
    }

    /**
     * Get HighPri value
     * @return
     */
    public double getHighPri() {
        return HighPri;
    }

    /**
     * Set HighPri value
     * @param highPri
     */
    public void setHighPri(double highPri) {
        HighPri = highPri;
    }

    /**
     * Get TradVol value
     * @return
     */
    public double getTradVol() {
        return TradVol;
    }

    /**
     * Set TradVol value
     * @param tradVol
     */
    public void setTradVol(double tradVol) {
        TradVol = tradVol;
    }

    /**
     * Get ChgVal value
     * @return
     */
    public double getChgVal() {
        return ChgVal;
    }

    /**
     * SetChgVal value
     * @param chgVal
     */
    public void setChgVal(double chgVal) {
        ChgVal = chgVal;
    }

    /**
     * Get ChgRatio value
     * @return
     */
    public double getChgRatio() {
        return ChgRatio;
    }

    /**
     * Set ChgRatio value
     * @param chgRatio
     */
    public void setChgRatio(double chgRatio) {
        ChgRatio = chgRatio;
    }

    /**
     * Get TradVal value
     * @return
     */
    public String getTradVal() {
        return TradVal;
    }

    /**
     * Set TradVal value
     * @param tradVal
     */
    public void setTradVal(String tradVal) {
        TradVal = tradVal;
    }

    /**
     * Json parse for Market Message Data string
     * @param message
     * @return
     * @throws Exception
     */
    public static ArrayList<MarketTopMessageData> getMarketTopMessageDatas(String message) throws Exception {
        // The message must be a top-level JSON array. There is no empty-input guard here, so empty
        // or malformed input throws. Non-object elements come back as null from the mapper.
        return new ArrayList<>(LoganSquare.parseList(message, MarketTopMessageData.class));
    }
}
