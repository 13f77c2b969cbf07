package com.zy.wenzhen.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Health headlines shown by the home ticker; only the titles are used.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HealthHeadline {
    private List<ListBean> list = new ArrayList<>();

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ListBean {
        private String maintitle;
    }
}
