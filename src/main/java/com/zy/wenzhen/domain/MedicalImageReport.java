/*
 * Holds one medical imaging report, with its units, check type, times, patient identifiers,
 * findings and suggestion text, and lets Android pass it between components as a Parcelable.
 * writeToParcel writes twenty strings and then one int, and the Parcel constructor, reached
 * through CREATOR, reads them back in that exact order.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 医学影像报告
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicalImageReport implements Parcelable {
    private String diagnosisUnit;//诊疗单位
    private String checkType;//检查类别
    private String applyTime;//申请时间
    private String reportTime;/*报告时间*/
    private String reportCreateTime;//报告创建时间
    private String checkReport;//检查申请号
    private String checkNo;//影像号
    private String idCardNo;//身份证号
    private String diagnosisId;//诊疗卡号
    private String reportTitle;//报告标题
    private String applyUnit;//申请单位
    private String patientName;//姓名
    private String patientSex;//   性别
    private String patientAge;//年龄
    private String hospitalizationNo;//住院号
    private String checkPart;//检查部位
    private String checkItem;//检查项目
    private String checkMethod;//检查方法
    private String imageFindings;//影像所见
    private String suggestion;//检查提示
    private int patientId;//	诊疗者ID

    /**
     * Reads fields in the order writeToParcel wrote them; reordering either side alone shifts
     * every later value into the wrong field.
     */
    protected MedicalImageReport(Parcel in) {
        diagnosisUnit = in.readString();
        checkType = in.readString();
        applyTime = in.readString();
        reportTime = in.readString();
        reportCreateTime = in.readString();
        checkReport = in.readString();
        checkNo = in.readString();
        idCardNo = in.readString();
        diagnosisId = in.readString();
        reportTitle = in.readString();
        applyUnit = in.readString();
        patientName = in.readString();
        patientSex = in.readString();
        patientAge = in.readString();
        hospitalizationNo = in.readString();
        checkPart = in.readString();
        checkItem = in.readString();
        checkMethod = in.readString();
        imageFindings = in.readString();
        suggestion = in.readString();
        // The single int comes last on both sides, so it must be read after all twenty strings.
        patientId = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a report from a Parcel and newArray to allocate a
     * typed array of the given size whose slots start null.
     */
    public static final Creator<MedicalImageReport> CREATOR = new Creator<MedicalImageReport>() {
        @Override
        public MedicalImageReport createFromParcel(Parcel in) {
            return new MedicalImageReport(in);
        }

        @Override
        public MedicalImageReport[] newArray(int size) {
            return new MedicalImageReport[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class must be written here and read in the constructor at the
        // same position, or it is lost when parcelled.
        dest.writeString(diagnosisUnit);
        dest.writeString(checkType);
        dest.writeString(applyTime);
        dest.writeString(reportTime);
        dest.writeString(reportCreateTime);
        dest.writeString(checkReport);
        dest.writeString(checkNo);
        dest.writeString(idCardNo);
        dest.writeString(diagnosisId);
        dest.writeString(reportTitle);
        dest.writeString(applyUnit);
        dest.writeString(patientName);
        dest.writeString(patientSex);
        dest.writeString(patientAge);
        dest.writeString(hospitalizationNo);
        dest.writeString(checkPart);
        dest.writeString(checkItem);
        dest.writeString(checkMethod);
        dest.writeString(imageFindings);
        dest.writeString(suggestion);
        dest.writeInt(patientId);
    }
}
