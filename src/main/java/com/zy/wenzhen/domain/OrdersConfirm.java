/*
 * Lombok holder of a pre-order's amounts, meaning freight, medicine total and fee to pay, all as
 * doubles. It also holds one line per medicine with its name, specification, unit, price as a
 * double and a whole-number amount.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Pre-order of a prescription's medicine: prices and the medicines
 * (api/patient/v1/patientPayInfo/{treatmentId}/payOrderInit).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OrdersConfirm {
    private double freight;
    private double medicineTotalPrice;
    private double payFee;
    private List<PrescriptionDetails> prescriptionDetails;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PrescriptionDetails {
        private String medicineName;
        private String specifications;
        private String unit;
        private double price;
        private int amount;
    }
}
