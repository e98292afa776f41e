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

    public void setCurrentPage(int currentPage2) {
        this.currentPage = currentPage2;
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

    public void setPageSize(int pageSize2) {
        this.pageSize = pageSize2;
    }

    public void setTotal(int total2) {
        this.total = total2;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public int resetPage() {
        this.currentPage = 1;
        return 1;
    }

    public String toQueryString() {
        return "currentPage=" + this.currentPage + "&pageSize=" + this.pageSize;
    }

    public void setFromRequest(PageResult result) {
        setCurrentPage(result.getCurrentPage());//设置当前页
        setTotal(result.getTotalCount());//设置总条数
        setCount(result.getTotalPages());//设置数据大小
    }
}
