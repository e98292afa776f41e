/*
 * Holds the fields of a payment result returned by Alipay as plain strings, with a getter and
 * setter for each field and no validation or conversion. Because it is Serializable, an instance
 * can be written out and restored as a whole. Every value, the amount and timestamp included,
 * stays a string, so callers must parse any value they need as a number or a date.
 */
package com.jalnotor.trace.entity;

import java.io.Serializable;

/**
 * 支付宝支付结果返回结果消息体
 *
 */
public class AlipayResponseResult implements Serializable {
    /**
     * A fixed serial version keeps serialized instances compatible as long as the field layout
     * does not change.
     */
    private static final long serialVersionUID = 1L;

    /** 公共错误码code */
    private String code;
    /** 公共错误码描述msg */
    private String msg;
    /** 商户订单号outTradeNo */
    private String outTradeNo;
    /** 支付宝交易凭证号tradeNo */
    private String tradeNo;
    /** 交易金额totalAmount */
    private String totalAmount;
    /** 收款支付宝用户ID */
    private String sellerId;
    /** 应用ID appId */
    private String appId;
    /**
     * Kept separate from appId. Nothing here fills one from the other or checks that the two
     * agree.
     */
    private String authAppId;
    private String charset;    //	编码格式
    private String timestamp;    //	时间
    public String getAppId() {
        return appId;
    }

    public String getAuthAppId() {
        return authAppId;
    }

    public String getCharset() {
        return charset;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSellerId() {
        return sellerId;
    }
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returned exactly as it was set. No numeric parsing or rounding happens here, so a malformed
     * amount passes through unchanged.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthAppId(String authAppId) {
        this.authAppId = authAppId;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
