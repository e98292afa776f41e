/*
 * Tests of the settings screen. Logout and account deletion share signOutThrough, which logs in,
 * triggers the action and confirms its dialog. It then checks that the stored token and member
 * info are gone, that a member-change broadcast was sent and that the server now rejects the old
 * token. versionCheck covers the update entry with and without the right to request package
 * installs.
 */
package com.jalnotor.trace.activity.my;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.AccountApi;
import com.jalnotor.trace.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySetActivityTest {

    /**
     * Robolectric creates the application for each test before the test instance, so this is the
     * current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs the phone in, opens settings, runs the action and confirms its dialog; checks the session is gone. */
    private void signOutThrough(String phone, java.util.function.Consumer<MySetActivity> action) throws Exception {
        Host.login(phone);
        // Kept so it can be written back after sign-out, which shows the server invalidated the
        // token rather than only the app forgetting it.
        String token = SpUtils.getString(app, "KEY_MEMBER_TOKEN");
        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        Host.pastFastClick();
        action.accept(activity);
        // Idling lets the action's confirmation dialog show before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the sign-out", activity::isFinishing);
        assertNull(SpUtils.getString(app, "KEY_MEMBER_TOKEN"));
        assertNull(SpUtils.getString(app, "KEY_MEMBER_INFO"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.positioning.ACTION_MEMBER_INFO_CHANGE".equals(i.getAction())));
        // the app's info request with the old token is now refused by the server
        SpUtils.putString(app, "KEY_MEMBER_TOKEN", token);
        // The info request uses the restored old token; any code other than 200 counts as refused.
        assertNotEquals(200, (int) RetrofitClient.getInstance().createService(AccountApi.class).info().toBlocking().first().getCode());
    }

    /** Job 16: logout through LogoutObserver. */
    @Test
    public void logout() throws Exception {
        signOutThrough("13200000004", activity -> activity.findViewById(R.id.logout_button).performClick());
    }

    /** Job 16: delete account. */
    @Test
    public void deleteAccount() throws Exception {
        // Position 0 in the settings list is account deletion; versionCheck uses position 1.
        signOutThrough("13200000005", activity -> ((ListView) activity.findViewById(R.id.my_set_listview)).performItemClick(null, 0, 0));
        assertEquals("账号已永久删除", ShadowToast.getTextOfLatestToast());
    }

    /** Job 16: version check; without the install-sources right it opens that setting first. */
    @Test
    public void versionCheck() {
        Host.startServer();
        // Storage permissions are granted up front so only the install-sources right differs
        // between the two clicks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.my_set_listview);

        // Without the right, the click must open the unknown-sources setting for a result and show
        // no update dialog.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        list.performItemClick(null, 1, 1);
        Host.waitFor("the install-sources setting", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the right, the same item must lead to the update dialog with the server's message.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        list.performItemClick(null, 1, 1);
        Host.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("修复已知问题，提升定位稳定性", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
