/*
 * Holds a caller's rating of a doctor for one order: free-text content plus a score for each
 * evaluated item.
 */
package com.zy.huizhen.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HuizhenDoctorRating {

    private int callerId;
    private String orderId;
    private int doctorId;
    private String evaluateContent;
    /**
     * Gson maps the JSON key listEvaluate to this field, so renaming the field leaves the JSON
     * format unchanged.
     */
    @SerializedName("listEvaluate")
    private List<Evaluate> evaluateList;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Evaluate {
        private int evaluateItemId;
        private String evaluateItemName;
        private float grade;
    }
}
