/*
 * Holds one doctor record and carries it between Android components as a Parcelable. Values come
 * in through the all-fields constructor or the setters and go out through the getters.
 * writeToParcel flattens every field into a Parcel in one fixed sequence, and CREATOR rebuilds the
 * object through the protected Parcel constructor, which reads the same sequence back. Those two
 * methods must always list the same fields, with the same types, in the same order. Lombok's @Data
 * adds equals, hashCode and toString over these fields.
 */
package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * property:医生
 */
@Data

public class HuizhenDoctor implements Parcelable {

    private int id;
    private String phoneNum;
    private String doctorName;
    private String type;
    private String idcard;
    private String birthday;
    private String sex;
    private int departmentId;
    private int hospitalId;
    private String description;
    private String photo;
    private double amt;
    private String status;
    private int roleGruopId;
    private String isRecommend;
    private int position;
    private float avgScore;
    private String lastLoginTime;
    private String skilledField;
    private double expertAmt;
    private double doctorAmt;
    private double doctorManagerAmt;
    private String hospitalName;
    private String hospitalDescription;
    private String departmentName;
    private String positionName;
    private int evaluateCount;
    private int orderCount;
    private String isIndependentlyFee;//独立开单医生：y/n
    private String sig;//网易im token_id
    private boolean isVideo;//是否有视频开单权限
    private boolean isAudio;
    private String neteaseToken;
    private String phoneType;//android/iOS/Web
    private String email;
    private boolean signature;//是否有电子签名
    private String signatureURI;//签名路径
    private int authenticationState;//认证状态
    /**
     * The listed values are distinct powers of two, so a combined value splits only one way, e.g.
     * 6 = 2 + 4 or 24 = 8 + 16; this class stores the int as given and does no masking or checking
     * itself.
     */
    private int occupationType;//1=查看 2=开单 4=咨询 8=查看资料 16=查看手机号
    private String occupationName ;//系统身份类型名称
    /**
     * Kept as a long and sent with writeLong/readLong, so the full 64-bit value survives a round
     * trip; it defaults to 0 when not set.
     */
    private long authenticationSubmitDate ;//认证申请提交时间
    private String authenticationreason;//认证拒绝原因
    private int consultants ;//咨询医生数量

    /**
     * The setters are plain assignments with no validation, so null strings, negative ids and
     * negative amounts are accepted as is. Null strings also survive parcelling, because
     * Parcel.writeString accepts null and readString then returns null.
     */
    public void setAmt(double amt) {
        this.amt = amt;
    }

    /**
     * The field is named isAudio and the parameter audio, so the assignment needs no "this."
     * qualifier; setVideo below follows the same pattern.
     */
    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setAuthenticationState(int authenticationState) {
        this.authenticationState = authenticationState;
    }

    public void setAuthenticationSubmitDate(long authenticationSubmitDate) {
        this.authenticationSubmitDate = authenticationSubmitDate;
    }

