/*
 * Carries a medical record as one Android Parcelable object. It holds basic patient and visit
 * strings, diagnosis text rows, a total medicine price, and a list of prescriptions, each with its
 * own list of medicine detail lines. Each of the four classes pairs a Parcel constructor with
 * writeToParcel and exposes a public CREATOR that rebuilds it. Writing runs top-down: the outer
 * object writes its two models with writeParcelable, then the price, then the prescriptions as a
 * typed list, and each prescription writes its detail list the same way. Lombok generates
 * accessors, equals, hashCode, toString and the no-arg and all-arg constructors.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * description:病历详情实体类
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicalRecordDetails implements Parcelable {

    private PatientDiagnosisBasicResponseModel patientDiagnosisBasicResponseModel;
    private PatientDiagnosisRowsResponseModel patientDiagnosisRowsResponseModel;
    /**
     * Stored as received; nothing in this class adds up the detail prices to produce it.
     */
    private double medicineTotalPrice;
    private List<ListPrescriptionInfoResponseModels> listPrescriptionInfoResponseModels;

    /**
     * One prescription in the record, carrying its own typed list of medicine lines so that the
     * nesting survives a parcel round trip.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ListPrescriptionInfoResponseModels implements Parcelable{
        private int id;
        private String prescriptionNo;
        private List<ListPrescriptionDetailInfoResponseModels> listPrescriptionDetailInfoResponseModels;

        /**
         * One medicine line of a prescription; it is nested inside the prescription class and
         * reached only through that class's typed list.
         */
        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class ListPrescriptionDetailInfoResponseModels implements Parcelable{
            private int id;
            private int prescriptionInfoId;
            private int medicineId;
            private String frequency;
            private String dose;
            private String medicationMethods;
            private int amount;
            private String unit;
            private String doctorAdvice;
            private int days;
            private String specifications;
            private double price;
            private String medicineName;

            /**
             * Reads 13 values whose kinds must match the writes exactly: ints, strings and one
             * double in a fixed order. If a string slot is read as an int, every later field is
             * misaligned, not just the one that was changed.
             */
            protected ListPrescriptionDetailInfoResponseModels(Parcel in) {
                id = in.readInt();
                prescriptionInfoId = in.readInt();
                medicineId = in.readInt();
                frequency = in.readString();
                dose = in.readString();
                medicationMethods = in.readString();
                amount = in.readInt();
                unit = in.readString();
                doctorAdvice = in.readString();
                days = in.readInt();
                specifications = in.readString();
                price = in.readDouble();
                medicineName = in.readString();
            }

            /**
             * Parcelable requires this to be a public static final field named CREATOR. The
             * enclosing prescription constructor passes it to createTypedArrayList to rebuild each
             * line.
             */
            public static final Creator<ListPrescriptionDetailInfoResponseModels> CREATOR = new Creator<ListPrescriptionDetailInfoResponseModels>() {
                @Override
                public ListPrescriptionDetailInfoResponseModels createFromParcel(Parcel in) {
                    return new ListPrescriptionDetailInfoResponseModels(in);
                }

                @Override
                public ListPrescriptionDetailInfoResponseModels[] newArray(int size) {
                    // Used by the framework when it needs a typed array; the slots start as null.
                    return new ListPrescriptionDetailInfoResponseModels[size];
                }
            };

            @Override
            public int describeContents() {
                // Zero tells the framework the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all 13 fields with no length or version header, so any added field must
                // be written and read at the same position on both sides.
                dest.writeInt(id);
                dest.writeInt(prescriptionInfoId);
                dest.writeInt(medicineId);
                dest.writeString(frequency);
                dest.writeString(dose);
                dest.writeString(medicationMethods);
                dest.writeInt(amount);
                dest.writeString(unit);
                dest.writeString(doctorAdvice);
                dest.writeInt(days);
                dest.writeString(specifications);
                dest.writeDouble(price);
                dest.writeString(medicineName);
            }
        }

        /**
         * Reads id, prescriptionNo and the detail list, matching the writes in writeToParcel below,
         * so the two methods must be changed together.
         */
        protected ListPrescriptionInfoResponseModels(Parcel in) {
            id = in.readInt();
            prescriptionNo = in.readString();
            // Uses the detail CREATOR directly because writeTypedList stores no class name. A list
            // written as null comes back null, and an empty list comes back as an empty ArrayList.
            listPrescriptionDetailInfoResponseModels = in.createTypedArrayList(ListPrescriptionDetailInfoResponseModels.CREATOR);
        }

        /**
         * Passed by the outer record's constructor to createTypedArrayList, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<ListPrescriptionInfoResponseModels> CREATOR = new Creator<ListPrescriptionInfoResponseModels>() {
            @Override
            public ListPrescriptionInfoResponseModels createFromParcel(Parcel in) {
                return new ListPrescriptionInfoResponseModels(in);
            }

            @Override
            public ListPrescriptionInfoResponseModels[] newArray(int size) {
                return new ListPrescriptionInfoResponseModels[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(prescriptionNo);
            // Writes the list length followed by each element's own writeToParcel output. For
            // example, two medicine lines give a count of 2 and then two 13-field blocks.
            dest.writeTypedList(listPrescriptionDetailInfoResponseModels);
        }
    }

    /**
     * Free-text diagnosis sections of the record, all held as strings.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PatientDiagnosisRowsResponseModel implements Parcelable{
        private String selfReportedSymptoms;
        private String physicalExamination;
        private String presentIllnessHistory;
        private String pastIllnessHistory;
        private String familyHistory;
        private String allergicHistory;
        private String maritalHistory;
        private String diagnose;
        private String suggestion;

        /**
         * All nine reads are readString, so swapping two of them raises no error. The values would
         * simply land in the wrong fields, and the order must be checked by eye against
         * writeToParcel.
         */
        protected PatientDiagnosisRowsResponseModel(Parcel in) {
            selfReportedSymptoms = in.readString();
            physicalExamination = in.readString();
            presentIllnessHistory = in.readString();
            pastIllnessHistory = in.readString();
            familyHistory = in.readString();
            allergicHistory = in.readString();
            maritalHistory = in.readString();
            diagnose = in.readString();
            suggestion = in.readString();
        }

        public static final Creator<PatientDiagnosisRowsResponseModel> CREATOR = new Creator<PatientDiagnosisRowsResponseModel>() {
            @Override
            public PatientDiagnosisRowsResponseModel createFromParcel(Parcel in) {
                return new PatientDiagnosisRowsResponseModel(in);
            }

            @Override
            public PatientDiagnosisRowsResponseModel[] newArray(int size) {
                return new PatientDiagnosisRowsResponseModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings are written with a marker and read back as null, so empty sections
            // survive the round trip.
            dest.writeString(selfReportedSymptoms);
            dest.writeString(physicalExamination);
            dest.writeString(presentIllnessHistory);
            dest.writeString(pastIllnessHistory);
            dest.writeString(familyHistory);
            dest.writeString(allergicHistory);
            dest.writeString(maritalHistory);
            dest.writeString(diagnose);
            dest.writeString(suggestion);
        }
    }

    /**
     * Patient, doctor and hospital header data for the record; every field is a string, including
     * age and the hospital id.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PatientDiagnosisBasicResponseModel implements Parcelable{
        private String emrCreateTime;
        private String patientName;
        private String patientSex;
        private String patientAge;
        private String doctorName;
        private String hospitalId;
        private String hospitalName;
        private String departmentName;
        private String hospitalNo;
        private String sign;
        private String doctorSignUrl;

        /**
         * Eleven readString calls in writeToParcel order. As with the diagnosis rows, a reordering
         * shows up only as swapped values, never as an exception.
         */
        protected PatientDiagnosisBasicResponseModel(Parcel in) {
            emrCreateTime = in.readString();
            patientName = in.readString();
            patientSex = in.readString();
            patientAge = in.readString();
            doctorName = in.readString();
            hospitalId = in.readString();
            hospitalName = in.readString();
            departmentName = in.readString();
            hospitalNo = in.readString();
            sign = in.readString();
            doctorSignUrl = in.readString();
        }

        /**
         * Found by readParcelable through the class name stored in the parcel, so this field and
         * the class's package and name must stay stable.
         */
        public static final Creator<PatientDiagnosisBasicResponseModel> CREATOR = new Creator<PatientDiagnosisBasicResponseModel>() {
            @Override
            public PatientDiagnosisBasicResponseModel createFromParcel(Parcel in) {
                return new PatientDiagnosisBasicResponseModel(in);
            }

            @Override
            public PatientDiagnosisBasicResponseModel[] newArray(int size) {
                return new PatientDiagnosisBasicResponseModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(emrCreateTime);
            dest.writeString(patientName);
            dest.writeString(patientSex);
            dest.writeString(patientAge);
            dest.writeString(doctorName);
            dest.writeString(hospitalId);
            dest.writeString(hospitalName);
            dest.writeString(departmentName);
            dest.writeString(hospitalNo);
            dest.writeString(sign);
            dest.writeString(doctorSignUrl);
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected MedicalRecordDetails(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and resolves it with the
        // given class loader. A model written as null is read back as null.
        patientDiagnosisBasicResponseModel = in.readParcelable(PatientDiagnosisBasicResponseModel.class.getClassLoader());
        patientDiagnosisRowsResponseModel = in.readParcelable(PatientDiagnosisRowsResponseModel.class.getClassLoader());
        // The double sits between the two parcelable models and the typed list. Reading it at any
        // other point would shift the list count that follows.
        medicineTotalPrice = in.readDouble();
        // Rebuilds each prescription, and through it each detail list. For example, two
        // prescriptions with three lines each read a count of 2 and then per prescription an id, a
        // number, a count of 3 and three detail blocks.
        listPrescriptionInfoResponseModels = in.createTypedArrayList(ListPrescriptionInfoResponseModels.CREATOR);
    }

    /**
     * Entry point for rebuilding the whole record from a parcel, such as one carried in an Intent
     * extra or a Bundle.
     */
    public static final Creator<MedicalRecordDetails> CREATOR = new Creator<MedicalRecordDetails>() {
        @Override
        public MedicalRecordDetails createFromParcel(Parcel in) {
            return new MedicalRecordDetails(in);
        }

        @Override
        public MedicalRecordDetails[] newArray(int size) {
            return new MedicalRecordDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes are the whole parcel format of this class, and the constructor above must
        // mirror them.
        dest.writeParcelable(patientDiagnosisBasicResponseModel, flags);
        dest.writeParcelable(patientDiagnosisRowsResponseModel, flags);
        // Written raw, with no null marker, since the field is a primitive and always has a value,
        // 0.0 by default.
        dest.writeDouble(medicineTotalPrice);
        // A null list is written as a length of -1 so that the constructor's createTypedArrayList
        // restores null rather than an empty list.
        dest.writeTypedList(listPrescriptionInfoResponseModels);
    }
}
