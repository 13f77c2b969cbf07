/*
 * Holds one user's account, identity, card, body-measurement and chat details as a Lombok bean
 * that Android can carry between components inside a Parcel. writeToParcel writes every field in
 * one fixed sequence, and the Parcel constructor reads them back in exactly that sequence. CREATOR
 * hands that constructor to the framework. The write list and the read list must stay in step: if
 * a field is added, removed or moved in only one of them, every later value is read into the wrong
 * field.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode and a no-argument constructor, and the
 * all-arguments constructor takes the fields in declaration order, so reordering the fields also
 * changes that constructor's parameter order.
 */
@Data
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class UserInfo implements Parcelable {
    /**
     * id
     */
    private int id;
    /**
     * 手机号
     */
    private String loginName;
    /**
     * 姓名
     */
    private String patientName;
    private String token;
    /**
     * 网易聊天token
     */
    private String neteaseToken;
    /**
     * 性别
     */
    private String sex;
    /**
     * 出生日期
     */
    private String birthday;
    /**
     * 身份证号
     */
    private String idCard;
    /**
     * 头像地址
     */
    private String photoUrl;
    /**
     * 手机设备编号
     */
    private String mobileImei;
    /**
     * 地址码
     */
    private int areaId;
    /**
     * 区域名称
     */
    private String area;
    /**
     * 联系地址
     */
    private String address;
    /**
     * 门诊卡号
     */
    private String jzCard;
    /**
     * 住院号
     */
    private String zyNo;
    /**
     * 民族
     */
    private String nation;
    /**
     * 血型
     */
    private String bloodType;
    /**
     * 体重
     */
    private double weight;
    /**
     * 身高
     */
    private double height;
    /**
     * BMI
     */
    private double bmi;
    /**
     * 体型
     */
    private String bodyType;
    /**
     * 籍贯
     */
    private String nativePlace;
    /**
     * 网易im云信Id
     */
    private String imAccId;
    /**
     * 头像
     */
    private String photo;
    /**
     * 医保卡
     */
    private String ybCard;

    /**
     * 门诊卡纪录 记录当前账号多少张就诊卡
     */
    private int jzCount;

    /**
     * 认证状态
     */
    private int authenticationState;

    /**
     * 互联网中心编号
     */
    private String hlzh;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which also records null, so a null field comes back as
        // null instead of an empty string.
        dest.writeInt(this.id);
        dest.writeString(this.loginName);
        dest.writeString(this.patientName);
        dest.writeString(this.token);
        dest.writeString(this.neteaseToken);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeString(this.idCard);
        dest.writeString(this.photoUrl);
        dest.writeString(this.mobileImei);
        // areaId sits between strings as an int, so the reader must call readInt at this same
        // position.
        dest.writeInt(this.areaId);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.jzCard);
        dest.writeString(this.zyNo);
        dest.writeString(this.nation);
        dest.writeString(this.bloodType);
        // The three doubles are written back to back, and the constructor reads them with
        // readDouble in the same weight, height, bmi order.
        dest.writeDouble(this.weight);
        dest.writeDouble(this.height);
        dest.writeDouble(this.bmi);
        dest.writeString(this.bodyType);
        dest.writeString(this.nativePlace);
        dest.writeString(this.imAccId);
        dest.writeString(this.photo);
        dest.writeString(this.ybCard);
        dest.writeInt(this.jzCount);
        dest.writeInt(this.authenticationState);
        // hlzh is written last; a new field should be appended after it here and read after it in
        // the constructor.
        dest.writeString(this.hlzh);
    }

    /**
     * Mirrors writeToParcel one line for one line, since a Parcel carries no field names and only
     * position links a value to its field.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.loginName = in.readString();
        this.patientName = in.readString();
        this.token = in.readString();
        this.neteaseToken = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.idCard = in.readString();
        this.photoUrl = in.readString();
        this.mobileImei = in.readString();
        this.areaId = in.readInt();
        this.area = in.readString();
        this.address = in.readString();
        this.jzCard = in.readString();
        this.zyNo = in.readString();
        this.nation = in.readString();
        this.bloodType = in.readString();
        this.weight = in.readDouble();
        this.height = in.readDouble();
        this.bmi = in.readDouble();
        this.bodyType = in.readString();
        this.nativePlace = in.readString();
        this.imAccId = in.readString();
        this.photo = in.readString();
        this.ybCard = in.readString();
        this.jzCount = in.readInt();
        this.authenticationState = in.readInt();
        this.hlzh = in.readString();
    }

    /**
     * Android looks up this exact static CREATOR field when it unparcels the class; newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
