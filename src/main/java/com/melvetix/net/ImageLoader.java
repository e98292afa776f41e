/*
 * Loads images into ImageViews off the UI thread. display uses the memory cache when it can;
 * otherwise it sets the placeholder and queues a LoadTask, which decodes through ImageDecoder and
 * the disk cache, fills the memory cache and posts a DisplayTask to the UI thread. viewUrls keeps
 * each view's latest URL, and both tasks check it so an older result never lands on a reused view.
 */
package com.melvetix.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvetix.cache.DiskCache;
import com.melvetix.cache.MemoryCache;
import com.melvetix.util.ImageDecoder;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图像异步加载类
 */
public class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache = new DiskCache();
    /**
     * Weak keys drop an entry once its view is collected. The map is synchronized because pool
     * threads read it while display writes it.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;


    public ImageLoader(Context context) {
        diskCache.init(context);
        // At most five loads run at once; the rest wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5); // 创建固定的线程数
    }


    private void submitLoad(String url, ImageView imageView, int loadingId) {

        ImageRequest request = new ImageRequest(url, imageView, loadingId);
        executor.submit(new LoadTask(request));
    }

    public Long getMemoryCacheSize() {
        return memoryCache.size();
    }

    private static volatile ImageLoader instance = null;

    /**
     * singleton
     */
    public static ImageLoader getInstance(Context context) {
        // Double-checked locking on the volatile field builds a single loader. Later callers'
        // contexts are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public Long getDiskCacheSize() {
        return diskCache.size();
    }

    /**
     * @param url       地址
     * @param imageView 要显示的图像视图
     */
    public void display(String url, ImageView imageView, int loadingId) {
        // Recorded first, so tasks still pending for this view's earlier URL find themselves
        // stale.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            submitLoad(url, imageView, loadingId);
            imageView.setImageResource(loadingId);
        }
    }

    /**
     * 取得图片
     *
     * @param url url地址
     */
    private Bitmap loadBitmap(String url) {
        if (url != null && !url.equals("")) {
            return ImageDecoder.decode(url, diskCache);
        } else {
            return null;
        }
    }

    /**
     * 视图已被复用（对应的url已改变）时返回true
     */
    boolean isViewReused(ImageRequest request) {
        // Example: a view asked for A and then for B maps to B, so A's task gets true and stops. A
        // null entry counts as reused too, as after clearAll or once the view is collected.
        String latestUrl = viewUrls.get(request.view);
        // 回收性检查
        if (latestUrl == null || !latestUrl.equals(request.url)) {
            return true;
        }
        return false;
    }

    class DisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        public void run() {
            if (isViewReused(request)) {
                return;
            }
            if (bitmap != null) {
                request.view.setImageBitmap(bitmap);
            } else {
                // A null bitmap, which loadBitmap returns for a null or empty URL, leaves the
                // placeholder showing.
                request.view.setImageResource(request.placeholderResId);
            }

        }
    }

    /**
     * 清除缓冲
     */
    public void clearAll() {
        memoryCache.clear();
        diskCache.clear();
        viewUrls.clear();
    }

    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        public void run() {
            if (isViewReused(request)) {
                return;
            }

            Bitmap bmp = loadBitmap(request.url);
            memoryCache.put(request.url, bmp);
            // Checked again because the view may be reused while decoding. The bitmap is cached
            // either way, so a later request for the same URL is served from memory.
            if (isViewReused(request)) {
                return;
            }

            DisplayTask displayTask = new DisplayTask(bmp, request);

            // The view's context must be an Activity, because that is how the task reaches the UI
            // thread.
            Activity activity = (Activity) request.view.getContext();
            activity.runOnUiThread(displayTask);
        }
    }

    private class ImageRequest {
        public String url;
        public ImageView view;
        public int placeholderResId;

        public ImageRequest(String url, ImageView view, int placeholderResId) {
            this.url = url;
            this.view = view;
            this.placeholderResId = placeholderResId;
        }

    }
}
