package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A hospital of the consultation filter. Two of them are equal when their ids are, so a drop-down
 * adapter finds one by `new Hospital(id)`; the drop-down shows its toString, the name.
 */
@Getter
@NoArgsConstructor
public class Hospital implements Parcelable {
    private int id;
    private String hospitalName;

    public Hospital(int id, String hospitalName) {
        this.id = id;
        this.hospitalName = hospitalName;
    }

    public Hospital(int id) {
        this.id = id;
    }

    protected Hospital(Parcel in) {
        id = in.readInt();
        hospitalName = in.readString();
    }

    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel in) {
            return new Hospital(in);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Hospital && ((Hospital) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return hospitalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(hospitalName);
    }
}
