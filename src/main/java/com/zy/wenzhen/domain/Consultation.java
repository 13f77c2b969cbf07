/*
 * Holds one consultation record, with its doctor, hospital, department, position, patient, status,
 * timing, price and chat fields, so that it can be passed between Android components. Lombok
 * supplies the accessors and constructors, and the Parcelable members flatten every field into a
 * Parcel and rebuild it. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order.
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
public class Consultation implements Parcelable {
    private int id;
    private int treatmentId;
    private int doctorId;
    private String doctorName;
    private int hospitalId;
    private String hospitalName;
    private int departmentId;
    private String departmentName;
    private int positionId;
    private String positionName;
    private int patientId;
    private int status;
    private int consultType;
    private int consultApplyType;
    private String consultExplain;
    private long createTime;
    private long applyTime;
    private long updateTime;
    private long payTime;
    private long refundCreateDateTime;
    private long refundOverDateTime;
    private double price;
    private int contentType;
    private int chatNum;
    private String chatContent;
    private String photo;
    private String orderId;
    private String imAccount;
    private String doctorPhotoUrl;
    private String lastChatContent;
    private int unReadCount;

    /**
     * A Parcel stores no field names, only a sequence of values, so each read must match the type
     * and position of the write in writeToParcel. One out-of-place read shifts every later field.
     * String fields written as null come back as null.
     */
    protected Consultation(Parcel in) {
        id = in.readInt();
        treatmentId = in.readInt();
        doctorId = in.readInt();
        doctorName = in.readString();
        hospitalId = in.readInt();
        hospitalName = in.readString();
        departmentId = in.readInt();
        departmentName = in.readString();
        positionId = in.readInt();
        positionName = in.readString();
        patientId = in.readInt();
        status = in.readInt();
        consultType = in.readInt();
        consultApplyType = in.readInt();
        consultExplain = in.readString();
        createTime = in.readLong();
        applyTime = in.readLong();
        updateTime = in.readLong();
        payTime = in.readLong();
        refundCreateDateTime = in.readLong();
        refundOverDateTime = in.readLong();
        price = in.readDouble();
        contentType = in.readInt();
        chatNum = in.readInt();
        chatContent = in.readString();
        photo = in.readString();
        orderId = in.readString();
        imAccount = in.readString();
        doctorPhotoUrl = in.readString();
        lastChatContent = in.readString();
        unReadCount = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a Consultation
     * from a Parcel, so the field must keep that name.
     */
    public static final Creator<Consultation> CREATOR = new Creator<Consultation>() {
        @Override
        public Consultation createFromParcel(Parcel in) {
            return new Consultation(in);
        }

        @Override
        public Consultation[] newArray(int size) {
            // The array holds only null slots and is filled by the framework.
            return new Consultation[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Any new field must be written here and read in the constructor at the same position. The
     * flags argument does not affect the output.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(treatmentId);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeInt(hospitalId);
        dest.writeString(hospitalName);
        dest.writeInt(departmentId);
        dest.writeString(departmentName);
        dest.writeInt(positionId);
        dest.writeString(positionName);
        dest.writeInt(patientId);
        dest.writeInt(status);
        dest.writeInt(consultType);
        dest.writeInt(consultApplyType);
        dest.writeString(consultExplain);
        dest.writeLong(createTime);
        dest.writeLong(applyTime);
        dest.writeLong(updateTime);
        dest.writeLong(payTime);
        dest.writeLong(refundCreateDateTime);
        dest.writeLong(refundOverDateTime);
        // This is written as a double and read back with readDouble, so the price is restored with
        // its full precision.
        dest.writeDouble(price);
        dest.writeInt(contentType);
        dest.writeInt(chatNum);
        dest.writeString(chatContent);
        dest.writeString(photo);
        dest.writeString(orderId);
        dest.writeString(imAccount);
        dest.writeString(doctorPhotoUrl);
        dest.writeString(lastChatContent);
        // This is the last value written, and it must also be the last value read in the
        // constructor.
        dest.writeInt(unReadCount);
    }
}
