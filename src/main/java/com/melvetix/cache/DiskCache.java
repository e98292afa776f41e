/*
 * Maps image URLs to files in an images folder under the app cache directory, and can measure or
 * empty that folder. init must run first, since every other method uses cacheDir.
 */
package com.melvetix.cache;

import android.content.Context;

import java.io.File;

/**
 * 图片文件缓存，存放在应用的缓存目录下
 */
public class DiskCache {

    private File cacheDir;

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * url对应的缓存文件（不一定存在）。文件名取url的哈希值。
     */
    public File getFile(String url) {
        // hashCode can be negative, which gives names like "-12345", and two URLs with the same
        // hash share one file.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    /**
     * 缓存文件的总字节数
     */
    public long size() {
        long size = 0;
        // listFiles returns null when the folder is missing or unreadable, and that case counts as
        // empty here.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
