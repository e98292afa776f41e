/*
 * Drives MainActivity's home tab (fragment tag "0") against the stub server. One friendship is
 * built through the friend-apply and reply endpoints, and the server config and a saved position
 * are seeded. The test then checks the position text, the friend row, the unread count,
 * pull-to-refresh, the row's popup-menu actions, the tiles that start other screens, and deletion.
 * The static FRIENDS, befriend and pullDown are also used by MessagesTest. AppConfig.config is a
 * static that the test overwrites, so it is captured per instance and put back after each test.
 */
package com.jalnotor.trace.emergency;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.*;
import com.jalnotor.trace.activity.my.MyMessageActivity;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.*;
import com.jalnotor.trace.ui.pull_refresh.PullToRefreshBase;
import com.jalnotor.trace.ui.service.localtion.LocationTracker;
import com.jalnotor.trace.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the home tab of MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Static so MessagesTest can reuse the same friends client.
     */
    static final FriendsApi FRIENDS = RetrofitClient.getInstance().createService(FriendsApi.class);
    /**
     * Captured before the test replaces the config; restore puts it back so later tests see the
     * earlier value.
     */
    private final ConfigBean config = AppConfig.config;

    @After
    public void restore() {
        AppConfig.config = config;
    }

    @Test
    public void positionFriendsBadgeMenuAndTiles() throws Exception {
        // The first phone applies, the second accepts and uploads a point at the station, and the
        // first phone's login is returned.
        AppMember me = befriend("13300000001", "13300000002");
        // Loads the real config from the stub, which supplies the home description text checked
        // below.
        AppConfig.config = RetrofitClient.getInstance().createService(CommonApi.class).getConfig().toBlocking().first().getData();
        TrackPoint mine = new TrackPoint(30.5, 114.3, "江汉路88号");
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "KEY_LAST_LOCAL", JsonUtils.toJson(mine));
        // Location permission is granted before the activity starts.
        shadowOf(app).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
        // Moves past the fast-click guard so the clicks below are not taken as repeats of earlier
        // ones.
        Host.pastFastClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        View root = home.getView();
        Host.waitFor("the friend row", () -> Host.findByText(root, "13300000002") != null);
        assertNotNull(Host.findByText(root, "汉口火车站"));
        assertNotNull(Host.findByText(root, "添加关心的人，互相查看位置")); // the config's homeDes
        Host.waitFor("the unread count", () -> home.unreadCount == 1);   // B's acceptance
        // Advances the main looper two seconds, so delayed work the tab posted has run before the
        // position texts are read.
        idle(2);
        assertEquals("江汉路88号", home.positionText.getText().toString());
        // The time text must equal the saved point's own create time, field for field.
        assertEquals(mine.getCreateTime(), home.lastLocalTimeText.getText().toString());
        // uploadAs leaves the friend logged in, so the member's login is restored before the
        // refresh.
        uploadAs("13300000002", "武汉大学");
        Host.login(me.getPhonenumber());
        // Only the server has the new point, so it can appear only if the pull really fetches
        // again.
        pullDown(home.refreshView);
        Host.waitFor("the friend's new point", () -> Host.findByText(root, "武汉大学") != null);

        choose(root, R.id.update_name_menu);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.friend_name_tv)).setText("老王");
        edit.findViewById(R.id.edit_name_button).performClick();
        Host.waitFor("the rename", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("老王", serverFriend(me).getFriendName());
        assertNotNull(Host.findByText(root, "老王"));
        choose(root, R.id.not_visible);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", ((Friends) home.friendAdapter.getItem(0)).getAllowVisibility()); // cancelled: unchanged
        choose(root, R.id.not_visible);
        // Confirming waits for the toast; only then does the server show allowVisibility "0".
        confirm("设置成功");
        assertEquals("0", serverFriend(me).getAllowVisibility());

        ShadowActivity shadow = shadowOf(main);
        // Cleared so the next started activity read comes from the row click and not from earlier
        // starts.
        shadow.clearNextStartedActivities();
        home.friendListView.performItemClick(null, 0, 0);
        // The row click starts a screen carrying the friend's id in memberId.
        assertEquals((long) serverFriend(me).getFriendId(), shadow.getNextStartedActivity().getLongExtra("memberId", 0));
        View[] tiles = {home.myLocalLayout, home.demoLocalLayout, home.addFriendButton, home.msgNumView};
        Class<?>[] screens = {MemberTrackActivity.class, DemoTrackActivity.class, AddFriendActivity.class, MyMessageActivity.class};
        // tiles and screens pair up by index; only tile 0, the user's own location, must pass isMy
        // true.
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(i == 0, started.getBooleanExtra("isMy", false));
        }

        choose(root, R.id.delete_menu);
        // After the delete, both the adapter and the server's list are empty.
        confirm("删除成功！");
        assertEquals(0, home.friendAdapter.getCount());
        assertNull(serverFriend(me));
    }

    /**
     * a applies to b; logged in as b, the first message's businessId is taken as the apply id and
     * accepted with "1"; b uploads a point, and a's login is returned and left stored.
     */
    static AppMember befriend(String a, String b) {
        MessagesTest.apply(a, b);
        Host.login(b);
        Long applyId = RetrofitClient.getInstance().createService(MessageApi.class)
                .listMessages(b, "0", 1, 10).toBlocking().first().getRows().get(0).getBusinessId();
        FRIENDS.replyFriendApply(applyId, "1").toBlocking().first();
        uploadAs(b, "汉口火车站");
        return Host.login(a);
    }

    private static void uploadAs(String phone, String place) {
        // Leaves phone logged in, so callers that need another member must log in again
        // afterwards.
        Host.login(phone);
        RetrofitClient.getInstance().createService(TrackPointApi.class)
                .uploadTrackPoint(new TrackPoint(30.58, 114.27, place)).toBlocking().first();
    }

    private static Friends serverFriend(AppMember me) {
        List<Friends> rows = FRIENDS.listFriends(me.getMemberId()).toBlocking().first().getRows();
        // Returns null when there are no friend rows, which the final delete check relies on.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void choose(View root, int itemId) {
        // Opens the row's popup, calls its listener directly with the chosen item, then runs
        // main-looper work that is due so any dialog it opens is shown.
        root.findViewById(R.id.manger_iv).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle(0);
    }

    private static void confirm(String toast) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock; with 0 seconds it runs only the work due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger drag down from the top, past the header. */
    static void pullDown(PullToRefreshBase<?> view) {
        // x stays at 10 while y goes 0, 100 and 600, and the up lands at 600, so the finger is
        // released at full stretch.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {0, 100, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            // obtain's arguments are down time 0, event time 0, the action, x 10, the y for this
            // step and meta state 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
        }
        idle(0);
    }
}
