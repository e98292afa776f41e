/*
 * Reads and writes the app's saved values in one private preferences file, trace_prefs, which
 * every call looks up again through prefs. Writes use apply, so the in-memory value changes at
 * once and the disk write happens in the background. Objects and lists are stored as JSON text
 * through putString and read back through JsonUtils, and an absent key reads as null.
 */
package com.jalnotor.trace.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 应用保存的值，都在一个 SharedPreferences 文件里；对象和列表存为 JSON
 */
public class SpUtils {

    private static final String FILE_NAME = "trace_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存文本，value 为 null 时删除该键
     */
    public static void putString(Context context, String key, String value) {
        if (value == null) {
            // Removing the key instead of storing null keeps getString's null meaning "absent".
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /**
     * 读取文本，没有时为 null
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取布尔值，从未保存过时为 true
     */
    public static boolean getBoolean(Context context, String key) {
        // Because the default is true, a flag that was never saved reads as set.
        return prefs(context).getBoolean(key, true);
    }

    /**
     * 读取以 JSON 保存的对象，没有时为 null
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = getString(context, key);
        if (json == null) {
            return null;
        }
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        putString(context, key, JsonUtils.toJson(list));
    }

    /**
     * 读取以 JSON 保存的列表，没有时为 null
     */
    public static <T> List<T> getList(Context context, String key, Class<T> clazz) {
        String json = getString(context, key);
        if (json == null) {
            return null;
        }
        // The element class tells JsonUtils which type to build for each list element.
        return JsonUtils.parseList(json, clazz);
    }
}
