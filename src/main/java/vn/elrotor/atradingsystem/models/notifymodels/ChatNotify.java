/*
 * Holds one chat notification as seven string fields whose names match the JSON keys. It builds
 * instances from JSON text through LoganSquare after first escaping raw line breaks inside string
 * values, and the escaping helper is shared with TextNotify.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

public class ChatNotify {
    public static final String TAG = ChatNotify.class.getSimpleName();
    String MsgTp;
    String Time;
    String MdmTp;
    String Sender;
    String Content;
    String ReadYN;
    String ReciverID;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getMdmTp() {
        return MdmTp;
    }

    public void setMdmTp(String mdmTp) {
        MdmTp = mdmTp;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getReadYN() {
        return ReadYN;
    }

    public void setReadYN(String readYN) {
        ReadYN = readYN;
    }

    public String getReciverID() {
        return ReciverID;
    }

    public void setReciverID(String reciverID) {
        ReciverID = reciverID;
    }

    public static final ChatNotify getChatNotify(String json) throws Exception {
        // Each line break (CR, LF or CRLF) inside a string value becomes the two characters
        // backslash and n, so it parses as a JSON escape; breaks between tokens stay whitespace. A
        // null json throws NullPointerException.
        json = escapeLineBreaksInStrings(json);
        return LoganSquare.parse(json, ChatNotify.class);
    }

    /**
     * Scans the text once, tracking whether it is inside a JSON string by toggling on each quote;
     * a backslash inside a string copies itself and the next character untouched, so the escaped
     * quote in "a\"b" does not end the string. Example: {"C":"x<CR><LF>y"} becomes {"C":"x\ny"}
     * with a literal backslash-n, and the CRLF pair collapses to one escape because i skips the
     * LF.
     */
    static String escapeLineBreaksInStrings(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString && (c == '\r' || c == '\n')) {
                sb.append("\\n");
                if (c == '\r' && i + 1 < json.length() && json.charAt(i + 1) == '\n') {
                    i++;
                }
                continue;
            }
            // The bound check means a backslash that is the very last character falls through and
            // is copied as it is.
            if (inString && c == '\\' && i + 1 < json.length()) {
                sb.append(c).append(json.charAt(++i));
                continue;
            }
            if (c == '"') {
                inString = !inString;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Applies the same escaping as getChatNotify and then parses a JSON array; the result is
     * copied into an ArrayList because parseList is declared to return only a List.
     */
    public static final ArrayList<ChatNotify> getChatNotifies(String json) throws Exception {
        json = escapeLineBreaksInStrings(json);
        List<ChatNotify> responseList = LoganSquare.parseList(json, ChatNotify.class);
        return new ArrayList<>(responseList);
    }
}
