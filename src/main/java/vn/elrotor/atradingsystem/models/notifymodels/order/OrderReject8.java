/*
 * Holds one order-reject notification and turns a JSON string into an instance through LoganSquare
 * and the mapper class generated for it.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderReject8 {
    /**
     * The fields keep the capitalised JSON key names; the strings stay null until they are set.
     */
    String MsgTp,AcntNo,SubNo,Time,Note,SellBuy;
    /**
     * These primitive ints start at 0, so a key missing from the JSON can't be told apart from a
     * zero value.
     */
    int OrdNo,OrgOrdNo,RejectType;
    String StkCd;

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

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getSellBuy() {
        return SellBuy;
    }

    public void setSellBuy(String sellBuy) {
        SellBuy = sellBuy;
    }

    public int getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(int ordNo) {
        OrdNo = ordNo;
    }

    public int getOrgOrdNo() {
        return OrgOrdNo;
    }

    public void setOrgOrdNo(int orgOrdNo) {
        OrgOrdNo = orgOrdNo;
    }

    public int getRejectType() {
        return RejectType;
    }

    public void setRejectType(int rejectType) {
        RejectType = rejectType;
    }
    /**
     * Returns null when the top-level JSON value is not an object, as the mapper's parse does;
     * malformed JSON throws instead.
     */
    public static OrderReject8 getOrderReject8(String data) throws Exception {
        return LoganSquare.parse(data,OrderReject8.class);
    }
}
