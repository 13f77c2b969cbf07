/*
 * Carries one page of medicine order summaries plus the paging figures that place it in the full
 * result set; Lombok generates its accessors, equals, hashCode, toString and both constructors.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MedicineOrdersList {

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
     * Gson maps the JSON key isFirstPage onto this field and back, so renaming the Java field
     * leaves the wire format unchanged; wasLastPage below works the same way.
     */
    @SerializedName("isFirstPage")
    private boolean wasFirstPage;
    @SerializedName("isLastPage")
    private boolean wasLastPage;
    private boolean hasPreviousPage;
    private boolean hasNextPage;
    private int navigatePages;
    private List<MedicineOrderListSummary> list;
    private List<Integer> navigatepageNums;
}
