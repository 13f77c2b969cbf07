/*
 * Combines the paging data inherited from PageData with one page of TransferTreatment records. It
 * extends PageData's parcelling by writing the record list after the parent's fields.
 */
package com.zy.zhuanzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zy.common.entity.PageData;

import java.util.ArrayList;
import java.util.List;

public class TransferTreatmentList extends PageData {
    /**
     * Starts empty, so a default instance returns a non-null list; setList or unparcelling a null
     * list can make it null.
     */
    private List<TransferTreatment> list = new ArrayList<>();


    public TransferTreatmentList() {
        super();
    }

    public List<TransferTreatment> getList() {
        return list;
    }

    public void setList(List<TransferTreatment> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first and the list follows, and the Parcel constructor reads them
        // in that same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    protected TransferTreatmentList(Parcel in) {
        super(in);
        // Reads each element back through TransferTreatment's CREATOR, matching writeTypedList.
        this.list = in.createTypedArrayList(TransferTreatment.CREATOR);
    }

    public static final Parcelable.Creator<TransferTreatmentList> CREATOR = new Parcelable.Creator<TransferTreatmentList>() {
        @Override
        public TransferTreatmentList createFromParcel(Parcel source) {
            return new TransferTreatmentList(source);
        }

        @Override
        public TransferTreatmentList[] newArray(int size) {
            return new TransferTreatmentList[size];
        }
    };
}
