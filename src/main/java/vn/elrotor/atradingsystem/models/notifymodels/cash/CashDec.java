/*
 * Holds eight values taken from one JSON object: seven strings and a double amount. getCashDec
 * builds an instance from JSON text through LoganSquare and the CashDec mapper. Until a setter or
 * a parse fills them, the strings stay null and Amt stays 0.0.
 */
package vn.elrotor.atradingsystem.models.notifymodels.cash;

import com.bluelinelabs.logansquare.LoganSquare;

public class CashDec {
    String AcntNo;

    double Amt;

    String MsgTp;

    String Note;

    String SubNo;

    String Time;

    String TransDesc;

    String TransID;

    public String getMsgTp ()
    {
        return MsgTp;
    }

    public void setMsgTp (String MsgTp)
    {
        this.MsgTp = MsgTp;
    }

    public String getAcntNo ()
    {
        return AcntNo;
    }

    public void setAcntNo (String AcntNo)
    {
        this.AcntNo = AcntNo;
    }

    public String getSubNo ()
    {
        return SubNo;
    }

    public void setSubNo (String SubNo)
    {
        this.SubNo = SubNo;
    }



    public String getTransID ()
    {
        return TransID;
    }

    public void setTransID (String TransID)
    {
        this.TransID = TransID;
    }

    public String getTransDesc ()
    {
        return TransDesc;
    }

    public void setTransDesc (String TransDesc)
    {
        this.TransDesc = TransDesc;
    }

    public double getAmt ()
    {
        return Amt;
    }

    public void setAmt (double Amt)
    {
        this.Amt = Amt;
    }

    public String getTime ()
    {
        return Time;
    }

    public void setTime (String Time)
    {
        this.Time = Time;
    }

    public String getNote ()
    {
        return Note;
    }

    public void setNote (String Note)
    {
        this.Note = Note;
    }


    /**
     * Malformed JSON makes LoganSquare throw. A JSON value that is not an object makes the mapper
     * return null, so callers must check the result for null.
     */
    public static CashDec getCashDec(String body) throws Exception {
        CashDec cashDec = LoganSquare.parse(body, CashDec.class);
        return cashDec;
    }
}
