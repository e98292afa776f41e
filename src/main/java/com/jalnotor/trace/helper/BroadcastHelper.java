/*
 * Sends three app-wide broadcasts with no extras through the application instance: location
 * permission failed, location permission granted, and member info changed. Each is logged at debug
 * level first, and callers reach them through one lazily created instance that holds no state.
 */
package com.jalnotor.trace.helper;

import android.content.Intent;

import com.melvetix.util.Logger;
import com.jalnotor.trace.base.MyBaseApplication;

public class BroadcastHelper {

    private static BroadcastHelper instance;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    public void sendLocationPermissionError() {
        Logger.debug("BroadcastHelper", "位置权限申请失败");
        Intent intent = new Intent("com.jalnotor.LOCATION_PERMISSION_ERROR");
        MyBaseApplication.getInstance().sendBroadcast(intent);
    }

    public void sendLocationPermissionSuccess() {
        Logger.debug("BroadcastHelper", "位置权限申请成功");
        Intent intent = new Intent("com.jalnotor.LOCATION_PERMISSION_SUCCESS");
        MyBaseApplication.getInstance().sendBroadcast(intent);
    }

    public void sendMemberInfoChanged() {
        Logger.debug("BroadcastHelper", "发送用户信息改变公告");
        // This action string is the one MemberInfoChangeBroadcastReceiver matches in onReceive,
        // while the two permission actions use a different prefix.
        Intent intent = new Intent("com.positioning.ACTION_MEMBER_INFO_CHANGE");
        MyBaseApplication.getInstance().sendBroadcast(intent);
    }

}
