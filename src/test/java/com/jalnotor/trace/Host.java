package com.jalnotor.trace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.AccountApi;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the stub server, waiting on the app's background
 * requests, finding views by text, and printing a screen.
 */
public class Host {

    public static void startServer() {
        StubServer.start();
    }

    /**
     * Logs a member in through the app's own account API and stores the token and the member as
     * the login screen does. The phone must be new to this run or already registered.
     */
    public static AppMember login(String phone) {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        AccountApi api = RetrofitClient.getInstance().createService(AccountApi.class);
        api.sendSmsCode(phone).toBlocking().first();
        String token = api.login(new AppLoginBody(phone, StubServer.lastCode(phone))).toBlocking().first().getData();
        SpUtils.putString(context, "KEY_MEMBER_TOKEN", token);
        AppMember member = api.info().toBlocking().first().getData();
        SpUtils.putString(context, "KEY_MEMBER_INFO", JsonUtils.toJson(member));
        return member;
    }

    /** Runs the main looper until the condition holds; requests finish on Rx's io threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text. */
    public static void click(View root, String text) {
        View view = findByText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        pastFastClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the next tap through Utils.isFastClick, which drops a second tap on the same view id
     * within a second of real time, also when the first was another test's.
     */
    public static void pastFastClick() {
        try {
            Field lastViewId = Utils.class.getDeclaredField("lastViewId");
            lastViewId.setAccessible(true);
            lastViewId.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the shown texts of a screen and writes its picture to target/screens/NAME.png. */
    public static void printScreen(String name, View root) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(360 * 3, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640 * 3, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
