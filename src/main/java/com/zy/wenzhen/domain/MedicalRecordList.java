/*
 * Holds one page of medical-record summaries as read by Gson, with paging counters and navigation
 * flags beside the item list; Lombok generates the accessors and both constructors, so the class
 * carries no logic.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Paged list of medical records.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MedicalRecordList {

    private int pageNum;
    private int pageSize;
    private int size;
    private String orderBy;
    private int startRow;
    private int endRow;
    private int total;
    private int pages;
    private int firstPage;
    private int prePage;
    private int nextPage;
    private int lastPage;
    /**
     * Gson fills this field from the JSON key isFirstPage, and likewise below for isLastPage.
     */
    @SerializedName("isFirstPage")
    private boolean wasFirstPage;
    @SerializedName("isLastPage")
    private boolean wasLastPage;
    private boolean hasPreviousPage;
    private boolean hasNextPage;
    private int navigatePages;
    /**
     * Each entry is one record row of the nested recordList type.
     */
    private List<recordList> list;
    private List<Integer> navigatepageNums;

    /**
     * Flat row for a single treatment record; it has only fields.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class recordList {

        private int treatmentId;
        private int status;
        private int doctorId;
        private String doctorName;
        private String hospitalName;
        private String departmentName;
        private int medicineTotalPrice;
        private String emrCreateTime;
        private String photo;
        private String doctorPhotoUrl;
    }
}
