/*
 * Status code and message pair that can be passed as a Parcel; Lombok supplies accessors plus
 * no-argument and all-argument constructors.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AliPay implements Parcelable {

    //状态码
    private int status;
    //描述
    private String message;

    /**
     * Reads status then message, the same order writeToParcel writes them; the two must stay in
     * step.
     */
    protected AliPay(Parcel in) {
        status = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AliPay> CREATOR = new Creator<AliPay>() {
        @Override
        public AliPay createFromParcel(Parcel in) {
            return new AliPay(in);
        }

        @Override
        public AliPay[] newArray(int size) {
            return new AliPay[size];
        }
    };
}
