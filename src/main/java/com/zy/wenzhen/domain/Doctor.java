/*
 * Holds one doctor record and lets Android pass it between components inside a Parcel. Lombok
 * generates the accessors, equals, hashCode, toString and both constructors. The Parcel
 * constructor and writeToParcel form a matched pair: the constructor reads each value back in the
 * exact order writeToParcel wrote it. CREATOR is the hook Android uses to rebuild an instance from
 * those bytes.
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
public class Doctor implements Parcelable {
    private int age;
    private int authenticationState;
    private double basicPrice;
    private int birthday;
    private int departmentId;
    private String departmentName;
    private String email;
    private int hospitalId;
    private String hospitalName;
    private int id;
    private String imAccount;
    private String intro;
    private int isChating;
    private int isFinishPatient;
    private int level;
    private String mobile;
    private String name;
    private String photo;
    private int positionId;
    private String positionName;
    private String qrcode;
    private String sex;
    private int signStatus;
    private int signingStatus;
    private String skilledField;
    private String status;
    private int treatmentId;
    private String type;
    private int useStatus;
    private int whetherChat;
    private Long addTime;

    /**
     * Parcel values carry no names, so each read must match the type and position of its write.
     * Adding, removing or reordering a field on only one side shifts every later read and corrupts
     * the rest of the object.
     */
    protected Doctor(Parcel in) {
        age = in.readInt();
        authenticationState = in.readInt();
        basicPrice = in.readDouble();
        birthday = in.readInt();
        departmentId = in.readInt();
        departmentName = in.readString();
        email = in.readString();
        hospitalId = in.readInt();
        hospitalName = in.readString();
        id = in.readInt();
        imAccount = in.readString();
        intro = in.readString();
        isChating = in.readInt();
        isFinishPatient = in.readInt();
        level = in.readInt();
        mobile = in.readString();
        name = in.readString();
        photo = in.readString();
        positionId = in.readInt();
        positionName = in.readString();
        qrcode = in.readString();
        sex = in.readString();
        signStatus = in.readInt();
        signingStatus = in.readInt();
        skilledField = in.readString();
        status = in.readString();
        treatmentId = in.readInt();
        type = in.readString();
        useStatus = in.readInt();
        whetherChat = in.readInt();
        // a leading flag marks whether addTime was present
        addTime = in.readByte() != 0 ? in.readLong() : null;
    }

    /**
     * The flags argument is ignored, so every field is written the same way regardless of the
     * write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeInt(authenticationState);
        // basicPrice is the only double in the record, so this writeDouble must stay paired with
        // the readDouble in the same slot of the constructor.
        dest.writeDouble(basicPrice);
        dest.writeInt(birthday);
        dest.writeInt(departmentId);
        dest.writeString(departmentName);
        dest.writeString(email);
        dest.writeInt(hospitalId);
        dest.writeString(hospitalName);
        dest.writeInt(id);
        dest.writeString(imAccount);
        dest.writeString(intro);
        dest.writeInt(isChating);
        dest.writeInt(isFinishPatient);
        dest.writeInt(level);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeInt(positionId);
        dest.writeString(positionName);
        dest.writeString(qrcode);
        dest.writeString(sex);
        dest.writeInt(signStatus);
        dest.writeInt(signingStatus);
        dest.writeString(skilledField);
        dest.writeString(status);
        dest.writeInt(treatmentId);
        dest.writeString(type);
        dest.writeInt(useStatus);
        dest.writeInt(whetherChat);
        // addTime is a boxed Long and may be null, so a byte flag comes before it: 1 means
        // present, 0 means absent. The long itself follows only when the flag is 1. For example, a
        // null addTime writes just the single byte 0, and the constructor then skips readLong and
        // sets the field back to null.
        dest.writeByte((byte) (addTime == null ? 0 : 1));
        if (addTime != null) {
            dest.writeLong(addTime);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by its name when unmarshalling. createFromParcel hands the
     * parcel to the protected constructor, and newArray lets typed lists and arrays of Doctor be
     * allocated, as DoctorList does.
     */
    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel in) {
            return new Doctor(in);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
