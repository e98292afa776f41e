/*
 * Runs ImageLoader.display against a local HttpServer on a free port. The server renders a PNG
 * whose width comes from the request path and counts requests per name, so a test can tell which
 * image a view shows by its width, and whether a load went to the network or to a cache. The first
 * test checks the memory and disk caches and clearAll. The second rebinds a view while a slow
 * request is still under way.
 */
package com.jalnotor.trace;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.melvetix.net.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/** Job 21: ImageLoader.display through the memory and disk caches. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private Activity activity;

    /** Serves a WIDTH x 2 PNG at /NAME-WIDTH.png, 400 ms late when NAME is "slow"; counts hits. */
    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, which url reads back from the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path "/a-3.png" becomes "a-3", the key for both hits and width.
            String name = exchange.getRequestURI().getPath().replaceAll("^/|\\.png$", "");
            // The handler runs on pool threads, so counts go into a ConcurrentHashMap via merge.
            hits.merge(name, 1, Integer::sum);
            try {
                // Names starting with "slow" are held 400 ms, so a later display can overtake
                // them.
                Thread.sleep(name.startsWith("slow") ? 400 : 0);
            } catch (InterruptedException ignored) {
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width(name), 2, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // A cached pool lets a fast request be served while a slow one sleeps.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".png";
    }

    private static int width(String name) {
        // The width is the part after the first dash: "a-3" gives 3 and "slow-7" gives 7.
        return Integer.parseInt(name.split("-")[1]);
    }

    private static Bitmap shown(ImageView view) {
        // Null unless the view holds a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private ImageView display(ImageLoader loader, ImageView view, String name) {
        loader.display(url(name), view, R.mipmap.ic_launcher);
        // Waits for the expected width rather than for any bitmap, so an image of another width
        // does not pass.
        Host.waitFor(name + " shown", () -> shown(view) != null && shown(view).getWidth() == width(name));
        return view;
    }

    @Test
    public void displayLoadsOnceThenServesFromMemoryAndDiskCaches() {
        ImageLoader loader = new ImageLoader(activity);
        Bitmap first = shown(display(loader, new ImageView(activity), "a-3"));
        ImageView again = new ImageView(activity);
        loader.display(url("a-3"), again, R.mipmap.ic_launcher); // memory cache: shown at once
        // Must be the very same Bitmap object as the first display.
        assertSame(first, shown(again));
        // A new loader has an empty memory cache, yet hits stays at 1, so the image came from
        // disk.
        display(new ImageLoader(activity), new ImageView(activity), "a-3"); // disk cache only
        assertEquals(1, (int) hits.get("a-3"));

        // After clearAll the next display fetches again, making 2 hits.
        loader.clearAll();
        display(loader, new ImageView(activity), "a-3");
        assertEquals(2, (int) hits.get("a-3"));
    }

    @Test
    public void aViewReboundToAnotherUrlKeepsTheLatestImage() throws Exception {
        ImageLoader loader = new ImageLoader(activity);
        ImageView view = new ImageView(activity);
        loader.display(url("slow-7"), view, R.mipmap.ic_launcher);
        // Ensures the slow request has reached the server before the view is rebound.
        Host.waitFor("slow request under way", () -> hits.containsKey("slow-7"));
        display(loader, view, "b-5");
        // Disk size once "b-5" is cached; the slow image's arrival makes it grow.
        long withB = loader.getDiskCacheSize();
        // the slow image arrives later and is cached, but must not replace the newer one
        Host.waitFor("slow image cached", () -> loader.getDiskCacheSize() > withB);
        // Gives the slow image's display work time to be posted and run before the width is
        // checked.
        Thread.sleep(300);
        Host.waitFor("idle", () -> true);
        assertEquals(5, shown(view).getWidth());
    }
}
