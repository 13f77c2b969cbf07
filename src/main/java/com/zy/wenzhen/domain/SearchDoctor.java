/*
 * Carries one page of Doctor results with paging counters and the page numbers to show for
 * navigation; Lombok generates accessors and constructors.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SearchDoctor {
    private int endRow;
    private int firstPage;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    /**
     * Lombok names these accessors isFirstPage and setFirstPage, dropping the prefix from the
     * setter.
     */
    private boolean isFirstPage;
    private boolean isLastPage;
    private int lastPage;
    private int navigatePages;
    private int nextPage;
    private String orderBy;
    private int pageNum;
    private int pageSize;
    private int pages;
    private int prePage;
    private int size;
    private int startRow;
    private int total;
    private List<Doctor> list;
    private List<Integer> navigatepageNums;
}
