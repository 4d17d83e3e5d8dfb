/*
 * Carries one text entry with an int value that can be packed into an Android Parcel and rebuilt
 * through CREATOR.
 */
package vn.elrotor.atradingsystem.models.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleSelectionModel implements Parcelable {
    public String content;
    public int selectedValue;

    public static final Creator<SingleSelectionModel> CREATOR = new Creator<SingleSelectionModel>() {
        @Override
        public SingleSelectionModel createFromParcel(Parcel in) {
            return new SingleSelectionModel(in);
        }

        @Override
        public SingleSelectionModel[] newArray(int size) {
            return new SingleSelectionModel[size];
        }
    };

    public SingleSelectionModel() {

    }

    /**
     * Reads content first and selectedValue second, the same order writeToParcel writes them.
     * Changing the order on one side without the other mixes up the values.
     */
    private SingleSelectionModel(Parcel in) {
        this.content = in.readString();
        this.selectedValue = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns zero because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.selectedValue);
    }
}
