/*
 * Holds one page of doctor results, with first-page and last-page flags and a total count, and is
 * parcelable as a whole. Its list is written and rebuilt element by element through Doctor's own
 * writeToParcel and CREATOR.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DoctorList implements Parcelable {

    private boolean isFirstPage;
    private boolean isLastPage;// 是否最后一页

    private int total;

    /**
     * Starts empty for the no-arg constructor; the Parcel constructor replaces it with a freshly
     * created list.
     */
    private List<Doctor> list = new ArrayList<>();

    protected DoctorList(Parcel in) {
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        total = in.readInt();
        // createTypedArrayList rebuilds each element through Doctor.CREATOR. It reads what
        // writeTypedList produced, so it must come after the two flag bytes and the total, in that
        // order.
        list = in.createTypedArrayList(Doctor.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFirstPage ? 1 : 0));
        dest.writeByte((byte) (isLastPage ? 1 : 0));
        dest.writeInt(total);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoctorList> CREATOR = new Creator<DoctorList>() {
        @Override
        public DoctorList createFromParcel(Parcel in) {
            return new DoctorList(in);
        }

        @Override
        public DoctorList[] newArray(int size) {
            return new DoctorList[size];
        }
    };
}
