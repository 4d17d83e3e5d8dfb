/*
 * Holds one OrderMatch message in seventeen fields named exactly like its JSON keys, most of them
 * in B/S pairs, with a getter and setter per field and a static parse helper.
 * OrderMatch$$JsonObjectMapper sets the fields through the setters and reads them through the
 * getters, so each accessor's name and type must match what that mapper calls.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.LoganSquare;

public class OrderMatch {
    String AcntNoB;
    String AcntNoS;
    String ExOrdNoB;
    String ExOrdNoS;
    String MsgTp;
    /**
     * MthPri and MthQty are doubles, so they keep fractions, and both read 0.0 when their key is
     * missing.
     */
    double MthPri;
    double MthQty;
    String Note;
    /**
     * OrdMthNoB and OrdMthNoS are strings and stay null when absent, while OrdNoB and OrdNoS below
     * are ints that fall back to 0.
     */
    String OrdMthNoB;
    String OrdMthNoS;
    int OrdNoB;
    int OrdNoS;
    /**
     * SellBuy is a single field, not a B/S pair, and is left null when its key is missing.
     */
    String SellBuy;
    String StkCd;
    String SubNoB;
    String SubNoS;
    String Time;

    public String getSellBuy() {
        return SellBuy;
    }

    public void setSellBuy(String sellBuy) {
        SellBuy = sellBuy;
    }

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getAcntNoB() {
        return AcntNoB;
    }

    public void setAcntNoB(String acntNoB) {
        AcntNoB = acntNoB;
    }

    public String getSubNoB() {
        return SubNoB;
    }

    public void setSubNoB(String subNoB) {
        SubNoB = subNoB;
    }

    public String getAcntNoS() {
        return AcntNoS;
    }

    public void setAcntNoS(String acntNoS) {
        AcntNoS = acntNoS;
    }

    public String getSubNoS() {
        return SubNoS;
    }

    public void setSubNoS(String subNoS) {
        SubNoS = subNoS;
    }

    public int getOrdNoB() {
        return OrdNoB;
    }

    public void setOrdNoB(int ordNoB) {
        OrdNoB = ordNoB;
    }

    public int getOrdNoS() {
        return OrdNoS;
    }

    public void setOrdNoS(int ordNoS) {
        OrdNoS = ordNoS;
    }

    public String getExOrdNoB() {
        return ExOrdNoB;
    }

    public void setExOrdNoB(String exOrdNoB) {
        ExOrdNoB = exOrdNoB;
    }

    public String getExOrdNoS() {
        return ExOrdNoS;
    }

    public void setExOrdNoS(String exOrdNoS) {
        ExOrdNoS = exOrdNoS;
    }

    public String getOrdMthNoB() {
        return OrdMthNoB;
    }

    public void setOrdMthNoB(String ordMthNoB) {
        OrdMthNoB = ordMthNoB;
    }

    public String getOrdMthNoS() {
        return OrdMthNoS;
    }

    public void setOrdMthNoS(String ordMthNoS) {
        OrdMthNoS = ordMthNoS;
    }

    public String getStkCd() {
        return StkCd;
    }

    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    public double getMthQty() {
        return MthQty;
    }

    public void setMthQty(double mthQty) {
        MthQty = mthQty;
    }

    public double getMthPri() {
        return MthPri;
    }

    public void setMthPri(double mthPri) {
        MthPri = mthPri;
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
     * Parses the whole string through LoganSquare; malformed JSON throws, and a top-level value
     * other than an object returns null.
     */
    public static OrderMatch getOrderMatch(String st
    ) throws Exception {
        return LoganSquare.parse(st, OrderMatch.class);
    }

}
