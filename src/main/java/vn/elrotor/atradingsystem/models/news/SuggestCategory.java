package vn.elrotor.atradingsystem.models.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * A suggested watch-list row (c0 id, c2 name, c4 rating, c5 rating count, c6 own rating) plus a
 * list view type (0 = category, 1 = "show more"). Not a StandardResModel subclass: its static
 * getStandardResModels returns ArrayList<SuggestCategory>, which could not hide the parent's.
 */
public class SuggestCategory implements Parcelable {
    private String c0;
    private String c2;
    private String c4;
    private String c5;
    private String c6;
    private int type;

    public SuggestCategory() {
    }

    private SuggestCategory(Parcel in) {
        c0 = in.readString();
        c2 = in.readString();
        c4 = in.readString();
        c5 = in.readString();
        c6 = in.readString();
        type = in.readInt();
    }

    /**
     * Empty list for an empty Data text; rows are read like StandardResModel rows, type 0.
     */
    public static ArrayList<SuggestCategory> getStandardResModels(String json) throws JSONException {
        ArrayList<SuggestCategory> categories = new ArrayList<>();
        for (StandardResModel row : StandardResModel.getStandardResModels(json)) {
            SuggestCategory category = new SuggestCategory();
            category.c0 = row.getC0();
            category.c2 = row.getC2();
            category.c4 = row.getC4();
            category.c5 = row.getC5();
            category.c6 = row.getC6();
            categories.add(category);
        }
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c0);
        dest.writeString(c2);
        dest.writeString(c4);
        dest.writeString(c5);
        dest.writeString(c6);
        dest.writeInt(type);
    }

    public static final Creator<SuggestCategory> CREATOR = new Creator<SuggestCategory>() {
        @Override
        public SuggestCategory createFromParcel(Parcel in) {
            return new SuggestCategory(in);
        }

        @Override
        public SuggestCategory[] newArray(int size) {
            return new SuggestCategory[size];
        }
    };

    public String getC0() {
        return c0;
    }

    public String getC2() {
        return c2;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public String getC4() {
        return c4;
    }

    public String getC5() {
        return c5;
    }

    public String getC6() {
        return c6;
    }

    public void setC6(String c6) {
        this.c6 = c6;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
