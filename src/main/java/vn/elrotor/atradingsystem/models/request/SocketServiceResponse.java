/*
 * Mutable holder for one socket service reply: numbered f0 to f6 fields plus optionalKey and
 * messageType, all strings, each reached only through its own plain getter and setter.
 */
package vn.elrotor.atradingsystem.models.request;

public class SocketServiceResponse {
    private String f0TransId;
    private String f1ClientSeq;
    private String f2Packet;
    private String f3Data;
    private String f4Code;
    private String f5Message;
    /**
     * f6Result is the only field with a default, "0"; every other field stays null until set, so
     * readers can always expect a non-null result unless a caller passes null to setF6Result.
     */
    private String f6Result = "0";
    /**
     * optionalKey and messageType sit outside the numbered f0 to f6 sequence.
     */
    private String optionalKey;
    private String messageType;
    
    public String getOptionalKey() {
        return optionalKey;
    }
    
    public void setOptionalKey(String optionalKey) {
        this.optionalKey = optionalKey;
    }
    
    public String getF0TransId() {
        return f0TransId;
    }
    
    public void setF0TransId(String f0TransId) {
        this.f0TransId = f0TransId;
    }
    
    public String getF1ClientSeq() {
        return f1ClientSeq;
    }
    
    public void setF1ClientSeq(String f1ClientSeq) {
        this.f1ClientSeq = f1ClientSeq;
    }
    
    public String getF2Packet() {
        return f2Packet;
    }
    
    public void setF2Packet(String f2Packet) {
        this.f2Packet = f2Packet;
    }
    
    public String getF3Data() {
        return f3Data;
    }
    
    public void setF3Data(String f3Data) {
        this.f3Data = f3Data;
    }
    
    public String getF4Code() {
        return f4Code;
    }
    
    public void setF4Code(String f4Code) {
        this.f4Code = f4Code;
    }
    
    public String getF5Message() {
        return f5Message;
    }
    
    public void setF5Message(String f5Message) {
        this.f5Message = f5Message;
    }
    
    public String getF6Result() {
        return f6Result;
    }
    
    public void setF6Result(String f6Result) {
        this.f6Result = f6Result;
    }
    
    public String getMessageType() {
        return messageType;
    }
    
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
