/*
 * Holds the eight values of one order message in plain fields named exactly like the JSON keys,
 * with a getter and setter for each, and a static helper that builds an instance from a JSON
 * string through LoganSquare.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class MSSOrder {
    String AcntNo;
    String MsgTp;
    String Note;
    /**
     * Stays 0 when the JSON has no OrdNo key, or a value that can't be read as an int.
     */
    int OrdNo;
    String SellBuy;
    String StkCd;
    String SubNo;
    String Time;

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

    public int getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(int ordNo) {
        OrdNo = ordNo;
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

    /**
     * Throws on malformed JSON, and returns null when the text's top-level value is not an object.
     */
    public static MSSOrder getMSSOrder(String st) throws Exception {
        return LoganSquare.parse(st, MSSOrder.class);
    }
}
