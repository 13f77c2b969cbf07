/*
 * Holds a patient profile that Gson maps from JSON and that Android passes between components as a
 * Parcelable. Lombok generates the accessors, an empty constructor and an all-fields constructor.
 * writeToParcel flattens the fields into a Parcel, and the protected Parcel constructor rebuilds
 * them. CREATOR is how the platform reaches that constructor.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserInfoNoToken implements Parcelable {

    /**
     * Gson uses the lowercase key "patientname" for this field, and the other annotated fields
     * work the same way. Fields without the annotation keep their own names.
     */
    @SerializedName("patientname")
    private String patientName;
    private String sex;
    private String birthday;
    @SerializedName("idcard")
    private String idCard;
    private String idCardPhoto;
    @SerializedName("mobileimei")
    private String mobileImei;
    @SerializedName("areaid")
    private int areaId;
    private String area;
    private String address;
    private String jzCard;
    private String zyNo;
    private String nation;
    private String bloodType;
    private int weight;
    private int height;
    private int bmi;
    private String bodyType;
    private String nativePlace;
    private String imAccId;
    private String ybCard;
    private int authenticationState;
    private String hlzh;

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written, which fits the plain string and int
        // fields here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in one fixed sequence, and the Parcel constructor must read them back in
        // the same order and type. Adding or moving a field on only one side shifts every later
        // value, so a string slot would then be read as an int.
        dest.writeString(this.patientName);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeString(this.idCard);
        dest.writeString(this.idCardPhoto);
        dest.writeString(this.mobileImei);
        dest.writeInt(this.areaId);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.jzCard);
        dest.writeString(this.zyNo);
        dest.writeString(this.nation);
        dest.writeString(this.bloodType);
        dest.writeInt(this.weight);
        dest.writeInt(this.height);
        dest.writeInt(this.bmi);
        dest.writeString(this.bodyType);
        dest.writeString(this.nativePlace);
        dest.writeString(this.imAccId);
        dest.writeString(this.ybCard);
        dest.writeInt(this.authenticationState);
        dest.writeString(this.hlzh);
    }

    /**
     * Reads each value back in exactly the order writeToParcel wrote it, so the two methods must
     * always change together.
     */
    protected UserInfoNoToken(Parcel in) {
        this.patientName = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.idCard = in.readString();
        this.idCardPhoto = in.readString();
        this.mobileImei = in.readString();
        this.areaId = in.readInt();
        this.area = in.readString();
        this.address = in.readString();
        this.jzCard = in.readString();
        this.zyNo = in.readString();
        this.nation = in.readString();
        this.bloodType = in.readString();
        this.weight = in.readInt();
        this.height = in.readInt();
        this.bmi = in.readInt();
        this.bodyType = in.readString();
        this.nativePlace = in.readString();
        this.imAccId = in.readString();
        this.ybCard = in.readString();
        this.authenticationState = in.readInt();
        this.hlzh = in.readString();
    }

    /**
     * The platform finds this field by name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<UserInfoNoToken> CREATOR = new Creator<UserInfoNoToken>() {
        @Override
        public UserInfoNoToken createFromParcel(Parcel source) {
            return new UserInfoNoToken(source);
        }

        @Override
        public UserInfoNoToken[] newArray(int size) {
            // Only allocates an array of the given size with null slots; the elements are filled
            // in later.
            return new UserInfoNoToken[size];
        }
    };
}
