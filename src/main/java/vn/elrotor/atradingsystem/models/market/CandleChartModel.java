package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.realm.RealmObject;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Model for Candle chart data
 */
@JsonObject
public class CandleChartModel extends RealmObject {
    /**
     * The JSON keys c0 to c9 are the wire names. A field may be renamed freely, but the name
     * attribute must stay, because the mapper matches on these same keys.
     */
    @JsonField(name = "c0")
    String tradingDate;

    @JsonField(name = "c1")
    String stockCode;

    @JsonField(name = "c2")
    String messageType;

    @JsonField(name = "c3")
    String messageKey;

    /**
     * Prices and totals are held as float, and the mapper narrows each double it reads. Values
     * above about seven significant digits are rounded: 123456789 is stored as 123456792.
     */
    @JsonField(name = "c4")
    float lowPrice;

    @JsonField(name = "c5")
    float highPrice;

    @JsonField(name = "c6")
    float openPrice;

    @JsonField(name = "c7")
    float closePrice;

    @JsonField(name = "c8")
    float totalTradingVolume;

    @JsonField(name = "c9")
    float totalTradingValue;

    /**
     * Constructor
     */
    public CandleChartModel () {
        // Empty for JSON parse
    }

    /**
     * Get tradingDate value
     * @return
     */
    public String getTradingDate() {
        // Fields are package-private and read through getters, and the mapper only ever goes
        // through these accessors.
        return tradingDate;
    }

    /**
     * Set tradingDate value
     * @param tradingDate
     */
    public void setTradingDate(String tradingDate) {
        this.tradingDate = tradingDate;
    }

    /**
     * Get stockCode value
     * @return
     */
    public String getStockCode() {
        return stockCode;
    }

    /**
     * Setting stockCode value
     * @param stockCode
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * Get messageType (data type)
     * @return
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Setting messageType (data type)
     * @param messageType
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Get MessageKey value
     * @return
     */
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Setting MessageKey value
     * @param messageKey
     */
    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * Get lowPrice value
     * @return
     */
    public float getLowPrice() {
        return lowPrice;
    }

    /**
     * Setting lowPrice value
     * @param lowPrice
     */
    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    /**
     * Get highPrice value
     * @return
     */
    public float getHighPrice() {
        return highPrice;
    }

    /**
     * Setting highPrice value
     * @param highPrice
     */
    public void setHighPrice(float highPrice) {
        this.highPrice = highPrice;
    }

    /**
     * Getting openPrice value
     * @return
     */
    public float getOpenPrice() {
        return openPrice;
    }

    /**
     * Seting openPrice value
     * @param openPrice
     */
    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * Get closePrice value
     * @return
     */
    public float getClosePrice() {
        return closePrice;
    }

    /**
     * Set closePrice value
     * @param closePrice
     */
    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * Get totalTradingVolume value
     * @return
     */
    public float getTotalTradingVolume() {
        return totalTradingVolume;
    }

    /**
     * Set totalTradingVolume value
     * @param totalTradingVolume
     */
    public void setTotalTradingVolume(float totalTradingVolume) {
        this.totalTradingVolume = totalTradingVolume;
    }

    /**
     * Get totalTradingValue value
     * @return
     */
    public float getTotalTradingValue() {
        return totalTradingValue;
    }

    /**
     * Seting totalTradingValue value
     * @param totalTradingValue
     */
    public void setTotalTradingValue(float totalTradingValue) {
        this.totalTradingValue = totalTradingValue;
    }

    /**
     * Parse candle chart data list from a JSON message
     * @param message
     * @return
     * @throws Exception
     */
    public static ArrayList<CandleChartModel> getCandleChartDatas(String message) throws Exception {
        // Input rejected by StringUtils.isNullString gives a new empty list instead of a parse
        // error, so callers never receive null from this method.
        if(StringUtils.isNullString(message))
            return new ArrayList<>();

        // The message must hold a top-level JSON array, and malformed JSON throws out of this
        // method. Any array element that is not an object comes back as null from the mapper. The
        // result is copied into an ArrayList to match the return type.
        return new ArrayList<>(LoganSquare.parseList(message, CandleChartModel.class));
    }
}
