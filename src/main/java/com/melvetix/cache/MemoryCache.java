package com.melvetix.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按最近使用淘汰（LRU）
 */
public class MemoryCache {

    /**
     * Sized in bytes: an eighth of the heap the VM may use.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // A failed decode is not kept, so the next display tries again.
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * 缓存中图片占用的字节数
     */
    public long size() {
        return cache.size();
    }
}
