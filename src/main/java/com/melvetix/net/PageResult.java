/*
 * Holds one page of a query: the paging counters plus a typed list of items, read from and written
 * to JSON with fastjson.
 */
package com.melvetix.net;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 分页对像
 */
public class PageResult<T> {


    private int totalCount; // 总条数

    private int pageSize; // 每页条数

    private int currentPage; // 当前页

    private int totalPages; // 总页数

    private List<T> items; // 查询数据集合

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }


    /**
     * Erasure leaves T unknown at runtime, so a PageResult<cls> type is built and handed to
     * fastjson. With parseJson(json, User.class), each element of items becomes a User rather than
     * a generic JSON object.
     */
    public static PageResult<?> parseJson(String json, Class<?> cls) {
        return JSON.parseObject(json, parameterizedType(PageResult.class, cls));
    }

    public String toJson(Class<T> cls) {
        return JSON.toJSONString(this);
    }

    /**
     * A minimal ParameterizedType for rawClass with the given type arguments. Its owner is null,
     * which suits a top-level class such as PageResult.
     */
    static ParameterizedType parameterizedType(final Class<?> rawClass,final Type... typeArguments) {

        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return rawClass;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

        };
    }
}
