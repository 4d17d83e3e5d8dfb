/*
 * Holds one favourite group of a user. Its mapper fills it from compact JSON, and it can also be
 * written to and read from an Android Parcel. It carries two extra values that the mapper ignores:
 * a row type, ITEM_TYPE or LATEST_ITEM_TYPE, and a checked flag. After a round trip through a
 * Parcel, userID and existsFlag are null, type is 0 and isChecked is false.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class UserFavorite implements Parcelable{
    public static final String TAG = UserFavorite.class.getSimpleName();
    public static final int ITEM_TYPE = 0;
    /**
     * Defined relative to ITEM_TYPE so the two row types stay distinct, 0 and 1.
     */
    public static final int LATEST_ITEM_TYPE = ITEM_TYPE + 1;

    private String userID;

    private int groupID;

    private String groupName;

    private String existsFlag;
    private int type;
    private boolean isChecked;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExistsFlag() {
        return existsFlag;
    }

    public void setExistsFlag(String existsFlag) {
        this.existsFlag = existsFlag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public static UserFavorite getUserFavorite(String json) throws Exception {
        Log.d(TAG, json);
        return LoganSquare.parse(json, UserFavorite.class);
    }

    /**
     * When StringUtils.isNullString(json) holds, this returns a new empty ArrayList instead of
     * parsing, so callers can iterate the result without a null check in that case.
     */
    public static List<UserFavorite> getUserFavorites(String json) throws Exception {
        if (StringUtils.isNullString(json)) return new ArrayList<>();
        return LoganSquare.parseList(json, UserFavorite.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the group ID and name are parcelled
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupID);
        dest.writeString(groupName);
    }

    public static final Creator<UserFavorite> CREATOR = new Creator<UserFavorite>() {
        @Override
        public UserFavorite createFromParcel(Parcel in) {
            return new UserFavorite(in);
        }

        @Override
        public UserFavorite[] newArray(int size) {
            return new UserFavorite[size];
        }
    };

    public UserFavorite() {
    }

    /**
     * Reads in the same order writeToParcel wrote, the int before the string; changing one order
     * without the other would misread the parcel.
     */
    private UserFavorite(Parcel in) {
        groupID = in.readInt();
        groupName = in.readString();
    }
}
