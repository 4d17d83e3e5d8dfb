/*
 * Holds one favourite-group record as string fields named after its JSON keys, and parses it from
 * JSON through LoganSquare.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.LoganSquare;

public class FavGroupItem {
    String MsgTp;
    String Time;
    String UserID;
    String FavID;
    String FavNm;
    String FavNM;

    public String getMsgTp() {
        return MsgTp;
    }

    public void setMsgTp(String msgTp) {
        MsgTp = msgTp;
    }

    public String getFavID() {
        return FavID;
    }

    public void setFavID(String favID) {
        FavID = favID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * Prefers FavNM and falls back to FavNm. setFavNm writes both, so the two differ only when a
     * field is assigned directly from within this package.
     */
    public String getFavNm() {
        return FavNM != null ? FavNM : FavNm;
    }

    public void setFavNm(String favNm) {
        FavNm = favNm;
        this.FavNM = favNm;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public static FavGroupItem getFavGroupItem(String json) throws Exception {
        return LoganSquare.parse(json, FavGroupItem.class);
    }
}