    public void setAuthenticationreason(String authenticationreason) {
        this.authenticationreason = authenticationreason;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConsultants(int consultants) {
        this.consultants = consultants;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoctorAmt(double doctorAmt) {
        this.doctorAmt = doctorAmt;
    }

    public void setDoctorManagerAmt(double doctorManagerAmt) {
        this.doctorManagerAmt = doctorManagerAmt;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public void setExpertAmt(double expertAmt) {
        this.expertAmt = expertAmt;
    }

    public void setHospitalDescription(String hospitalDescription) {
        this.hospitalDescription = hospitalDescription;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsIndependentlyFee(String isIndependentlyFee) {
        this.isIndependentlyFee = isIndependentlyFee;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public void setOccupationType(int occupationType) {
        this.occupationType = occupationType;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRoleGruopId(int roleGruopId) {
        this.roleGruopId = roleGruopId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Sets only the flag; signatureURI is a separate field, and this class does not keep the two
     * consistent.
     */
    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public void setSignatureURI(String signatureURI) {
        this.signatureURI = signatureURI;
    }

    public void setSkilledField(String skilledField) {
        this.skilledField = skilledField;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Takes one parameter per field in declaration order and assigns each one directly. Many
     * neighbouring parameters share a type (runs of String, int or double), so passing two of them
     * in the wrong order still compiles and silently stores swapped values, for example doctorName
     * and type.
     */
    public HuizhenDoctor(int id, String phoneNum, String doctorName, String type, String idcard, String birthday,
                         String sex, int departmentId, int hospitalId, String description, String photo,
                         double amt, String status, int roleGruopId, String isRecommend, int position, float avgScore,
                         String lastLoginTime, String skilledField, double expertAmt, double doctorAmt,
                         double doctorManagerAmt, String hospitalName, String hospitalDescription, String departmentName,
                         String positionName, int evaluateCount, int orderCount, String isIndependentlyFee, String sig,
                         boolean isVideo, boolean isAudio, String neteaseToken, String phoneType, String email,
                         boolean signature, String signatureURI, int authenticationState, int occupationType,
                         String occupationName, long authenticationSubmitDate, String authenticationreason, int consultants) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.doctorName = doctorName;
        this.type = type;
        this.idcard = idcard;
        this.birthday = birthday;
        this.sex = sex;
        this.departmentId = departmentId;
        this.hospitalId = hospitalId;
        this.description = description;
        this.photo = photo;
        this.amt = amt;
        this.status = status;
        this.roleGruopId = roleGruopId;
        this.isRecommend = isRecommend;
        this.position = position;
        this.avgScore = avgScore;
        this.lastLoginTime = lastLoginTime;
        this.skilledField = skilledField;
        this.expertAmt = expertAmt;
        this.doctorAmt = doctorAmt;
        this.doctorManagerAmt = doctorManagerAmt;
        this.hospitalName = hospitalName;
        this.hospitalDescription = hospitalDescription;
        this.departmentName = departmentName;
        this.positionName = positionName;
        this.evaluateCount = evaluateCount;
        this.orderCount = orderCount;
        this.isIndependentlyFee = isIndependentlyFee;
        this.sig = sig;
        this.isVideo = isVideo;
        this.isAudio = isAudio;
        this.neteaseToken = neteaseToken;
        this.phoneType = phoneType;
        this.email = email;
        this.signature = signature;
        this.signatureURI = signatureURI;
        this.authenticationState = authenticationState;
        this.occupationType = occupationType;
        this.occupationName = occupationName;
        this.authenticationSubmitDate = authenticationSubmitDate;
        this.authenticationreason = authenticationreason;
        this.consultants = consultants;
    }

    /**
     * Leaves every field at its Java default: int and long fields 0, double and float fields 0.0,
     * boolean flags false and all String fields null. Callers then fill the object through the
     * setters.
     */
    public HuizhenDoctor() {
    }

    /**
     * The getters return the stored field unchanged and do not convert null or apply defaults.
     */
    public int getId() {
        return id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getType() {
        return type;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public double getAmt() {
        return amt;
    }

    public String getStatus() {
        return status;
    }

    public int getRoleGruopId() {
        return roleGruopId;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public int getPosition() {
        return position;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getSkilledField() {
        return skilledField;
    }

    public double getExpertAmt() {
        return expertAmt;
    }

    public double getDoctorAmt() {
        return doctorAmt;
    }

    public double getDoctorManagerAmt() {
        return doctorManagerAmt;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalDescription() {
        return hospitalDescription;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getIsIndependentlyFee() {
        return isIndependentlyFee;
    }

    public String getSig() {
        return sig;
    }

    /**
     * Getters for the boolean flags use the "is" form, and the flag fields already carry an "is"
     * prefix, so the method name matches the field name here.
     */
    public boolean isVideo() {
        return isVideo;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Reports only the stored flag; it does not check that signatureURI is non-null.
     */
    public boolean isSignature() {
        return signature;
    }

    public String getSignatureURI() {
        return signatureURI;
    }

    public int getAuthenticationState() {
        return authenticationState;
    }

    public int getOccupationType() {
        return occupationType;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public long getAuthenticationSubmitDate() {
        return authenticationSubmitDate;
    }

    public String getAuthenticationreason() {
        return authenticationreason;
    }

    public int getConsultants() {
        return consultants;
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. A Parcel stores no field names,
     * only values in sequence, so each read must match the write at the same position. If the two
     * lists drift, every later value is read from the wrong place: reading an int where a String
     * was written shifts all following fields. Being protected, it is reached through CREATOR
     * rather than called directly by other code.
     */
    protected HuizhenDoctor(Parcel in) {
        id = in.readInt();
        phoneNum = in.readString();
        doctorName = in.readString();
        type = in.readString();
        idcard = in.readString();
        birthday = in.readString();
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
        avgScore = in.readFloat();
        lastLoginTime = in.readString();
        skilledField = in.readString();
        expertAmt = in.readDouble();
        doctorAmt = in.readDouble();
        doctorManagerAmt = in.readDouble();
        hospitalName = in.readString();
        hospitalDescription = in.readString();
        departmentName = in.readString();
        positionName = in.readString();
        evaluateCount = in.readInt();
        orderCount = in.readInt();
        isIndependentlyFee = in.readString();
        sig = in.readString();
        // Booleans travel as single bytes. Any non-zero byte becomes true; writeToParcel only ever
        // emits 1 or 0.
        isVideo = in.readByte() != 0;
        isAudio = in.readByte() != 0;
        neteaseToken = in.readString();
        phoneType = in.readString();
        email = in.readString();
        // Same byte encoding as the video and audio flags, decoded at the same position where
        // writeToParcel emits signature.
        signature = in.readByte() !=0;
        signatureURI = in.readString();
        authenticationState = in.readInt();
        occupationType = in.readInt();
        // The last four reads mirror the last four writes. A new field must be added at the same
        // position in both methods, and the end of both lists is the easiest place to do that.
        occupationName = in.readString() ;
        authenticationSubmitDate = in.readLong() ;
        authenticationreason = in.readString() ;
        consultants = in.readInt() ;
    }

    /**
     * Writes every field in declaration order. The flags argument is ignored, because only
     * primitives and strings are written and nothing here depends on whether the object is a
     * return value. Changing the order or type of any write means changing the Parcel constructor
     * in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(phoneNum);
        dest.writeString(doctorName);
        dest.writeString(type);
        dest.writeString(idcard);
        dest.writeString(birthday);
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
        dest.writeString(lastLoginTime);
        dest.writeString(skilledField);
        dest.writeDouble(expertAmt);
        dest.writeDouble(doctorAmt);
        dest.writeDouble(doctorManagerAmt);
        dest.writeString(hospitalName);
        dest.writeString(hospitalDescription);
        dest.writeString(departmentName);
        dest.writeString(positionName);
        dest.writeInt(evaluateCount);
        dest.writeInt(orderCount);
        dest.writeString(isIndependentlyFee);
        dest.writeString(sig);
        // A boolean is turned into byte 1 for true and 0 for false, and the constructor decodes it
        // with "!= 0".
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (isAudio ? 1 : 0));
        dest.writeString(neteaseToken);
        dest.writeString(phoneType);
        dest.writeString(email);
        dest.writeByte((byte)(signature?1:0));
        dest.writeString(signatureURI);
        dest.writeInt(authenticationState);
        dest.writeInt(occupationType);
        dest.writeString(occupationName);
        // writeLong is used so that the full 64-bit authentication submit time is kept, rather
        // than being cut down to an int.
        dest.writeLong(authenticationSubmitDate);
        dest.writeString(authenticationreason);
        dest.writeInt(consultants);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only ints, longs, floats, doubles,
     * bytes and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android Parcelable mechanism looks up a public static field named exactly CREATOR when
     * unparcelling, so renaming this field or making it non-static breaks reading the object back.
     */
    public static final Creator<HuizhenDoctor> CREATOR = new Creator<HuizhenDoctor>() {
        @Override
        public HuizhenDoctor createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the fields in the order
            // writeToParcel produced them.
            return new HuizhenDoctor(in);
        }

        @Override
        public HuizhenDoctor[] newArray(int size) {
            // Creates an array of the requested size whose slots are all null; Parcel fills it
            // when a typed array of doctors is read back.
            return new HuizhenDoctor[size];
        }
    };
}
