/*
 * Carries one treatment id between Android components through a Parcel. writeToParcel writes the
 * string, and the Parcel constructor reads it back in the same order, so the two must change
 * together if fields are added.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FreePay implements Parcelable {
    private String treatmentId;

    public String getTreatmentId() {
        return treatmentId;
    }

    protected FreePay(Parcel in) {
        treatmentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(treatmentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<FreePay> CREATOR = new Creator<FreePay>() {
        @Override
        public FreePay createFromParcel(Parcel in) {
            return new FreePay(in);
        }

        @Override
        public FreePay[] newArray(int size) {
            return new FreePay[size];
        }
    };
}
