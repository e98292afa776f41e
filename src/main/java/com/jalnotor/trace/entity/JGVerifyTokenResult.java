/*
 * Holds the phone number read from a one-tap login token check, exposed through a getter only.
 */
package com.jalnotor.trace.entity;

/**
 * 极光一键登录 token 的校验结果
 */
public class JGVerifyTokenResult {

    /**
     * 解出的手机号
     */
    private String phoneReal;

    public String getPhoneReal() {
        return phoneReal;
    }
}
