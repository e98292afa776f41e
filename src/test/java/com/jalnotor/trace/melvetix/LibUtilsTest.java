/*
 * Exercises the shared utility library under Robolectric against the application context:
 * preferences are round-tripped per value type, asset and raw text is read, streams are copied,
 * phones are masked, storage sizes come from shadowed filesystem stats, server JSON is parsed into
 * page and result objects, and toasts are read back through ShadowToast. Each test stands alone
 * but shares the one context field; the toast test sets the static ToastUtils.debugMode and resets
 * it in a finally block so no later test sees it on.
 */
package com.jalnotor.trace;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.MessageContent;
import com.melvetix.net.JsonResult;
import com.melvetix.net.PageResult;
import com.melvetix.util.FileUtils;
import com.melvetix.util.IoUtils;
import com.melvetix.util.PrefsUtils;
import com.melvetix.util.StorageUtils;
import com.melvetix.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.*;

/** Job 23: the library's utilities as callers rely on them. */
@RunWith(RobolectricTestRunner.class)
public class LibUtilsTest {

    /**
     * Every utility call in these tests takes this Robolectric application as its context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void prefsRoundTripEachTypeByItsDefault() {
        // key, value, default, read back (other types are kept as their text)
        Object[][] cases = {{"s", "v", "", "v"}, {"i", 3, 0, 3}, {"b", true, false, true}, {"f", 1.5f, 0f, 1.5f},
                {"l", 1L << 40, 0L, 1L << 40}, {"d", 2.5d, "", "2.5"}};
        for (Object[] c : cases) PrefsUtils.put(ctx, (String) c[0], c[1]);
        for (Object[] c : cases) assertEquals(c[3], PrefsUtils.get(ctx, (String) c[0], c[2]));
        // A key never written gives back the default, here the Integer 7.
        assertEquals(7, PrefsUtils.get(ctx, "missing", 7));
        // remove drops only the named key, which is why "i" is still present afterwards.
        PrefsUtils.remove(ctx, "s");
        assertFalse(PrefsUtils.contains(ctx, "s"));
        assertTrue(PrefsUtils.contains(ctx, "i"));
        // clear empties the whole store, so getAll then returns an empty map.
        PrefsUtils.clear(ctx);
        assertTrue(PrefsUtils.getAll(ctx).isEmpty());
    }

    /** The app has no text asset or raw: this reads the platform's (2-line README, 3-line csv). */
    @Test
    public void fileUtilsReadAssetAndRawTextJoiningLines() {
        List<String> lines = FileUtils.readAssetLines(ctx, "geoid_map/README.md");
        // Index 1 is the README's second line.
        assertEquals("using aprotoc.", lines.get(1));
        // readAssetText joins the lines with no separator, so the line breaks are not part of its
        // result.
        assertEquals(String.join("", lines), FileUtils.readAssetText(ctx, "geoid_map/README.md"));
        // A missing asset yields null rather than an exception.
        assertNull(FileUtils.readAssetText(ctx, "no/such.txt"));
        // The raw resource is looked up by name in the platform's "android" package, since the app
        // has none of its own.
        int raw = ctx.getResources().getIdentifier("fallback_categories", "raw", "android");
        List<String> rawLines = FileUtils.readRawLines(ctx, raw);
        // Index 2 is the csv's third line.
        assertEquals("com.android.printspooler,7", rawLines.get(2));
        assertEquals(String.join("", rawLines), FileUtils.readRawText(ctx, raw));
        // A null context yields null as well.
        assertNull(FileUtils.readRawText(null, raw));
    }

    @Test
    public void ioUtilsCopyWholeStreamAndMaskOnlyElevenCharacterPhones() {
        // 2500 = 1024 + 1024 + 452, so the copy has to handle a short final read.
        byte[] data = new byte[2500]; // more than two 1 KB chunks
        // The cast wraps every 256 values, so the content varies and a chunk written out of order
        // would not match.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // A one-element array lets the anonymous stream below set a flag from inside its close
        // method.
        boolean[] closed = new boolean[1];
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        IoUtils.copyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
        // copyStream is expected to close the output stream once the copy is done.
        assertTrue(closed[0]);
        // Eleven characters keep the first 3 and the last 4, and the middle 4 become asterisks.
        assertEquals("138****5678", IoUtils.maskPhone("13812345678"));
        // Ten characters come back unchanged.
        assertEquals("1381234567", IoUtils.maskPhone("1381234567"));
        assertNull(IoUtils.maskPhone(null));
    }

