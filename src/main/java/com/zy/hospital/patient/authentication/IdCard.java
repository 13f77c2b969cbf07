package com.zy.hospital.patient.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * Front-side fields of a recognised ID card, returned by ResultActivity under "idcard".
 */
@Builder
@AllArgsConstructor
public class IdCard implements Parcelable {

    private String name;
    private String sex;
    private String nation;
    private String number;
    /**
     * Local file path of the card photo.
     */
    private String frontImageFilePath;
    private String address;

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected IdCard(Parcel in) {
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        number = in.readString();
        frontImageFilePath = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(number);
        dest.writeString(frontImageFilePath);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdCard> CREATOR = new Creator<IdCard>() {
        @Override
        public IdCard createFromParcel(Parcel in) {
            return new IdCard(in);
        }

        @Override
        public IdCard[] newArray(int size) {
            return new IdCard[size];
        }
    };
}
