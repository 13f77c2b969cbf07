/*
 * Holds one page of consultation orders. Order is a Parcelable, so one order can be put into an
 * intent. Its parcel constructor and writeToParcel handle all 18 fields in the same order and with
 * the same types. A field added to one and not the other would shift every value read after it.
 */
package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of the patient's remote-consultation orders (activeConsultationOrders).
 */
@Data
public class HuizhenConsultation {

    /**
     * May be null; the list screen counts a null list as an empty page.
     */
    private List<Order> list;

    /**
     * One consultation order. Times are epoch milliseconds; status: 0 待确定, 2 待支付, 3 会诊中,
     * 4 待评价, 5 已完成, -1 系统作废, -2 已拒绝.
     */
    @Data
    @NoArgsConstructor
    public static class Order implements Parcelable {
        private String orderId;
        private int status;
        private String photo;
        private String doctorName;
        /**
         * A string, unlike the four times below, which are longs.
         */
        private String expectedTime;
        private long planStartTime;
        private long planEndTime;
        private long confirmTime;
        private long consultationEndTime;
        /**
         * "1" when the order came with a transfer.
         */
        private String isTransfer;
        /**
         * The patient fields describe who the consultation is for, and the apply fields describe
         * the doctor who asked for it.
         */
        private String patientName;
        /**
         * "1" male, "0" female.
         */
        private String patientSex;
        private int patientAge;
        private String patientPhoneNum;
        private String applyDoctorName;
        private String applyDescription;
        /**
         * "0" not set, "1" no transfer needed, "2" outpatient, "3" inpatient.
         */
        private String transferType;
        private String disposalOpinion;

        /**
         * Each read must match the write at the same place. For example, status is an int between
         * two strings, and reading it as a string would misread every field that follows.
         */
        protected Order(Parcel in) {
            orderId = in.readString();
            status = in.readInt();
            photo = in.readString();
            doctorName = in.readString();
            expectedTime = in.readString();
            planStartTime = in.readLong();
            planEndTime = in.readLong();
            confirmTime = in.readLong();
            consultationEndTime = in.readLong();
            isTransfer = in.readString();
            patientName = in.readString();
            patientSex = in.readString();
            patientAge = in.readInt();
            patientPhoneNum = in.readString();
            applyDoctorName = in.readString();
            applyDescription = in.readString();
            transferType = in.readString();
            disposalOpinion = in.readString();
        }

        /**
         * Mirrors the parcel constructor field by field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderId);
            dest.writeInt(status);
            dest.writeString(photo);
            dest.writeString(doctorName);
            dest.writeString(expectedTime);
            dest.writeLong(planStartTime);
            dest.writeLong(planEndTime);
            dest.writeLong(confirmTime);
            dest.writeLong(consultationEndTime);
            dest.writeString(isTransfer);
            dest.writeString(patientName);
            dest.writeString(patientSex);
            dest.writeInt(patientAge);
            dest.writeString(patientPhoneNum);
            dest.writeString(applyDoctorName);
            dest.writeString(applyDescription);
            dest.writeString(transferType);
            dest.writeString(disposalOpinion);
        }

        /**
         * No file descriptors are written, so 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this factory by the field name CREATOR when it unpacks an Order.
         */
        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };
    }
}
