/*
 * Robolectric tests that build MainActivity against the stub server and check five behaviours: tab
 * switching, the double-back exit, the update dialog and download, the unknown-sources settings
 * request, and the location permission flow, along with the vv share-location tip.
 * AppConfig.channel and AppConfig.config are static, and some tests overwrite them. The two fields
 * copy both values when JUnit creates the instance for a test, and the @After method writes them
 * back so one test's channel or config does not leak into the next. Small helpers read fragment
 * visibility, started services and shown dialogs from Robolectric shadows.
 */
package com.jalnotor.trace.activity;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.trace.*;
import com.jalnotor.trace.emergency.*;
import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.ui.service.localtion.*;
import com.jalnotor.trace.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test method, so this copy is taken before that test
     * changes anything.
     */
    private final MyChannelEnum channel = AppConfig.channel;
    private final ConfigBean config = AppConfig.config;

    /**
     * Every test here builds MainActivity, and its startup requests go to this server, so the
     * server must run before setup.
     */
    @Before
    public void start() { Host.startServer(); }

    @After
    public void restore() {
        AppConfig.channel = channel;
        AppConfig.config = config;
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so views and
     * fragments exist when a test reads them.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Job 3: each tab shows its fragment only. */
    @Test
    public void tabsSwitch() throws Exception {
        Host.pastFastClick();
        MainActivity main = main();
        // Parallel arrays: clicking tabs[i] must leave exactly shown[i] visible. The order ends on
        // llA, so the last step goes back to the home fragment that was shown first.
        int[] tabs = {R.id.llB, R.id.llC, R.id.llE, R.id.llA};
        Class<?>[] shown = {LocationFragment.class, EmergencyContactsFragment.class, MyFragment.class, HomeFragment.class};
        assertOnlyShown(main, HomeFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the fragment transaction started by the click run before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertOnlyShown(main, shown[i]);
        }
        // After the final click on llA, its icon ivA must be in the selected state.
        assertTrue(main.findViewById(R.id.ivA).isSelected());
    }

    private static void assertOnlyShown(MainActivity main, Class<?> type) {
        // Comparing with a one-element list fails both when the wrong fragment is visible and when
        // two are visible at once, for example [HomeFragment, LocationFragment] if the old tab was
        // not hidden.
        assertEquals(List.of(type), main.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).map(Object::getClass).collect(Collectors.toList()));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = main();
        // The same ACTION_DOWN event is sent twice. The first press must only show the prompt
        // toast and keep the task in front, and the second must move the task to the back.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /**
     * Job 3: the server's newer package (common/getUpdateInfo) opens AppUpdater's dialog; 下载
     * fetches the served package, whose signature check then refuses and deletes it.
     */
    @Test
    public void updateCheckDownloadsPackage() throws Exception {
        MainActivity main = main();
        // The update check finishes off the main thread after startup, so the test polls for the
        // dialog instead of asserting right after setup.
        Host.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题，提升定位稳定性", shadowOf(dialog).getMessage().toString());

        // The positive button starts the download path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only up to the progress dialog, which starts the download; the finished download then
        // waits for its check on the paused main looper.
        while (ShadowAlertDialog.getLatestAlertDialog() == dialog) {
            // Tasks run one at a time, stopping as soon as a newer dialog replaces this one.
            // Idling the whole queue here could also run the post-download check before the file
            // has been seen.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // AppUpdater resolves its directory once per sandbox, in the first test that loads it.
        Field cacheDir = AppUpdater.class.getDeclaredField("CACHE_DIR");
        cacheDir.setAccessible(true);
        File apk = new File((String) cacheDir.get(null), "updater.apk");
        // The served package is the build's resources.ap_, so a finished download has exactly that
        // file's length.
        long size = new File("target/resources.ap_").length();
        // Polls every 20 ms for up to 15 seconds (15_000_000_000 ns). The assertion fails the test
        // once the deadline passes and the length still differs.
        for (long end = System.nanoTime() + 15_000_000_000L; apk.length() != size; Thread.sleep(20)) {
            assertTrue("timed out waiting for the download", System.nanoTime() < end);
        }
        // The file disappearing shows that the signature check ran and removed the package.
        Host.waitFor("the signature check", () -> !apk.exists());
        // Drains every started activity. None may be an ACTION_VIEW intent, which would hand the
        // package to an installer.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals("no install hand-off", Intent.ACTION_VIEW, i.getAction());
        }
    }

    /** Job 3: the unknown-sources screen opens in this task, so its result waits for the user. */
    @Test
    public void unknownSourcesSettingsAnswerWhenLeft() {
        MainActivity main = main();
        main.openUnknownSourcesSettings();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // The NEW_TASK bit must be clear, so the settings screen opens in this task and its result
        // comes back to MainActivity.
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Job 3: location permission asked; once granted the location service starts. */
    @Test
    public void locationPermissionThenService() {
        // On hz, startup asks for location permission. The vv test below expects no such request
        // while vvCDLP is off.
        AppConfig.channel = MyChannelEnum.hz;
        MainActivity main = main();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 1003 is the code the test later passes back to onRequestPermissionsResult.
        assertEquals(1003, request.requestCode);
        assertEquals(Arrays.asList(LocationTracker.LOCATION_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Before the grant, no LocalService start may have been recorded.
        assertFalse(startedLocationService());

        // The permissions are granted in the shadow application before the callback, so permission
        // checks made during the callback also pass, not only the results array.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
        main.onRequestPermissionsResult(1003, LocationTracker.LOCATION_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(startedLocationService());
    }

    /**
     * Consumes the started-service queue as it reads, so a later call sees only services started
     * after this one.
     */
    private static boolean startedLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocalService.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Job 3: on the vv channel the share-location tip shows until "不再提示". */
    @Test
    public void shareLocationTipOnVv() {
        AppConfig.channel = MyChannelEnum.vv;
        // A default ConfigBean. Under it, the final assertion expects vv to make no location
        // request.
        AppConfig.config = new ConfigBean();
        MainActivity main = main();
        assertEquals(1, tips().size());
        Dialog tip = tips().get(0);
        // The opt-out button must dismiss the tip and store false under SHARE_LOCATION_TIPS.
        Host.click(tip.getWindow().getDecorView(), "不再提示");
        assertFalse(tip.isShowing());
        assertFalse(SpUtils.getBoolean(main, "SHARE_LOCATION_TIPS"));
        // A second MainActivity checks that the stored flag suppresses the tip. The count stays 1
        // because ShadowDialog still lists the first activity's dialog.
        main();
        assertEquals("not shown again", 1, tips().size());
        assertNull("no location request on vv while vvCDLP is off", shadowOf(main).getLastRequestedPermission());
    }

    /**
     * Matches shown dialogs by the text in ui_dialog_title. The null check skips dialogs whose
     * layout has no such view.
     */
    private static List<Dialog> tips() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ui_dialog_title) != null
                && "共享位置信息提示".contentEquals(((TextView) d.findViewById(R.id.ui_dialog_title)).getText()))
                .collect(Collectors.toList());
    }
}
