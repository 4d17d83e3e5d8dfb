/*
 * Holds one order-rejection message decoded from JSON. Its fields are named exactly like the JSON
 * keys, including the two ints OrdNo and PreOrdNo. The mapper fills the fields through the
 * setters. getOrderReject turns a JSON string into an instance.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderReject {
    String AcntNo;
    /**
     * Both int fields stay 0 when their key is missing, so 0 also stands for a value that was
     * never sent.
     */
    int PreOrdNo;
    int OrdNo;
    String Note;
    String SubNo;
    /**
     * Null when the message carries no RejReason key or the key holds JSON null.
     */
    String RejReason;
    String StkCd;
    String Time;
    String ExOrdNo;
    String MsgTp;
    String SellBuy;


    public OrderReject() {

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

    public String getRejReason() {
        return RejReason;
    }

    public void setRejReason(String rejReason) {
        RejReason = rejReason;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getPreOrdNo() {
        return PreOrdNo;
    }

    public void setPreOrdNo(int preOrdNo) {
        PreOrdNo = preOrdNo;
    }

    /**
     * Delegates to OrderReject$$JsonObjectMapper through LoganSquare. Input that is not an object
     * gives null, and malformed JSON throws.
     */
    public static OrderReject getOrderReject(String json) throws Exception {
        OrderReject message = LoganSquare.parse(json, OrderReject.class);
        return message;
    }
}
