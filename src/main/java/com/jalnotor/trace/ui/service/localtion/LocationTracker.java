package com.jalnotor.trace.ui.service.localtion;

import android.Manifest;

/**
 * 定位的权限和状态
 */
public class LocationTracker {

    /**
     * 应用申请的定位权限
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 上一次定位是否成功（没有可用的定位服务或定位失败时为 false）
     */
    public static volatile boolean lastLocateOk = true;
}
