/*
 * Robolectric tests of the start-up path: the intro pager leading to the splash screen, the splash
 * screen's privacy dialog with its agree and decline branches, and the exit dialog shown when the
 * init request fails. Several tests overwrite AppConfig's public static fields, so every such
 * field is copied reflectively before each test and written back after it. Exit paths are checked
 * through exits(), which installs a SecurityManager that turns System.exit into an exception so
 * the test JVM keeps running. Each test starts the stub server first because the splash screen's
 * requests go to it.
 */
package com.jalnotor.trace.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.*;
import android.text.style.*;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapsInitializer;
import com.jalnotor.trace.*;
import com.jalnotor.trace.activity.my.UserAgreementActivity;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.util.SpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;

import stubserver.Members;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * getFields returns only public fields, so only those are saved and restored around each test.
     */
    private final Field[] fields = AppConfig.class.getFields();
    private final Object[] saved = new Object[fields.length];

    @Before
    public void saveConfig() throws Exception {
        Host.startServer();
        // get(null) reads each field's static value. The array keeps the same index order as
        // fields, so restore pairs each value with its field.
        for (int i = 0; i < fields.length; i++) saved[i] = fields[i].get(null);
    }

    @After
    public void restoreConfig() throws Exception {
        // Writes back every saved value, including fields a test replaced with a new object such
        // as a fresh ConfigBean.
        for (int i = 0; i < fields.length; i++) fields[i].set(null, saved[i]);
    }

    @Test
    public void introPagesLeadToSplash() {
        Activity intro = Robolectric.buildActivity(IntroductoryActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.introductory_viewPager);
        ViewGroup dots = intro.findViewById(R.id.viewGroup);
        // Three pages. On page p, only dot p uses icon_point_pre and the other two use icon_point;
        // on page 1 the dots read point, pre, point.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals("dot " + i + " on page " + page, i == page ? R.mipmap.icon_point_pre : R.mipmap.icon_point, res);
            }
            // The next button is clicked only on pages 0 and 1. Page 2 is left through the start
            // button below.
            if (page < 2) Host.click(intro.getWindow().getDecorView(), "下一步");
        }
        Host.click(intro.getWindow().getDecorView(), "立即体验");
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Leaving the intro must also finish it, so back does not return to it.
        assertTrue(intro.isFinishing());
    }

    /** Job 2: privacy dialog and its links, agree, config, recharge list, member refresh, main. */
    @Test
    public void firstLaunchAgreeLoadsConfigAndOpensMain() {
        // Members.grant gives this phone a membership on the stub server, so the member refresh
        // after agreeing must return a member.
        String phone = "13100000001";
        Host.login(phone);
        Members.grant(phone, 30);
        // Blank config and appKey, so the assertions below can only pass if the loaded
        // configuration fills them.
        AppConfig.config = new ConfigBean();
        AppConfig.appKey = "";
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(Host.findByText(privacy.getWindow().getDecorView(), "服务协议和隐私政策"));
        TextView message = privacy.findViewById(R.id.ui_dialog_message);
        // The message must carry exactly two clickable spans. The first one must open
        // UserAgreementActivity.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Host.click(privacy.getWindow().getDecorView(), "同 意");
        // Agreeing starts asynchronous loading, so the test waits until an activity start is
        // queued and only then checks that it is MainActivity.
        Host.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Agreeing clears KEY_IS_FIRST_IN. declineExits checks that declining leaves it true.
        assertFalse(SpUtils.getBoolean(splash, "KEY_IS_FIRST_IN"));
        assertTrue(MapsInitializer.isPrivacyAgreed());
        assertEquals("stub-app-key", AppConfig.appKey);
        assertEquals("添加关心的人，互相查看位置", AppConfig.config.getHomeDes());
        List<RechargeSetting> plans = SpUtils.getList(splash, "KEY_RECHARGE_SETTING", RechargeSetting.class);
        assertEquals(3, plans.size());
        AppMember member = SpUtils.getObject(splash, "KEY_MEMBER_INFO", AppMember.class);
        assertTrue("member refreshed from the server", member.verifyIsMember());
    }

    /** Job 2: decline exits, and the map SDK is not told the user agreed. */
    @Test
    public void declineExits() {
        // Resets the map SDK's stored agreement first, so the assertion below shows that the
        // splash screen itself did not set it.
        MapsInitializer.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertFalse(MapsInitializer.isPrivacyAgreed());
        // Declining must call System.exit, caught by exits(), and finish the splash screen.
        assertTrue(exits(() -> Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意并关闭")));
        assertTrue(splash.isFinishing());
        assertTrue(SpUtils.getBoolean(splash, "KEY_IS_FIRST_IN"));
    }

    /** Job 2: a network error, or a business error, on common/init shows the dialog that exits. */
    @Test
    public void initErrorsShowExitDialog() throws Exception {
        // Port 0 lets the OS pick a free port. The handler answers every path with HTTP 200 and a
        // body whose code is 500, which is the business-error case.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":500,\"msg\":\"维护中\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // RetrofitClient keeps its client in a static field. Clearing it in each loop makes the
        // next client use the new apiBaseUrl, and the finally block puts the original back.
        Field instance = RetrofitClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object client = instance.get(null);
        try {
            for (String url : List.of("http://127.0.0.1:1/", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/")) {
                instance.set(null, null);
                AppConfig.apiBaseUrl = url;
                // Marks the first launch as done so the splash screen goes straight to init
                // without the privacy dialog.
                SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "KEY_IS_FIRST_IN", false);
                // The dialog seen before this run lets the wait tell a new error dialog from one
                // left by the previous run.
                Dialog before = ShadowDialog.getLatestDialog();
                Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
                Host.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertNotNull(Host.findByText(dialog.getWindow().getDecorView(), "网络请求错误，请确认是否连接网络。"));
                // On either error, no activity may start.
                assertNull(shadowOf(splash).peekNextStartedActivity());
                assertTrue(exits(() -> {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }));
            }
        } finally {
            instance.set(null, client);
            refusing.stop(0);
        }
    }

    /** True when the action calls System.exit, intercepted so the test JVM lives on. */
    static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, including putting the old manager back in the finally
        // block; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {}
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The exit exception may arrive wrapped by a click handler or the looper, so the whole
            // cause chain is searched for the message "exit". Any other exception is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) if ("exit".equals(t.getMessage())) return true;
            throw e;
        } finally {
            // Restored in finally so later tests run without the intercepting manager.
            System.setSecurityManager(old);
        }
    }
}
