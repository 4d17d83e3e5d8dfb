/*
 * Holds one favourite entry as five string fields named after their JSON keys. The accessors are
 * used by its JSON mapper, and a static helper parses a single JSON object through LoganSquare.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.LoganSquare;

public class FavItem {
    String Time;
    String MsgTp;
    String UserID;
    String FavID;
    String StkCd;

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

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getFavID() {
        return FavID;
    }

    public void setFavID(String favID) {
        FavID = favID;
    }

    public String getStkCd() {
        return StkCd;
    }

    public void setStkCd(String stkCd) {
        StkCd = stkCd;
    }

    public static FavItem getFavItem(String json) throws Exception {
        return LoganSquare.parse(json, FavItem.class);
    }
}
