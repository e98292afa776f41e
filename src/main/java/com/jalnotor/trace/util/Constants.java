/*
 * Shared constants for the app: request and error codes, a retry limit, broadcast action strings,
 * permission groups and the keys of stored preferences.
 */
package com.jalnotor.trace.util;

import android.Manifest;

/**
 * Description：应用内常量
 **/
public class Constants {
    /**
     * Three consecutive request codes, 1001 to 1003, distinct so that results can be told apart.
     */
    public static final int CODE_FIRST_REQUEST = 1001;
    public static final int CODE_SECOND_REQUEST = 1002;
    public static final int CODE_THIRD_REQUEST = 1003;

    /**
     * Error codes 6000 to 6002, numbered well apart from the request codes.
     */
    public static final int CODE_FIRST_ERROR = 6000;
    public static final int CODE_SECOND_ERROR = 6001;
    public static final int CODE_THIRD_ERROR = 6002;

    public static final int RETRY_LIMIT = 5;

    /********************* 广播 **********************/
    /**
     * 定位权限允许广播
     */
    public static final String ACTION_LOCATION_PERMISSION_SUCCESS = "com.jalnotor.LOCATION_PERMISSION_SUCCESS";
    /**
     * Receivers match action strings exactly, so senders and receivers must share these constants.
     * The member-change action below uses a different prefix from the location ones.
     */
    public static final String ACTION_LOCATION_PERMISSION_ERROR = "com.jalnotor.LOCATION_PERMISSION_ERROR";

    /**
     * 成员信息更改广播
     */
    public static final String ACTION_MEMBER_INFO_CHANGE = "com.positioning.ACTION_MEMBER_INFO_CHANGE";
    /**
     * Storage read and write permissions grouped so they can be requested together.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 读取手机信息权限
     */
    @Deprecated
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Each value is the string saved on the device, so changing one leaves earlier saved data
     * under the old key. Most carry a KEY_ prefix, but SHARE_LOCATION_TIPS does not.
     */
    public static class PreferenceKeys {
        /**
         * 设备ID
         */
        public static final String DEVICE_ID = "KEY_DEVICE_ID";
        /**
         * 设备oaid
         */
        public static final String DEVICE_OAID = "KEY_DEVICE_OAID";
        /**
         * 设备ip
         */
        public static final String DEVICE_IP = "KEY_DEVICE_IP";
        /**
         * 用户代理
         */
        public static final String DEVICE_UA = "KEY_DEVICE_UA";
        /**
         * AndroidID
         */
        public static final String DEVICE_ANDROID_ID = "KEY_DEVICE_ANDROID_ID";

        /**
         * 成员 token
         */
        public static final String MEMBER_TOKEN = "KEY_MEMBER_TOKEN";

        /**
         * 成员信息
         */
        public static final String MEMBER_INFO = "KEY_MEMBER_INFO";

        /**
         * 获取本地位置
         */
        public static final String LAST_LOCAL = "KEY_LAST_LOCAL";

        /**
         * 远程位置
         */
        public static final String REMOTE_LOCAL = "KEY_REMOTE_LOCAL";

        /**
         * 充值设置
         */
        public static final String RECHARGE_SETTING = "KEY_RECHARGE_SETTING";

        /**
         * app 是否初次安装
         */
        public static final String IS_FIRST_IN = "KEY_IS_FIRST_IN";

        /**
         * 是否显示开启自动定位的提示对话框
         */
        public static final String SHARE_LOCATION_TIPS = "SHARE_LOCATION_TIPS";

    }
}
