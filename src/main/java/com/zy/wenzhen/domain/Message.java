/*
 * Holds one page of message records, each a MessageInfo, plus the paging figures that place that
 * page in the full result set. The nested class gets its members from Lombok, but the outer class
 * has hand-written equals, hashCode, toString and accessors, with Lombok supplying only its two
 * constructors. equals and hashCode read the same getters in the same order, so two objects that
 * compare equal always get the same hash.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class Message {

    private int endRow;
    private int firstPage;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private boolean isFirstPage;
    private boolean isLastPage;
    private int lastPage;
    private List<MessageInfo> list;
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

    /**
     * A subclass that adds state can override this to refuse equality with a plain Message; equals
     * calls it on the other object so that a.equals(b) and b.equals(a) give the same answer.
     */
    protected boolean canEqual(Object o) {
        return o instanceof Message;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-cut: an object is equal to itself whatever its fields hold, and no field
        // is read.
        if (o == this) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        // Checks from the other side: if other is a subclass whose canEqual rejects this object,
        // the result is false even though the instanceof test above passed.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getEndRow() != other.getEndRow()) {
            return false;
        }
        if (getFirstPage() != other.getFirstPage()) {
            return false;
        }
        if (isHasNextPage() != other.isHasNextPage()) {
            return false;
        }
        if (isHasPreviousPage() != other.isHasPreviousPage()) {
            return false;
        }
        if (getFirstPage() != other.getFirstPage()) {
            return false;
        }
        if (getLastPage() != other.getLastPage()) {
            return false;
        }
        if (getLastPage() != other.getLastPage()) {
            return false;
        }
        List<MessageInfo> thisList = getList();
        List<MessageInfo> otherList = other.getList();
        // Null-safe comparison: two null lists match and a null list never matches a non-null one.
        // Otherwise List.equals compares the elements in order, using the Lombok-generated
        // MessageInfo.equals.
        if (thisList == null ? otherList != null : !thisList.equals(otherList)) {
            return false;
        }
        if (getNavigatePages() != other.getNavigatePages()) {
            return false;
        }
        if (getNextPage() != other.getNextPage()) {
            return false;
        }
        String thisOrderBy = getOrderBy();
        String otherOrderBy = other.getOrderBy();
        // Same null-safe rule for the sort clause: null equals only null.
        if (thisOrderBy == null ? otherOrderBy != null : !thisOrderBy.equals(otherOrderBy)) {
            return false;
        }
        if (getPageNum() != other.getPageNum()) {
            return false;
        }
        if (getPageSize() != other.getPageSize()) {
            return false;
        }
        if (getPages() != other.getPages()) {
            return false;
        }
        if (getPrePage() != other.getPrePage()) {
            return false;
        }
        if (getSize() != other.getSize()) {
            return false;
        }
        if (getStartRow() != other.getStartRow()) {
            return false;
        }
        // Reached only when every earlier check has passed, so this last comparison decides the
        // result.
        return getTotal() == other.getTotal();
    }

    @Override
    public int hashCode() {
        // Each value folds in as result * 59 + value, and int arithmetic wraps silently on
        // overflow. Example: with endRow = 2, the first step gives 1 * 59 + 2 = 61, and every
        // later step multiplies that running total by 59 again.
        final int prime = 59;
        int result = 1;
        result = result * prime + getEndRow();
        result = result * prime + getFirstPage();
        // A boolean adds 79 when true and 97 when false rather than 1 or 0, so flipping a flag
        // moves the hash by a nonzero amount.
        result = result * prime + (isHasNextPage() ? 79 : 97);
        result = result * prime + (isHasPreviousPage() ? 79 : 97);
        result = result * prime + getFirstPage();
        result = result * prime + getLastPage();
        result = result * prime + getLastPage();
        List<MessageInfo> thisList = getList();
        // A null reference adds the fixed value 43 instead of calling hashCode, so a missing list
        // cannot throw here; orderBy below is handled the same way.
        result = result * prime + (thisList == null ? 43 : thisList.hashCode());
        result = result * prime + getNavigatePages();
        result = result * prime + getNextPage();
        String thisOrderBy = getOrderBy();
        result = result * prime + (thisOrderBy == null ? 43 : thisOrderBy.hashCode());
        result = result * prime + getPageNum();
        result = result * prime + getPageSize();
        result = result * prime + getPages();
        result = result * prime + getPrePage();
        result = result * prime + getSize();
        result = result * prime + getStartRow();
        result = result * prime + getTotal();
        return result;
    }

    @Override
    public String toString() {
        // Prints the values in a fixed order through the getters. The list part uses the List's
        // own toString, which prints each MessageInfo through its Lombok-generated toString.
        return "Message(endRow=" + getEndRow() + ", firstPage=" + getFirstPage() + ", hasNextPage=" + isHasNextPage()
                + ", hasPreviousPage=" + isHasPreviousPage() + ", isFirstPage=" + getFirstPage() + ", isLastPage="
                + getLastPage() + ", lastPage=" + getLastPage() + ", list=" + getList() + ", navigatePages="
                + getNavigatePages() + ", nextPage=" + getNextPage() + ", orderBy=" + getOrderBy() + ", pageNum="
                + getPageNum() + ", pageSize=" + getPageSize() + ", pages=" + getPages() + ", prePage=" + getPrePage()
                + ", size=" + getSize() + ", startRow=" + getStartRow() + ", total=" + getTotal() + ")";
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public void setList(List<MessageInfo> list) {
        this.list = list;
    }

    public void setNavigatePages(int navigatePages) {
        this.navigatePages = navigatePages;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPrePage(int prePage) {
        this.prePage = prePage;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<MessageInfo> getList() {
        return list;
    }

    public int getNavigatePages() {
        return navigatePages;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public int getPrePage() {
        return prePage;
    }

    public int getSize() {
        return size;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Lombok generates the accessors, equals, hashCode and toString for each message record. For
     * the boolean isSuccess it drops the is prefix, giving isSuccess() and setSuccess(boolean).
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MessageInfo {

        private String content;
        /**
         * The int ids here and for receiver, sender and client stay 0 when never set, so an unset
         * id cannot be told apart from an id of 0.
         */
        private int id;
        private boolean isSuccess;
        private String orderId;
        private String receiver;
        private int receiverId;
        /**
         * Kept as plain text, so no date parsing or format check happens in this class.
         */
        private String sendTime;
        private String sender;
        private int senderId;
        private String title;
        private int type;
        private int msgType;
        private String url;
        private String uid;
        private String clientType;
        private int clientId;
        private String mt;
        private String fields;

    }
}
