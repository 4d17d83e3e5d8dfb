/*
 * Holds one new-order message decoded from JSON, with fields named exactly like the JSON keys. The
 * fields are set through the setters by the mapper. getOrderNew turns a JSON string into an
 * instance in one call.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderNew {
    String AcntNo;
    /**
     * Stays 0 when the key is missing, and the mapper still writes it out as 0.
     */
    int OrdNo;
    String Note;
    String SubNo;
    String StkCd;
    String Time;
    String ExOrdNo;
    String MsgTp;
    String SellBuy;

    public OrderNew() {

    }

    public String getSellBuy() {
        return SellBuy;
    }

    public void setSellBuy(String sellBuy) {
        SellBuy = sellBuy;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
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

    public int getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(int ordNo) {
        OrdNo = ordNo;
    }

    public String getExOrdNo() {
        return ExOrdNo;
    }

    public void setExOrdNo(String exOrdNo) {
        ExOrdNo = exOrdNo;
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


    /**
     * Parsing goes through OrderNew$$JsonObjectMapper. It returns null for JSON that is not an
     * object, and throws on malformed input.
     */
    public static OrderNew getOrderNew(String json) throws Exception {
        OrderNew message = LoganSquare.parse(json, OrderNew.class);
        return message;
    }
}
