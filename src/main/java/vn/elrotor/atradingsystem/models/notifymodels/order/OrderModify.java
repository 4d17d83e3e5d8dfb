/*
 * Holds one order-modification message decoded from JSON, with one field per JSON key. Each field
 * name matches its key exactly, capital first letter included. The mapper reads and writes the
 * fields only through these getters and setters. getOrderModify is the entry point that turns a
 * JSON string into an instance.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderModify {
    String AcntNo;
    /**
     * The int and double fields stay 0 when their key is missing, so a real 0 cannot be told apart
     * from an absent value. The string fields stay null instead.
     */
    int NewOrdNo;
    double ModQty;
    String Note;
    String SubNo;
    String StkCd;
    int OrdNo;
    String Time;
    String ExOrdNo;
    double ModPrice;
    String MsgTp;
    String SellBuy;

    public OrderModify() {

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

    public int getNewOrdNo() {
        return NewOrdNo;
    }

    public void setNewOrdNo(int newOrdNo) {
        NewOrdNo = newOrdNo;
    }

    public String getExOrdNo() {
        return ExOrdNo;
    }

    public void setExOrdNo(String exOrdNo) {
        ExOrdNo = exOrdNo;
    }

    public double getModQty() {
        return ModQty;
    }

    public void setModQty(double modQty) {
        ModQty = modQty;
    }

    public double getModPrice() {
        return ModPrice;
    }

    public void setModPrice(double modPrice) {
        ModPrice = modPrice;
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
     * LoganSquare.parse reads the string through OrderModify$$JsonObjectMapper. The result is null
     * when the JSON is not an object, and malformed JSON raises an exception instead of returning
     * a partial instance.
     */
    public static OrderModify getOrderModify(String json) throws Exception {
        OrderModify message = LoganSquare.parse(json, OrderModify.class);
        return message;
    }
}
