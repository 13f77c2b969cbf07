/*
 * Delivery address record for a patient that Android can pass between components as a Parcel;
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class AddressManage implements Parcelable {

    private int id;

    //患者ID
    private int patientId;

    //收货人
    private String consignee;

    //收货人手机号
    private String phoneNumber;

    //收货地址ID
    private int areaId;
    //收货地址
    private String areaName;

    //默认标志
    private boolean defaultFlag;

    //收货地址描述
    private String deliveryAddress;

    //收货地址详情
    private String deliveryAddressSub;

    public AddressManage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order alone
     * misreads every later field.
     */
    protected AddressManage(Parcel in) {
        id = in.readInt();
        patientId = in.readInt();
        consignee = in.readString();
        phoneNumber = in.readString();
        areaId = in.readInt();
        areaName = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 byte written for defaultFlag.
        defaultFlag = in.readByte() != 0;
        deliveryAddress = in.readString();
        deliveryAddressSub = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(patientId);
        dest.writeString(consignee);
        dest.writeString(phoneNumber);
        dest.writeInt(areaId);
        dest.writeString(areaName);
        dest.writeByte((byte) (defaultFlag ? 1 : 0));
        dest.writeString(deliveryAddress);
        dest.writeString(deliveryAddressSub);
    }

    /**
     * No special objects such as file descriptors are flattened, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<AddressManage> CREATOR = new Creator<AddressManage>() {
        @Override
        public AddressManage createFromParcel(Parcel in) {
            return new AddressManage(in);
        }

        @Override
        public AddressManage[] newArray(int size) {
            return new AddressManage[size];
        }
    };
}
