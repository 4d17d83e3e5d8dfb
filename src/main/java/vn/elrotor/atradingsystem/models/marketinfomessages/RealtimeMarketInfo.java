/*
 * Carries a message type and its payload as text. getRealtimeMarketInfo turns an org.json
 * JSONObject into this form by serialising it with toString and parsing the result again through
 * LoganSquare.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.LoganSquare;

import org.json.JSONObject;

public class RealtimeMarketInfo {

    private String MsgTp;

    private String Data;

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public static RealtimeMarketInfo getRealtimeMarketInfo(JSONObject object) throws Exception {
        return LoganSquare.parse(object.toString(), RealtimeMarketInfo.class);
    }
}
