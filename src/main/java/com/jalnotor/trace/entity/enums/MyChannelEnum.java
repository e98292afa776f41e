/*
 * Lists the distribution channels the app may run under, each with a code string. enumValue maps a
 * code back to its constant and falls back to hz for blank or unknown codes. Two checks combine
 * the current constant with AppConfig.config switches: one decides whether location permission is
 * forced, the other whether the home page shows its description.
 */
package com.jalnotor.trace.entity.enums;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.util.ValueUtils;

public enum MyChannelEnum {

    hz("hz"),
    /**
     * 渠道未知
     */
    unknown("unknown"),
    df360("360"),
    xm("xiaomi"),

    vv("vivo"),

    /**
     * 腾讯
     */
    tencent_ad("tencent_ad"),
    tencent("tencent"),

    demo("demo");

    private String code;

    MyChannelEnum(String code) {
        this.code = code;
    }

    /**
     * Matching is exact and case-sensitive, so "Xiaomi" gives hz, and the 360 channel is found by
     * its code "360", not by its constant name.
     */
    public static MyChannelEnum enumValue(String code) {
        // 为空或未匹配时默认为hz
        if (ValueUtils.isBlank(code))
            return hz;
        MyChannelEnum[] enums = MyChannelEnum.values();
        for (MyChannelEnum e : enums) {
            if (e.getCode().equals(code))
                return e;
        }
        return hz;
    }

    /**
     * Writes AppConfig.channel, which is global state, then prints the xm channel's permission
     * check.
     */
    public static void main(String[] args) {
        AppConfig.channel = xm;
        System.out.println(AppConfig.channel.isCompulsoryDemandLocalPermissions());
    }

    public String getCode() {
        return code;
    }

    /**
     * 按渠道判断是否强制申请定位权限
     */
    public boolean isCompulsoryDemandLocalPermissions() {
        // 全渠道强制定位权限
        if (AppConfig.config.isAllCDLP()) {
            return true;
        }
        // The global switch is checked first, then the per-channel switches. df360 and tencent
        // share isSllCDLP, and every other channel, including hz, unknown and tencent_ad, returns
        // true.
        if (equals(xm)) {
            return AppConfig.config.isXmCDLP();
        }
        if (equals(vv)) {
            return AppConfig.config.isVvCDLP();
        }
        if (equals(df360)) {
            return AppConfig.config.isSllCDLP();
        }
        if (equals(tencent)) {
            return AppConfig.config.isSllCDLP();
        }
        // 其余渠道默认为true
        return true;
    }

    /**
     * 是否在首页显示说明
     */
    public boolean isShowHomeDes() {
        return equals(vv);
    }

    /**
     * Enum constants are shared for the whole process, so changing a code here changes what
     * enumValue matches everywhere afterwards.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
