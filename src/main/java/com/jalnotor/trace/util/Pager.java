/*
 * Tracks paging state for list requests: the page to ask for, the page size, the total record
 * count and a count taken from the server, with helpers to advance, reset and render the page as
 * query parameters.
 */
package com.jalnotor.trace.util;

import com.melvetix.net.PageResult;

import java.io.Serializable;

public class Pager implements Serializable {
    private static final long serialVersionUID = 1;
    private int count;
    private int currentPage;
    private int pageSize;
    private int total;

    public Pager() {
        this.currentPage = 1;
        this.pageSize = 10;
        this.total = 0;
        this.count = 0;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getTotal() {
        return this.total;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Ceiling division gives the page count: total 25 with pageSize 10 gives 3 pages, so pages 1
     * and 2 report true and page 3 false; pageSize must not be zero, which throws
     * ArithmeticException.
     */
    public boolean hasNextPage() {
        return this.currentPage < (this.total + this.pageSize - 1) / this.pageSize;
    }

    public boolean isFirstPage() {
        return this.currentPage <= 1;
    }

    public int nextPage() {
        this.currentPage++;
        return this.currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int resetPage() {
        this.currentPage = 1;
        return 1;
    }

    public String toQueryString() {
        return "currentPage=" + this.currentPage + "&pageSize=" + this.pageSize;
    }

    /**
     * count receives the server's total page count, not a record count.
     */
    public void setFromRequest(PageResult result) {
        setCurrentPage(result.getCurrentPage());//设置当前页
        setTotal(result.getTotalCount());//设置总条数
        setCount(result.getTotalPages());//设置数据大小
    }
}
