/*
 * Holds one JSON reply, made up of a code, a success flag, a message, a total and a data payload
 * kept as a raw string. It converts to and from JSON with fastjson, which goes through the getters
 * and setters.
 */
package com.melvetix.net;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * json返回结果
 */
public class JsonResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private boolean success;

    private String message;

    private String data;

    private int total;

    public int getCode() {
        return code;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }


    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Fields absent from the JSON keep their defaults: 0, false or null.
     */
    public static JsonResult fromJson(String json) {
        return JSON.parseObject(json, JsonResult.class);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
