/*
 * Carries one OrderAdv message in nine fields named exactly like its JSON keys, with accessors for
 * each and a static parse helper. OrderAdv$$JsonObjectMapper fills the fields through these
 * setters, so each setter's name and type must stay in step with it.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderAdv {
    String AcntNo;
    /**
     * AdvOrdNo and OrdNo default to 0 when their key is absent, so a stored 0 can't be told apart
     * from a missing number.
     */
    int AdvOrdNo;
    String MsgTp;
    String Note;
    int OrdNo;
    String ProcTp;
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

    public int getAdvOrdNo() {
        return AdvOrdNo;
    }

    public void setAdvOrdNo(int advOrdNo) {
        AdvOrdNo = advOrdNo;
    }

    public int getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(int ordNo) {
        OrdNo = ordNo;
    }

    public String getStkCd() {
        return StkCd;
    }

    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    public String getProcTp() {
        return ProcTp;
    }

    public void setProcTp(String procTp) {
        ProcTp = procTp;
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
     * LoganSquare.parse finds the mapper for OrderAdv and reads the whole string; a top-level
     * value that is not an object yields null.
     */
    public static OrderAdv getOrderAdv(String st
    ) throws Exception {
        return LoganSquare.parse(st, OrderAdv.class);
    }
}
