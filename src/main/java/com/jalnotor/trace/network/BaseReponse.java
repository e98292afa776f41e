/*
 * Generic server reply made of a status code and a message. The payload is in data for single
 * results, or in rows together with total for paged lists. isSuccess tests the code against
 * HttpStatus.OK.
 */
package com.jalnotor.trace.network;

import com.jalnotor.trace.util.HttpStatus;

/**
 * 服务端的应答：code、msg，数据在 data 或分页的 rows（带 total）中
 */
public class BaseReponse<T> {

    private int code;

    private String msg;

    private T data;

    private T rows;

    private int total;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    /**
     * code 为 200 时成功
     */
    public boolean isSuccess() {
        return code == HttpStatus.OK;
    }
}
