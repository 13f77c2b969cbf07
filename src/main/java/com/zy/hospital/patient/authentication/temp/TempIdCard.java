/*
 * Parcelable holder for an ID card's address, number, image path, name, nation and sex, returned
 * by the OCR request and passed between activities. Lombok adds setters, equals/hashCode, toString
 * and a builder alongside the hand-written getters.
 */
package com.zy.hospital.patient.authentication.temp;

import android.os.Parcel;
import android.os.Parcelable;

@lombok.Data
@lombok.ToString
@lombok.Builder
public class TempIdCard implements Parcelable {

    private String address;
    private String idCard;
    private String image;
    private String name;
    private String nation;
    private String sex;

    public TempIdCard(String address, String idCard, String image, String name, String nation, String sex) {
        this.address = address;
        this.idCard = idCard;
        this.image = image;
        this.name = name;
        this.nation = nation;
        this.sex = sex;
    }

    public TempIdCard(){

    }

    public String getAddress() {
        return address;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(address);
        parcel.writeString(idCard);
        parcel.writeString(image);
        parcel.writeString(name);
        parcel.writeString(nation);
        parcel.writeString(sex);
    }

    protected TempIdCard(final Parcel parcel) {
        address = parcel.readString();
        idCard= parcel.readString();
        image = parcel.readString();
        name = parcel.readString();
        nation = parcel.readString();
        sex = parcel.readString();
    }

    /**
     * getParcelableExtra uses this to rebuild the card from an intent.
     */
    public static final Creator<TempIdCard> CREATOR = new Creator<TempIdCard>() {

        @Override
        public TempIdCard createFromParcel(final Parcel parcel) {
            return new TempIdCard(parcel);
        }

        @Override
        public TempIdCard[] newArray(final int size) {
            return new TempIdCard[size];
        }
    };
}
