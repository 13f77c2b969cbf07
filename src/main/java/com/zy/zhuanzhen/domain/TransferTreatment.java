/*
 * Carries one transfer record: its number and status, patient details, source and target hospital
 * and department, deposit and order data, and print URLs. Each field is private, with a plain
 * getter and setter that does no validation. It implements Parcelable so it can travel in Intent
 * extras or Bundles. writeToParcel writes all 47 fields in declaration order, the Parcel
 * constructor reads them back in that same order, and CREATOR is the entry point Android uses to
 * rebuild instances and arrays. The two sequences must stay aligned field for field.
 */
package com.zy.zhuanzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转诊单
 */
public class TransferTreatment implements Parcelable {
    private String transferNo;//转诊单号
    private int patientId;
    private int trHospital;//转入医院
    private int trDepartment;//转入科室
    private long trApplyTime;//转诊申请时间
    private String trApplyExplain;//转诊申请
    /**
     * Kept as a string, so callers must compare it with equals("3") rather than ==; it stays null
     * until set.
     */
    private String trStatus;//转诊状态 0：待确认，1：拒绝，2：撤销，3：同意，9：作废，4：已转入
    /**
     * The list adapter treats 0 or less as no date, and the default constructor leaves it at 0.
     */
    private long switchToTime;//转入时间
    private String switcgToBed;//转入床位号
    private String switcgToRegister;//转入登记号
    private String switcgToRefuse;//拒绝转入失败原因
    private String trDirection;//转诊方向
    private String consultationOrderId;//会诊订单Id
    private int ptrid;//原转诊单
    private String isEffective;//是否有效
    private long latestReplyTime;//最近回复时间
    private String patientName;//患者名字
    private String patientPhoneNum;//手机号
    private String patientSSNo;//社保号
    private String patientAddress;//地址
    private String patientIdCard;//身份证号
    private int patientSex;//性别
    private int patientAge;//年龄
    private int fromHospital;//申请转诊医院
    private String fromHospitalName;//申请转诊医院名称
    private int fromDepartment;//申请转诊科室
    private String fromDepartmentName;//申请转诊科室名称
    private String trHospitalName;//转入医院名称
    private String trDepartmentName;//转入科室名称
    private String trType;//转诊类型
    private String trCode;//转诊编码
    private String receiveExplain;//转诊意见
    private String cancelReason;//撤销原因
    private String reapplyId;//重新申请转诊订单id
    private String barCode;//条形码
    private String trDoctorName;//转入医生姓名
    private int isAssureMoney;
    /**
     * Deposit amount as a double; the list adapter prints it through MessageFormat followed by the
     * currency character.
     */
    private double assureMoney;
    /**
     * Checked for 0, together with trStatus "3", to decide whether the pay button and divider
     * show.
     */
    private int payStatus;
    private String orderNo;
    private long orderCreateTime;
    /**
     * Nothing in this class ties orderOverTime to orderCreateTime plus validityTime; each value is
     * set on its own.
     */
    private long orderOverTime;
    private int validityTime;
    private int refundFlag;
    /**
     * Passed together with printPDFUrl when a list row is tapped; this is separate from
     * transferNo, which is the number displayed.
     */
    private int id;
    private String printPageUrl;
    /**
     * The PDF address handed to the picture screen; printPageUrl is carried alongside it but the
     * list adapter does not read it.
     */
    private String printPDFUrl;

