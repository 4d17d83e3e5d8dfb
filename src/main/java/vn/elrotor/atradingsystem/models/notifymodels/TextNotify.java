/*
 * Holds one text notification as seven string fields named after their JSON keys, and parses it
 * from JSON after passing the text through ChatNotify's line-break escaping.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.LoganSquare;

public class TextNotify {
    /**
     * Evaluates to the simple class name, "TextNotify".
     */
    public static final String TAG = TextNotify.class.getSimpleName();

    /**
     * The field names are capitalised to match the JSON keys; the mapper reads and writes them
     * through the getters and setters, not directly.
     */
    String MsgTp;
    String Level;
    String Sender;
    String Title;
    String Content;
    String ReadYN;
    String Time;

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public static final TextNotify getTextNotify(String json) throws Exception {
        // Same escaping as ChatNotify: each line break inside a string value becomes backslash-n,
        // so multi-line Content parses. A null json throws NullPointerException.
        json = ChatNotify.escapeLineBreaksInStrings(json);
        return LoganSquare.parse(json, TextNotify.class);
    }

}
