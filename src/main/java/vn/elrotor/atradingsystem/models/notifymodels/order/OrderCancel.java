/*
 * Holds one OrderCancel message in eleven fields named like its JSON keys, with a getter and
 * setter for each and a static helper that parses a JSON string into an instance. Values arrive
 * only through the setters, called by OrderCancel$$JsonObjectMapper or by callers; nothing here
 * checks them.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderCancel {
    String AcntNo;
    /**
     * A double, so fractional quantities survive parsing; it is 0.0 when the key is missing.
     */
    double CnlQty;
    String ExOrdNo;
    String MsgTp;
    /**
     * NewOrdNo and OrdNo default to 0 when their key is absent or its value is not numeric.
     */
    int NewOrdNo;
    String Note;
    int OrdNo;
    String SellBuy;
    String StkCd;
    String SubNo;
    String Time;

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

    public double getCnlQty() {
        return CnlQty;
    }

    public void setCnlQty(double cnlQty) {
        CnlQty = cnlQty;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getStkCd() {
        return StkCd;
    }

    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    /**
     * Lets parser errors from malformed JSON propagate, and returns null if the top-level value is
     * not an object.
     */
    public static OrderCancel getOrderCancel(String st
    ) throws Exception {
        return LoganSquare.parse(st, OrderCancel.class);
    }

}
