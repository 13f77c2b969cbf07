package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A department of the consultation filter. Two of them are equal when their ids are, so a drop-down
 * adapter finds one by `new Department(id)`; the drop-down shows its toString, the name.
 */
@Getter
@NoArgsConstructor
public class Department implements Parcelable {
    private int id;
    private String departmentName;

    public Department(int id, String departmentName) {
        this.id = id;
        this.departmentName = departmentName;
    }

    public Department(int id) {
        this.id = id;
    }

    protected Department(Parcel in) {
        id = in.readInt();
        departmentName = in.readString();
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Department && ((Department) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return departmentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(departmentName);
    }
}
