/*
 * Plain holder for a system message of four string fields, each null until set, filled from JSON
 * through LoganSquare and its generated mapper.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.LoganSquare;

public class SystemMessage {
    String MsgTp;
    String Message;
    String Code;
    String ClientSeq;

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getClientSeq() {
        return ClientSeq;
    }

    public void setClientSeq(String clientSeq) {
        ClientSeq = clientSeq;
    }

    /**
     * Returns null when the top-level JSON value is not an object; a key missing from the JSON
     * leaves its field null.
     */
    public static SystemMessage getSystemMessage(String jsonMes) throws Exception {
        return LoganSquare.parse(jsonMes, SystemMessage.class);
    }
}
