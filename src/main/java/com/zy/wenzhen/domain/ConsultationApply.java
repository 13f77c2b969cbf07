/*
 * Carries one payment record tied to a consultation application (payer, fee, order id, status) and
 * lets Android components pass it to each other as a Parcelable. Lombok supplies the accessors,
 * equality and both public constructors. The protected Parcel constructor and writeToParcel are a
 * matched pair, so they must keep the same field order and types.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class ConsultationApply implements Parcelable {
    private String address;
    private int bussinessId;
    private int bussinessType;
    private int id;
    private String orderId;
    private double payFee;
    private String payTime;
    private int payType;
    private String payer;
    private int payerId;
    private int status;

    /**
     * Android uses this factory to rebuild instances from a Parcel and to size arrays while
     * unparceling.
     */
    public static final Creator<ConsultationApply> CREATOR = new Creator<ConsultationApply>() {
        @Override
        public ConsultationApply createFromParcel(Parcel source) {
            return new ConsultationApply(source);
        }

        @Override
        public ConsultationApply[] newArray(int size) {
            return new ConsultationApply[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value, so an int could be read where a string was written.
     */
    protected ConsultationApply(Parcel in){
        address = in.readString();
        bussinessId = in.readInt();
        bussinessType = in.readInt();
        id= in.readInt();
        orderId = in.readString();
        payFee = in.readDouble();
        payTime = in.readString();
        payType = in.readInt();
        payer = in.readString();
        payerId =in.readInt();
        status =in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeInt(bussinessId);
        dest.writeInt(bussinessType);
        dest.writeInt(id);
        dest.writeString(orderId);
        dest.writeDouble(payFee);
        dest.writeString(payTime);
        dest.writeInt(payType);
        dest.writeString(payer);
        dest.writeInt(payerId);
        dest.writeInt(status);
    }


}
