/*
 * Holds one doctor's profile record and lets Android pass it between components by flattening it
 * into a Parcel and rebuilding it. Lombok generates the accessors, equals, hashCode, toString and
 * the no-argument and all-argument constructors. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR is the entry point Android uses to
 * rebuild instances. Any field added or removed must change both methods at the same position.
 */
package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The Lombok all-argument constructor takes its parameters in field declaration order, so
 * reordering the fields below changes that constructor's signature for every caller.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HuizhenDoctorInfo implements Parcelable {

  private int id;
  private String email;//邮箱
  private String phoneNum;//电话
  private String doctorName;//姓名
  private String type;
  private String idcard;
  private long birthday;
  private String sex;
  private int departmentId;//科室
  private int hospitalId;//医院
  private String description;//个人信息
  private String photo;//头像
  private double amt;
  private String status;
  private int roleGruopId;
  private String isRecommend;
  private int position;//职位
  private float avgScore;
  private long lastLoginTime;
  private String skilledField;//专长领域
  private double expertAmt;
  private double doctorAmt;
  private double doctorManagerAmt;
  private String hospitalName;
  private String hospitalDescription;
  private String isIndependentlyFee;//是否独立收费
  private String departmentName;//科室名称
  private String positionName;//职位名称
  private int evaluateCount;
  private int orderCount;
  private String token;
  private String sig;
  private String neteaseToken;
  private String isTestAccount;
  private String phoneType;
  private long editDate;
  private String doctorcertno;
  private String doctorcertid;
  private boolean signature;
  private String signatureURI;
  private int occupationType;
  private String occupationName;
  private int consultants;
  private String authenticationreason;
  private String authenticationSubmitDate;
  private int authenticationState;


  /**
   * Called only through CREATOR; each read must match the type and position of the matching write,
   * or every later field is shifted and read as garbage.
   */
  protected HuizhenDoctorInfo(Parcel in) {
    id = in.readInt();
    email = in.readString();
    phoneNum = in.readString();
    doctorName = in.readString();
    type = in.readString();
    idcard = in.readString();
    birthday = in.readLong();
    sex = in.readString();
    departmentId = in.readInt();
    hospitalId = in.readInt();
    description = in.readString();
    photo = in.readString();
    amt = in.readDouble();
    status = in.readString();
    roleGruopId = in.readInt();
    isRecommend = in.readString();
    position = in.readInt();
    // Must stay a float read to match writeFloat; reading a double here would consume extra bytes
    // and misalign every following field.
    avgScore = in.readFloat();
    lastLoginTime = in.readLong();
    skilledField = in.readString();
    expertAmt = in.readDouble();
    doctorAmt = in.readDouble();
    doctorManagerAmt = in.readDouble();
    hospitalName = in.readString();
    hospitalDescription = in.readString();
    isIndependentlyFee = in.readString();
    departmentName = in.readString();
    positionName = in.readString();
    evaluateCount = in.readInt();
    orderCount = in.readInt();
    token = in.readString();
    sig = in.readString();
    neteaseToken = in.readString();
    isTestAccount = in.readString();
    phoneType = in.readString();
    editDate = in.readLong();
    doctorcertno = in.readString();
    doctorcertid = in.readString();
    // The boolean travels as one byte; any nonzero byte reads back as true, so a written 1 becomes
    // true and 0 becomes false.
    signature = in.readByte() != 0;
    signatureURI = in.readString();
    occupationType = in.readInt();
    occupationName = in.readString();
    consultants = in.readInt();
    authenticationreason = in.readString();
    authenticationSubmitDate = in.readString();
    authenticationState = in.readInt();
  }

  /**
   * The flags argument is ignored; every field is written the same way. String fields may be null,
   * since Parcel writeString accepts null and readString returns it back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(email);
    dest.writeString(phoneNum);
    dest.writeString(doctorName);
    dest.writeString(type);
    dest.writeString(idcard);
    dest.writeLong(birthday);
    dest.writeString(sex);
    dest.writeInt(departmentId);
    dest.writeInt(hospitalId);
    dest.writeString(description);
    dest.writeString(photo);
    dest.writeDouble(amt);
    dest.writeString(status);
    dest.writeInt(roleGruopId);
    dest.writeString(isRecommend);
    dest.writeInt(position);
    dest.writeFloat(avgScore);
    dest.writeLong(lastLoginTime);
    dest.writeString(skilledField);
    dest.writeDouble(expertAmt);
    dest.writeDouble(doctorAmt);
    dest.writeDouble(doctorManagerAmt);
    dest.writeString(hospitalName);
    dest.writeString(hospitalDescription);
    dest.writeString(isIndependentlyFee);
    dest.writeString(departmentName);
    dest.writeString(positionName);
    dest.writeInt(evaluateCount);
    dest.writeInt(orderCount);
    dest.writeString(token);
    dest.writeString(sig);
    dest.writeString(neteaseToken);
    dest.writeString(isTestAccount);
    dest.writeString(phoneType);
    dest.writeLong(editDate);
    dest.writeString(doctorcertno);
    dest.writeString(doctorcertid);
    // Encodes the flag as 1 or 0 to pair with the byte read in the Parcel constructor.
    dest.writeByte((byte) (signature ? 1 : 0));
    dest.writeString(signatureURI);
    dest.writeInt(occupationType);
    dest.writeString(occupationName);
    dest.writeInt(consultants);
    dest.writeString(authenticationreason);
    dest.writeString(authenticationSubmitDate);
    dest.writeInt(authenticationState);
  }

  /**
   * Zero declares that the flattened form holds no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android locates this field by reflection under the exact name CREATOR, so it must stay public,
   * static and final.
   */
  public static final Creator<HuizhenDoctorInfo> CREATOR = new Creator<HuizhenDoctorInfo>() {
    @Override
    public HuizhenDoctorInfo createFromParcel(Parcel in) {
      // Delegates to the Parcel constructor, which consumes the fields in written order.
      return new HuizhenDoctorInfo(in);
    }

    @Override
    public HuizhenDoctorInfo[] newArray(int size) {
      // Returns an array of the given size filled with nulls, which Android then populates when
      // unparceling an array of these records.
      return new HuizhenDoctorInfo[size];
    }
  };
}
