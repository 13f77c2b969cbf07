/*
 * Gson-mapped init data for the patient app in two nested parts: a set of page URLs, and the
 * consultation home figures, a doctor count and a help URL.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * App init data for the patient app: the common page links and the consultation home figures.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class InitPatientInfo {
    /**
     * The JSON key initUrl fills initUrlX, so Lombok's accessors are getInitUrlX and setInitUrlX.
     */
    @SerializedName("initUrl")
    private InitUrlBean initUrlX;
    /**
     * Likewise consultationIndexData maps onto consultationIndexDataX.
     */
    @SerializedName("consultationIndexData")
    private ConsultationIndexDataBean consultationIndexDataX;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class InitUrlBean {
        private String reg;
        private String orderallowed;
        private String aboutus;
        private String about;
        private String flow;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ConsultationIndexDataBean {
        private int doctorCount;
        private String helpUrl;
    }
}
