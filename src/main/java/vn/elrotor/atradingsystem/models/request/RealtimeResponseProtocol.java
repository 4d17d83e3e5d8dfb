/*
 * Plain mutable holder for one realtime response: three int counters and six string fields, each
 * read and written only through its own getter and setter, with no checks or conversion.
 */
package vn.elrotor.atradingsystem.models.request;

public class RealtimeResponseProtocol {
    private int RSeq;
    /**
     * SSeq and CSeq start at -1, so an unset value differs from a real zero; RSeq has no
     * initializer and starts at 0.
     */
    private int SSeq = -1;
    private int CSeq = -1;
    private String RTName;
    /**
     * Packet and the other string fields start as null until a setter is called.
     */
    private String Packet;
    private String Result;
    private String Code;
    private String Message;
    private String Data;

    public int getRSeq() {
        return RSeq;
    }

    public void setRSeq(int RSeq) {
        this.RSeq = RSeq;
    }

    public int getSSeq() {
        return SSeq;
    }

    public void setSSeq(int SSeq) {
        this.SSeq = SSeq;
    }

    public int getCSeq() {
        return CSeq;
    }

    public void setCSeq(int CSeq) {
        this.CSeq = CSeq;
    }

    public String getRTName() {
        return RTName;
    }

    public void setRTName(String RTName) {
        this.RTName = RTName;
    }

    public String getPacket() {
        return Packet;
    }

    public void setPacket(String packet) {
        Packet = packet;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
