/*
 * Wraps one page of Apply records together with flags saying whether it is the first and the last
 * page, and makes the whole page Parcelable. The two flags are written as single bytes and the
 * list as a typed list, and the Parcel constructor reads them back in the same order.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ApplyList implements Parcelable {
    private boolean isFirstPage;
    private boolean isLastPage;
    /**
     * Starts as an empty list so a default-constructed page never returns null from getList; the
     * other constructors replace it.
     */
    private List<Apply> list = new ArrayList<>();

    public ApplyList() {
    }

    public ApplyList(boolean isFirstPage, boolean isLastPage, List<Apply> list) {
        this.isFirstPage = isFirstPage;
        this.isLastPage = isLastPage;
        this.list = list;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    protected ApplyList(Parcel in) {
        // A byte of 0 means false; any nonzero byte reads as true, matching the 1/0 written below.
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        // Rebuilds each element through Apply.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        list = in.createTypedArrayList(Apply.CREATOR);
    }

    public static final Creator<ApplyList> CREATOR = new Creator<ApplyList>() {
        @Override
        public ApplyList createFromParcel(Parcel in) {
            return new ApplyList(in);
        }

        @Override
        public ApplyList[] newArray(int size) {
            return new ApplyList[size];
        }
    };

    public List<Apply> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFirstPage ? 1 : 0));
        dest.writeByte((byte) (isLastPage ? 1 : 0));
        dest.writeTypedList(list);
    }
}
