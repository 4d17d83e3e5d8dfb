/*
 * Holds one message of the OrderPia kind, decoded from JSON. Its six string fields are named
 * exactly like the JSON keys. The mapper fills them through the setters, and getOrderPia wraps the
 * whole parse in one call.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderPia {
    /**
     * Each field stays null when its key is absent or holds JSON null.
     */
    String AcntNo;
    String SubNo;
    String StkCd;
    String TransDesc;
    String Time;
    String MsgTp;

    public OrderPia() {

    }

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getAcntNo() {
        return AcntNo;
    }

    public void setAcntNo(String acntNo) {
        AcntNo = acntNo;
    }

    public String getSubNo() {
        return SubNo;
    }

    public void setSubNo(String subNo) {
        SubNo = subNo;
    }

    public String getStkCd() {
        return StkCd;
    }

    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTransDesc() {
        return TransDesc;
    }

    public void setTransDesc(String transDesc) {
        TransDesc = transDesc;
    }

    /**
     * Uses OrderPia$$JsonObjectMapper, so the result is null when the JSON is not an object, and
     * malformed input throws.
     */
    public static OrderPia getOrderPia(String json) throws Exception {
        OrderPia message = LoganSquare.parse(json, OrderPia.class);
        return message;
    }
}
