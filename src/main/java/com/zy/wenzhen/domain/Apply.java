/*
 * Holds one application record linking a patient and a doctor: its explanation text, an integer
 * status, two timestamps, the applicant type and the doctor's display details (name, hospital,
 * department, position, photo URL). It implements Android's Parcelable so it can be passed between
 * components. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with the same types. CREATOR is what the platform uses to rebuild an instance from a
 * Parcel.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Apply implements Parcelable {
    private int id;
    private int patientId;
    private int doctorId;
    private String applyExplain;
    private int status;
    /**
     * Both timestamps are kept as raw long values and are parceled with writeLong/readLong, never
     * converted.
     */
    private long applyTime;
    private long updateTime;
    private String applyerType;
    private String doctorName;
    private String hospitalName;
    private String departmentName;
    private String positionName;
    private String photoUrl;

    public Apply() {
    }

    public Apply(int id, int patientId, int doctorId, String applyExplain, int status, long applyTime, long updateTime, String applyerType, String doctorName, String hospitalName, String departmentName, String positionName, String photoUrl) {
        this.id = id;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.applyExplain = applyExplain;
        this.status = status;
        this.applyTime = applyTime;
        this.updateTime = updateTime;
        this.applyerType = applyerType;
        this.doctorName = doctorName;
        this.hospitalName = hospitalName;
        this.departmentName = departmentName;
        this.positionName = positionName;
        this.photoUrl = photoUrl;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; reordering or adding a field on
     * only one side shifts every later read and silently corrupts the rebuilt object.
     */
    protected Apply(Parcel in) {
        id = in.readInt();
        patientId = in.readInt();
        doctorId = in.readInt();
        applyExplain = in.readString();
        status = in.readInt();
        applyTime = in.readLong();
        updateTime = in.readLong();
        applyerType = in.readString();
        doctorName = in.readString();
        hospitalName = in.readString();
        departmentName = in.readString();
        positionName = in.readString();
        photoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(patientId);
        dest.writeInt(doctorId);
        dest.writeString(applyExplain);
        dest.writeInt(status);
        dest.writeLong(applyTime);
        dest.writeLong(updateTime);
        dest.writeString(applyerType);
        dest.writeString(doctorName);
        dest.writeString(hospitalName);
        dest.writeString(departmentName);
        dest.writeString(positionName);
        dest.writeString(photoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR, so it must stay public, static and
     * final.
     */
    public static final Creator<Apply> CREATOR = new Creator<Apply>() {
        @Override
        public Apply createFromParcel(Parcel in) {
            return new Apply(in);
        }

        @Override
        public Apply[] newArray(int size) {
            return new Apply[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getPatientId() {
        return patientId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getApplyExplain() {
        return applyExplain;
    }

    public int getStatus() {
        return status;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getApplyerType() {
        return applyerType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
