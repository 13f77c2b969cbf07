/*
 * Holds one prescription as plain data: header fields, then a list of Rxs, each holding a list of
 * Medicines. Lombok generates accessors, equals, hashCode, toString and both an empty and an
 * all-field constructor at every level. The empty constructor leaves the lists null until they are
 * set.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PrescriptionDetail {
    private int id;
    private long createTime;
    private long exceedTime;
    private int prescriptionCounts;
    private String orgCode;
    private String departmentName;
    private String diagnose;
    private String doctorName;
    /**
     * Prices are kept as Strings, so this class does no numeric parsing, summing or rounding.
     */
    private String medicineTotalPrice;
    private String pharmacist;
    private boolean alreadyPaid;
    private boolean exsitValidOrder;
    private String sign;
    private String doctorSignUrl;
    private List<Rxs> rxs;


    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Rxs {
        private int id;
        private String rxName;
        private List<Medicines> medicines;

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class Medicines {
            private int medicineId;
            private String price;
            private String medicineName;
            private String specifications;
            /**
             * Numeric fields are primitive ints, so an unset value reads as 0 rather than null.
             */
            private int amount;
            private String unit;
            private String medicationMethods;
            private String dose;
            private String frequency;
            private int days;
            private String doctorAdvice;
        }
    }
}
