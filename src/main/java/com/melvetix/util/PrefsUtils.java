/*
 * Reads and writes single values in one private SharedPreferences file, picking the typed accessor
 * from the runtime type of the value or default given. Every write opens a fresh editor and
 * finishes it through EditorApplier, which uses apply when the Editor has it and commit otherwise.
 */
package com.melvetix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences 操作工具类
 * Usage:
 * <pre>
 *          PrefsUtils.put(context, "user.username", username);
 *          PrefsUtils.put(context, "user.password", password);
 * 			username = (String) PrefsUtils.get(context, "user.username", "Sample");
 *          password = (String) PrefsUtils.get(context, "user.password", "Password");
 * </pre>
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "share_data";

    /**
     * Public, but it throws, so no instance can be made.
     */
    public PrefsUtils () {
        throw new AssertionError();
    }

    public static Object get(Context context, String name, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE);
        // The default's type picks the getter: get(ctx, "count", 0) calls getInt. A key stored
        // under another type makes that getter throw ClassCastException. A null or unsupported
        // default returns null without reading anything.
        if (defaultValue instanceof String) {
            return prefs.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(name, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(name, (Long) defaultValue);
        }
        return null;
    }

    public static void put(Context context, String name, Object value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE).edit();//获取编辑器

        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            // Other types are stored as text, so a Double 1.5 becomes "1.5" and must be read back
            // with a String default. A null value fails here with NullPointerException.
            editor.putString(name, value.toString());
        }

        EditorApplier.apply(editor);

    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorApplier.apply(editor);
    }

    public static void remove(Context context,String name) {
        SharedPreferences.Editor editor =  context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE).edit();
        editor.remove(name);
        EditorApplier.apply(editor);
    }


    /**
     * 检查键值是否存在
     */
    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE).contains(key);
    }

    /**
     * 返回所有键值对
     */
    public static Map<String, ?> getAll(Context context) {
        return context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE).getAll();
    }


    /**
     * 有apply方法时异步提交，否则用commit
     */
    private static class EditorApplier {

        /**
         * Looked up once when the class loads; it is null when the Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ex) {
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates memory at once and writes to disk in the background. If the
                    // call throws, control falls through to commit, which writes synchronously and
                    // whose result is ignored.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
