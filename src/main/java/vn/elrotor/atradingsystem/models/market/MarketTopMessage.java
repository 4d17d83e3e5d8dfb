package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Market message model
 */
@JsonObject
public class MarketTopMessage {
    /**
     * Without a name attribute, the field name itself is the JSON key. These capitalized names are
     * the wire format, and matching is case-sensitive.
     */
    @JsonField
    private String MsgTp;

    @JsonField
    private String MsgKey;

    @JsonField
    private String Exchange;

    /**
     * Data stays an unparsed string here.
     */
    @JsonField
    private String Data;

    /**
     * Constructor
    */
    public MarketTopMessage() {
        // Need to be public for JSON parse
    }

    /**
     * MsgTp field of message
     * @return
     */
    public String getMsgTp() {
        return MsgTp;
    }

    /**
     * Set MsgTp value
     * @param MsgTp
     */
    public void setMsgTp(String MsgTp) {
        this.MsgTp = MsgTp;
    }

    /**
     * Get MsgKey value
     * @return
     */
    public String getMsgKey() {
        return MsgKey;
    }

    /**
     * Set MsgKey value
     * @param MsgKey
     */
    public void setMsgKey(String MsgKey) {
        this.MsgKey = MsgKey;
    }

    /**
     * Get Exchange value
     * @return
     */
    public String getExchange() {
        return Exchange;
    }

    /**
     * Set Exchange value
     * @param exchange
     */
    public void setExchange(String exchange) {
        Exchange = exchange;
    }

    /**
     * Get Data value
     * Market data
     * @return
     */
    public String getData() {
        return Data;
    }

    /**
     * Set Data value
     * @param data
     */
    public void setData(String data) {
        Data = data;
    }

    /**
     * Json parse for Market Message string
     * @param message
     * @return
     * @throws Exception
     */
    public static MarketTopMessage getMarketTopMessage(String message) throws Exception {
        // This returns null when the top-level value is not a JSON object, and it throws on
        // malformed JSON. Unlike CandleChartModel, there is no empty-input check before parsing.
        return LoganSquare.parse(message, MarketTopMessage.class);
    }
}
