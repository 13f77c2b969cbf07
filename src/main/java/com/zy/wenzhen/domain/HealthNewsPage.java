/*
 * Gson-mapped page of health news: the page number, whether it is the last page, and for each item
 * its id, title, detail page URL, creation time and images.
 */
package com.zy.wenzhen.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of the health news list (front/sys/healthList).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HealthNewsPage {
    private int pageNum;
    private boolean isLastPage;
    private List<ListBean> list = new ArrayList<>();

    /**
     * Extra accessor under the name isIsLastPage; Lombok names its own getter for this boolean
     * field isLastPage().
     */
    public boolean isIsLastPage() {
        return isLastPage;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ListBean {
        private long uid;
        private String maintitle;
        private String healthNewDetailsUrl;
        private long createdatetime;
        /**
         * Starts as an empty list when the key is absent from the JSON.
         */
        private List<InfoImage> infoImages = new ArrayList<>();
    }
}
