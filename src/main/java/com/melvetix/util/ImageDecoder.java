/*
 * Turns an image URL into a Bitmap, with a DiskCache file in between. A cached file that decodes
 * is returned directly. Otherwise the URL is downloaded over that file and the file is decoded
 * again, and any exception along the way gives null.
 */
package com.melvetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvetix.cache.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片解码：先读文件缓存，没有则下载到文件缓存再解码
 */
public class ImageDecoder {

    private ImageDecoder() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Shouldn't be called on UI thread. Returns null when the download or the decode fails.
     */
    public static Bitmap decode(String url, DiskCache diskCache) {
        File file = diskCache.getFile(url);
        // A file that exists but doesn't decode, such as one only partly written, falls through
        // and is downloaded again over itself.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 30 seconds before they throw.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // copyStream closes both streams.
            IoUtils.copyStream(conn.getInputStream(), new FileOutputStream(file));
            conn.disconnect();
            // Decoding from the file instead of the stream leaves the file in place for the next
            // call to reuse.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