    /**
     * The value shown after the transfer-number label in each list row.
     */
    public String getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(String transferNo) {
        this.transferNo = transferNo;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getTrHospital() {
        return trHospital;
    }

    public void setTrHospital(int trHospital) {
        this.trHospital = trHospital;
    }

    public int getTrDepartment() {
        return trDepartment;
    }

    public void setTrDepartment(int trDepartment) {
        this.trDepartment = trDepartment;
    }

    public long getTrApplyTime() {
        return trApplyTime;
    }

    public void setTrApplyTime(long trApplyTime) {
        this.trApplyTime = trApplyTime;
    }

    public String getTrApplyExplain() {
        return trApplyExplain;
    }

    public void setTrApplyExplain(String trApplyExplain) {
        this.trApplyExplain = trApplyExplain;
    }

    /**
     * Returns the raw code; callers that call equals on the result require trStatus to be set
     * first.
     */
    public String getTrStatus() {
        return trStatus;
    }

    public void setTrStatus(String trStatus) {
        this.trStatus = trStatus;
    }

    /**
     * Zero unless set, which the adapter displays as "none".
     */
    public long getSwitchToTime() {
        return switchToTime;
    }

    public void setSwitchToTime(long switchToTime) {
        this.switchToTime = switchToTime;
    }

    public String getSwitcgToBed() {
        return switcgToBed;
    }

    public void setSwitcgToBed(String switcgToBed) {
        this.switcgToBed = switcgToBed;
    }

    public String getSwitcgToRegister() {
        return switcgToRegister;
    }

    public void setSwitcgToRegister(String switcgToRegister) {
        this.switcgToRegister = switcgToRegister;
    }

    public String getSwitcgToRefuse() {
        return switcgToRefuse;
    }

    public void setSwitcgToRefuse(String switcgToRefuse) {
        this.switcgToRefuse = switcgToRefuse;
    }

    public String getTrDirection() {
        return trDirection;
    }

    public void setTrDirection(String trDirection) {
        this.trDirection = trDirection;
    }

    public String getConsultationOrderId() {
        return consultationOrderId;
    }

    public void setConsultationOrderId(String consultationOrderId) {
        this.consultationOrderId = consultationOrderId;
    }

    public int getPtrid() {
        return ptrid;
    }

    public void setPtrid(int ptrid) {
        this.ptrid = ptrid;
    }

    public String getIsEffective() {
        return isEffective;
    }

    public void setIsEffective(String isEffective) {
        this.isEffective = isEffective;
    }

    public long getLatestReplyTime() {
        return latestReplyTime;
    }

    public void setLatestReplyTime(long latestReplyTime) {
        this.latestReplyTime = latestReplyTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientPhoneNum() {
        return patientPhoneNum;
    }

    public void setPatientPhoneNum(String patientPhoneNum) {
        this.patientPhoneNum = patientPhoneNum;
    }

    public String getPatientSSNo() {
        return patientSSNo;
    }

    public void setPatientSSNo(String patientSSNo) {
        this.patientSSNo = patientSSNo;
    }

    public String getPatientAddress() {
        return patientAddress;
    }

    public void setPatientAddress(String patientAddress) {
        this.patientAddress = patientAddress;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }

    public void setPatientIdCard(String patientIdCard) {
        this.patientIdCard = patientIdCard;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public int getFromHospital() {
        return fromHospital;
    }

    public void setFromHospital(int fromHospital) {
        this.fromHospital = fromHospital;
    }

    public String getFromHospitalName() {
        return fromHospitalName;
    }

    public void setFromHospitalName(String fromHospitalName) {
        this.fromHospitalName = fromHospitalName;
    }

    public int getFromDepartment() {
        return fromDepartment;
    }

    public void setFromDepartment(int fromDepartment) {
        this.fromDepartment = fromDepartment;
    }

    public String getFromDepartmentName() {
        return fromDepartmentName;
    }

    public void setFromDepartmentName(String fromDepartmentName) {
        this.fromDepartmentName = fromDepartmentName;
    }

    public String getTrHospitalName() {
        return trHospitalName;
    }

    public void setTrHospitalName(String trHospitalName) {
        this.trHospitalName = trHospitalName;
    }

    public String getTrDepartmentName() {
        return trDepartmentName;
    }

    public void setTrDepartmentName(String trDepartmentName) {
        this.trDepartmentName = trDepartmentName;
    }

    public String getTrType() {
        return trType;
    }

    public void setTrType(String trType) {
        this.trType = trType;
    }

    public String getTrCode() {
        return trCode;
    }

    public void setTrCode(String trCode) {
        this.trCode = trCode;
    }

    public String getReceiveExplain() {
        return receiveExplain;
    }

    public void setReceiveExplain(String receiveExplain) {
        this.receiveExplain = receiveExplain;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getReapplyId() {
        return reapplyId;
    }

    public void setReapplyId(String reapplyId) {
        this.reapplyId = reapplyId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getTrDoctorName() {
        return trDoctorName;
    }

    public void setTrDoctorName(String trDoctorName) {
        this.trDoctorName = trDoctorName;
    }

    public int getIsAssureMoney() {
        return isAssureMoney;
    }

    public void setIsAssureMoney(int isAssureMoney) {
        this.isAssureMoney = isAssureMoney;
    }

    /**
     * Returned as a double, so a value like 0.1 is stored as a binary approximation; what the user
     * sees depends on the number formatting applied.
     */
    public double getAssureMoney() {
        return assureMoney;
    }

    public void setAssureMoney(double assureMoney) {
        this.assureMoney = assureMoney;
    }

    /**
     * An int with no constants defined here; the adapter only distinguishes 0 from everything
     * else.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(long orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public long getOrderOverTime() {
        return orderOverTime;
    }

    public void setOrderOverTime(long orderOverTime) {
        this.orderOverTime = orderOverTime;
    }

    public int getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(int validityTime) {
        this.validityTime = validityTime;
    }

    public int getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(int refundFlag) {
        this.refundFlag = refundFlag;
    }

    /**
     * The same id that CREATOR-restored copies carry, since the id is written and read like every
     * other field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrintPageUrl() {
        return printPageUrl;
    }

    public void setPrintPageUrl(String printPageUrl) {
        this.printPageUrl = printPageUrl;
    }

    /**
     * May be null when the record has none; it is passed on unchanged on row tap.
     */
    public String getPrintPDFUrl() {
        return printPDFUrl;
    }

    public void setPrintPDFUrl(String printPDFUrl) {
        this.printPDFUrl = printPDFUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only case for which Parcelable expects
     * CONTENTS_FILE_DESCRIPTOR.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written with a length marker and readString returns null for it, so
        // unset text fields survive the round trip.
        dest.writeString(this.transferNo);
        dest.writeInt(this.patientId);
        dest.writeInt(this.trHospital);
        dest.writeInt(this.trDepartment);
        dest.writeLong(this.trApplyTime);
        dest.writeString(this.trApplyExplain);
        dest.writeString(this.trStatus);
        dest.writeLong(this.switchToTime);
        dest.writeString(this.switcgToBed);
        dest.writeString(this.switcgToRegister);
        dest.writeString(this.switcgToRefuse);
        dest.writeString(this.trDirection);
        dest.writeString(this.consultationOrderId);
        dest.writeInt(this.ptrid);
        dest.writeString(this.isEffective);
        dest.writeLong(this.latestReplyTime);
        dest.writeString(this.patientName);
        dest.writeString(this.patientPhoneNum);
        dest.writeString(this.patientSSNo);
        dest.writeString(this.patientAddress);
        dest.writeString(this.patientIdCard);
        dest.writeInt(this.patientSex);
        dest.writeInt(this.patientAge);
        dest.writeInt(this.fromHospital);
        dest.writeString(this.fromHospitalName);
        dest.writeInt(this.fromDepartment);
        dest.writeString(this.fromDepartmentName);
        dest.writeString(this.trHospitalName);
        dest.writeString(this.trDepartmentName);
        dest.writeString(this.trType);
        dest.writeString(this.trCode);
        dest.writeString(this.receiveExplain);
        dest.writeString(this.cancelReason);
        dest.writeString(this.reapplyId);
        dest.writeString(this.barCode);
        dest.writeString(this.trDoctorName);
        dest.writeInt(this.isAssureMoney);
        // assureMoney is the only double, so writeDouble here must pair with readDouble at the
        // same position.
        dest.writeDouble(this.assureMoney);
        dest.writeInt(this.payStatus);
        dest.writeString(this.orderNo);
        dest.writeLong(this.orderCreateTime);
        dest.writeLong(this.orderOverTime);
        dest.writeInt(this.validityTime);
        dest.writeInt(this.refundFlag);
        dest.writeInt(this.id);
        dest.writeString(this.printPageUrl);
        dest.writeString(this.printPDFUrl);
    }

    /**
     * Leaves every field at its Java default, null strings and zero numbers, so trStatus is null
     * until set.
     */
    public TransferTreatment() {
    }

    /**
     * Mirrors writeToParcel line for line; being protected, it is reached from outside the package
     * and subclasses only through CREATOR.
     */
    protected TransferTreatment(Parcel in) {
        this.transferNo = in.readString();
        this.patientId = in.readInt();
        this.trHospital = in.readInt();
        this.trDepartment = in.readInt();
        this.trApplyTime = in.readLong();
        this.trApplyExplain = in.readString();
        this.trStatus = in.readString();
        this.switchToTime = in.readLong();
        this.switcgToBed = in.readString();
        this.switcgToRegister = in.readString();
        this.switcgToRefuse = in.readString();
        this.trDirection = in.readString();
        this.consultationOrderId = in.readString();
        this.ptrid = in.readInt();
        this.isEffective = in.readString();
        this.latestReplyTime = in.readLong();
        this.patientName = in.readString();
        this.patientPhoneNum = in.readString();
        this.patientSSNo = in.readString();
        this.patientAddress = in.readString();
        this.patientIdCard = in.readString();
        this.patientSex = in.readInt();
        this.patientAge = in.readInt();
        this.fromHospital = in.readInt();
        this.fromHospitalName = in.readString();
        this.fromDepartment = in.readInt();
        this.fromDepartmentName = in.readString();
        this.trHospitalName = in.readString();
        this.trDepartmentName = in.readString();
        this.trType = in.readString();
        this.trCode = in.readString();
        this.receiveExplain = in.readString();
        this.cancelReason = in.readString();
        this.reapplyId = in.readString();
        this.barCode = in.readString();
        this.trDoctorName = in.readString();
        this.isAssureMoney = in.readInt();
        // The int, double, int mix here must match the writes exactly, since reading an int where
        // a double was written desynchronizes every later field.
        this.assureMoney = in.readDouble();
        this.payStatus = in.readInt();
        this.orderNo = in.readString();
        this.orderCreateTime = in.readLong();
        this.orderOverTime = in.readLong();
        this.validityTime = in.readInt();
        this.refundFlag = in.readInt();
        this.id = in.readInt();
        this.printPageUrl = in.readString();
        this.printPDFUrl = in.readString();
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparcelling, so its
     * name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<TransferTreatment> CREATOR = new Parcelable.Creator<TransferTreatment>() {
        @Override
        public TransferTreatment createFromParcel(Parcel source) {
            return new TransferTreatment(source);
        }

        @Override
        public TransferTreatment[] newArray(int size) {
            // Returns an array of the requested size whose slots all start null.
            return new TransferTreatment[size];
        }
    };
}
