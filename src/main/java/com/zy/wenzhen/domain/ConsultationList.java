/*
 * Wraps one page of Consultation results with first-page and last-page flags, and parcels it so
 * Android components can pass it between them. Lombok generates the accessors and constructors,
 * and the Parcel constructor mirrors writeToParcel field by field.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class ConsultationList implements Parcelable {
    private boolean isFirstPage;
    private boolean isLastPage;
    private List<Consultation> list = new ArrayList<>();

    protected ConsultationList(Parcel in) {
        // Booleans travel as single bytes, written as 1 or 0 in writeToParcel; any nonzero byte
        // reads back as true.
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        // Relies on Consultation.CREATOR to rebuild each element; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        list = in.createTypedArrayList(Consultation.CREATOR);
    }

    public static final Creator<ConsultationList> CREATOR = new Creator<ConsultationList>() {
        @Override
        public ConsultationList createFromParcel(Parcel in) {
            return new ConsultationList(in);
        }

        @Override
        public ConsultationList[] newArray(int size) {
            return new ConsultationList[size];
        }
    };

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
