/*
 * Holds the app's settings as static fields that the rest of the app reads directly. Their
 * defaults apply until applyConfig copies in a server-sent ConfigBean. applyConfig keeps the whole
 * bean in config and overwrites a matching field only when the bean carries a value, so a partial
 * bean leaves earlier values in place. kfCorpId and kfUrl are the exception and are replaced even
 * with null.
 */
package com.jalnotor.trace;

import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.enums.MyChannelEnum;

/**
 * 应用设置，以及服务端下发并已应用的配置
 */
public class AppConfig {

    /**
     * 渠道，启动页按 meta-data MY_CHANNEL 设置
     */
    public static MyChannelEnum channel = MyChannelEnum.hz;

    /**
     * 服务端下发的配置，不为 null
     */
    public static ConfigBean config = new ConfigBean();

    /**
     * Passed by SdkHelper to Bugly.init as its debug flag.
     */
    public static boolean debugEnabled = false;

    /**
     * 是否给请求加签名头
     */
    public static boolean enabled = false;

    public static String appKey = "";

    /**
     * 接口服务地址：本机上的服务端（stubs/server）
     */
    public static String apiBaseUrl = "http://127.0.0.1:18765/";

    /**
     * 网页地址，以 / 结尾
     */
    public static String externalBaseUrl = "http://127.0.0.1:18765/h5/";

    /**
     * 定位间隙（秒）
     */
    public static int locationInterval = 60;

    public static int locationIntervalVip = 0;

    /**
     * 首页刷新我的位置的间隙（秒）
     */
    public static Integer refreshMyPositionInterval = 5;

    public static String apkUpdateUrl;

    public static String kfCorpId;

    public static String kfUrl;

    /**
     * 应用服务端下发的配置
     */
    public static void applyConfig(ConfigBean bean) {
        if (bean == null) {
            return;
        }
        // The bean is stored before the field checks, so config reflects the latest bean even
        // where a field kept its old value.
        config = bean;
        if (bean.isEnabled() != null) {
            enabled = bean.isEnabled();
        }
        if (bean.getAppKey() != null) {
            appKey = bean.getAppKey();
        }
        if (bean.getLocationInterval() != null) {
            locationInterval = bean.getLocationInterval();
        }
        if (bean.getLocationIntervalVip() != null) {
            locationIntervalVip = bean.getLocationIntervalVip();
        }
        if (bean.getRefreshMyPositionInterval() != null) {
            refreshMyPositionInterval = bean.getRefreshMyPositionInterval();
        }
        if (bean.getApkUpdateUrl() != null) {
            apkUpdateUrl = bean.getApkUpdateUrl();
        }
        kfCorpId = bean.getKfCorpId();
        kfUrl = bean.getKfUrl();
    }
}
