/*
 * Records device details into the shared preferences at startup and reads them back later as one
 * JSON text. init must run before getTerminalInfos, because the latter only reads keys that init
 * wrote, and a key never written reads as null. The device ID is a random UUID that is written
 * only when none is stored, so it keeps its value across launches. The Android ID, IPv4 address
 * and user agent are rewritten on every init call.
 */
package com.jalnotor.trace.util;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 启动时记下设备信息（Constants.PreferenceKeys 的 DEVICE_ 键），登录时作为终端信息发送
 */
public class AppStartupUtils {

    /**
     * 记下设备信息：设备ID（首次生成后不变）、AndroidID、IP、用户代理。
     * oaid 要靠设备厂商的 SDK（msaoaidsec）取得，本应用里没有，所以不记
     */
    public static void init(Context context) {
        // Only a run that finds no stored ID writes a new one, so the UUID made on the first run
        // is kept afterwards.
        if (SpUtils.getString(context, Constants.PreferenceKeys.DEVICE_ID) == null) {
            SpUtils.putString(context, Constants.PreferenceKeys.DEVICE_ID, UUID.randomUUID().toString());
        }
        SpUtils.putString(context, Constants.PreferenceKeys.DEVICE_ANDROID_ID,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // When no IPv4 address qualifies this value is null, and SpUtils.putString then removes
        // the key instead of storing it.
        SpUtils.putString(context, Constants.PreferenceKeys.DEVICE_IP, getIpAddress());
        SpUtils.putString(context, Constants.PreferenceKeys.DEVICE_UA, WebSettings.getDefaultUserAgent(context));
    }

    /**
     * 已记下的设备信息，JSON 文本
     */
    public static String getTerminalInfos(Context context) {
        // A LinkedHashMap keeps the JSON keys in insertion order: deviceId, ip, ua, androidId.
        Map<String, String> infos = new LinkedHashMap<>();
        infos.put("deviceId", SpUtils.getString(context, Constants.PreferenceKeys.DEVICE_ID));
        infos.put("ip", SpUtils.getString(context, Constants.PreferenceKeys.DEVICE_IP));
        infos.put("ua", SpUtils.getString(context, Constants.PreferenceKeys.DEVICE_UA));
        infos.put("androidId", SpUtils.getString(context, Constants.PreferenceKeys.DEVICE_ANDROID_ID));
        return JsonUtils.toJson(infos);
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为 null
     */
    private static String getIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match ends the search.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // Reached when no address qualifies or when a SocketException cut the search short; both
        // cases give null.
        return null;
    }
}
