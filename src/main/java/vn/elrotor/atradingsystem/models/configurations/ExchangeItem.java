/*
 * Exchange item that can be passed between Android components as a Parcel. Its JSON form is
 * handled by a separate mapper.
 */
package vn.elrotor.atradingsystem.models.configurations;

import android.os.Parcel;
import android.os.Parcelable;

import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * Parcelable exchange item; only title, icon and class_name are parcelled.
 */
public class ExchangeItem implements Parcelable {
    public StandardResModel eventObj;
    public String title;
    public String icon;
    public String class_name;
    public String type = "";

    public ExchangeItem() {
    }

    /**
     * The reads must match the write order in writeToParcel. An unparcelled item has eventObj
     * null, and type is "" because the field initialiser still runs.
     */
    private ExchangeItem(Parcel in) {
        title = in.readString();
        icon = in.readString();
        class_name = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(icon);
        parcel.writeString(class_name);
    }

    public static final Creator<ExchangeItem> CREATOR = new Creator<ExchangeItem>() {
        @Override
        public ExchangeItem createFromParcel(Parcel in) {
            return new ExchangeItem(in);
        }

        @Override
        public ExchangeItem[] newArray(int size) {
            return new ExchangeItem[size];
        }
    };
}
