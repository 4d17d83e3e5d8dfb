/*
 * Holds one stock notification with a nullable quantity and parses a JSON string into it through
 * LoganSquare and the StkDec mapper.
 */
package vn.elrotor.atradingsystem.models.notifymodels.stock;

import com.bluelinelabs.logansquare.LoganSquare;

public class StkDec {
    /**
     * Boxed, so a missing or JSON-null quantity stays null; callers must check before unboxing.
     */
    Double Qty;
    String MsgTp,AcntNo,SubNo,TransID,TransDesc,Time,Note;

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

    public String getTransID() {
        return TransID;
    }

    public void setTransID(String transID) {
        TransID = transID;
    }

    public String getTransDesc() {
        return TransDesc;
    }

    public void setTransDesc(String transDesc) {
        TransDesc = transDesc;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }
    /**
     * Parses data with the StkDec mapper; a top-level value that is not an object gives null, and
     * malformed input throws.
     */
    public static StkDec getStkInc (String data) throws Exception{
        return LoganSquare.parse(data,StkDec.class);
    }
}
