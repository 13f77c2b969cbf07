/*
 * Gson-mapped page of prescriptions: two paging flags and one summary per prescription with its
 * id, reminder flag, validity flag, hospital, doctor photo and name, department and creation time.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of the patient's prescriptions.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PrescriptionList {
    /**
     * JSON isLastPage fills wasLastPage, read through isWasLastPage(); hasNextPage is a separate
     * field from the server.
     */
    @SerializedName("isLastPage")
    private boolean wasLastPage;
    private boolean hasNextPage;
    private List<PrescriptionGeneralList> list;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PrescriptionGeneralList {
        private int id;
        /** 用药提醒：1 开，0 关 */
        private int notifyFlag;
        /** "1" when the prescription is no longer valid */
        private String isGray;
        private String hospitalName;
        private String doctorHeadImage;
        private String doctorName;
        private String departmentName;
        private long createTime;
    }
}