    @Test
    public void storageUtilsMeasureTheSdcardOrDataFilesystemKeepingFourBlocks() {
        String sd = StorageUtils.getSdcardPath();
        // Arguments are block count, free blocks and available blocks, so the sdcard reports 10
        // available blocks and the data directory 30.
        ShadowStatFs.registerStats(sd, 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 30);
        long block = ShadowStatFs.BLOCK_SIZE;
        // A file under the sdcard root uses the sdcard stats: 10 available minus 4 kept back gives
        // 6 blocks.
        assertEquals(6 * block, StorageUtils.getAvailableSize(sd + "Download/a.apk"));
        // The sdcard path without its trailing slash still counts as the sdcard.
        assertEquals(6 * block, StorageUtils.getAvailableSize(sd.substring(0, sd.length() - 1)));
        // Appending "1" to the path gives a different directory, so the data filesystem is
        // measured instead: 30 − 4 = 26 blocks.
        assertEquals(26 * block, StorageUtils.getAvailableSize(sd.substring(0, sd.length() - 1) + "1"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(6 * block, StorageUtils.getSdcardAvailableSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With no mounted storage the sdcard size is 0, whatever its stats say.
        assertEquals(0, StorageUtils.getSdcardAvailableSize());
    }

    @Test
    public void pageResultAndJsonResultParseTheServerJson() {
        // The unknown "extra" key must be tolerated, and totalPages 9 is kept even though 21 items
        // at 10 per page would make 3.
        PageResult<?> page = PageResult.parseJson("{\"totalCount\":21,\"pageSize\":10,\"currentPage\":2,"
                + "\"totalPages\":9,\"extra\":1,\"items\":[{\"id\":5,\"title\":\"t\"}]}", MessageContent.class);
        assertEquals("21 10 2 9", page.getTotalCount() + " " + page.getPageSize() + " " + page.getCurrentPage()
                + " " + page.getTotalPages()); // totalPages as sent, not derived
        assertEquals("t", ((MessageContent) page.getItems().get(0)).getTitle());
        // With no items key, getItems is null, while an empty array gives an empty list.
        assertNull(PageResult.parseJson("{\"totalCount\":0}", MessageContent.class).getItems());
        assertTrue(PageResult.parseJson("{\"items\":[]}", MessageContent.class).getItems().isEmpty());
        // An empty string yields no page at all.
        assertNull(PageResult.parseJson("", MessageContent.class));

        JsonResult r = JsonResult.fromJson("{\"code\":500,\"success\":false,\"message\":\"m\",\"data\":{\"a\":7},\"total\":3}");
        assertEquals(7, JSON.parseObject(r.getData()).getIntValue("a")); // data kept as JSON text
        // Serialising and parsing again must lose nothing, including the extra "total" field.
        JsonResult back = JsonResult.fromJson(r.toJson());
        assertEquals(r.toJson(), back.toJson()); // every field survives
        assertEquals(500, back.getCode());
    }

    @Test
    public void toastUtilsShowTextResourcesCentreAndDebugOnlyInDebugMode() {
        // The resource id is resolved to its string before the toast is shown.
        ToastUtils.showLong(ctx, R.string.loading);
        assertEquals(ctx.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        ToastUtils.showCenterShort(ctx, "centre");
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        ToastUtils.debugLog(ctx, "hidden");
        // The count stays at 2 because debugLog shows nothing while debugMode is off.
        assertEquals(2, ShadowToast.shownToastCount());
        ToastUtils.debugMode = true;
        try {
            ToastUtils.debugLog(ctx, "debug");
        } finally {
            ToastUtils.debugMode = false;
        }
        assertEquals("debug", ShadowToast.getTextOfLatestToast());
        // The application's static helper shows its toast without being handed a context.
        MyBaseApplication.showToast("app", android.widget.Toast.LENGTH_SHORT);   // the app's own toast
        assertEquals("app", ShadowToast.getTextOfLatestToast());
    }
}
