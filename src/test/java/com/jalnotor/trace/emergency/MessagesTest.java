/*
 * Opens MyMessageActivity against the stub server and checks its MessageFragment tabs. It covers
 * friend requests paged ten at a time with a failed page given back, pull-to-refresh back to page
 * one, switching to the system tab, the pull header with no login, and accepting and rejecting
 * requests. apply sends one friend request and is also used by HomeTabTest. The last test checks
 * Pager's arithmetic directly, since the scroll-to-load asserts rest on it.
 */
package com.jalnotor.trace.emergency;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.MyMessageActivity;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.util.Pager;
import com.jalnotor.trace.util.SpUtils;
import com.melvetix.net.PageResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: MyMessageActivity's MessageFragment tabs against the stub server; the paging rule. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void pagedListLoadsMoreRefreshesAndSwitchesTabs() {
        String me = "13300000021";
        for (int i = 31; i <= 41; i++) {
            // i runs from 31 to 41, giving eleven senders from 13300000031 to 13300000041, each
            // applying to the same phone.
            apply(me, "133000000" + i);   // 11 messages: more than a page
        }
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        MessageFragment tab = tab(activity, 0);
        Host.waitFor("the first page", () -> tab.messages.size() >= 10);
        // Overwrites the stored token, so the next page request is rejected.
        SpUtils.putString(activity, "KEY_MEMBER_TOKEN", "stale");   // the next page fails
        // Scrolling to the last loaded row, index 9, is what asks for page two.
        scrollTo(tab, 9);
        // After the failure the pager drops back to page 1, so the same page is asked for again
        // later.
        Host.waitFor("the failed page to be given back", () -> tab.pager.getCurrentPage() == 1);
        // A fresh login restores a valid token, and the same scroll now loads page two.
        Host.login(me);
        scrollTo(tab, 9);
        Host.waitFor("the second page", () -> tab.messages.size() == 11);
        assertTrue(tab.messages.get(0).getContent().contains("13300000041"));   // newest first
        assertTrue(tab.messages.get(10).getContent().contains("13300000031"));
        // Row 10 is the last of eleven; with eleven rows there are only two pages, so no third
        // request is made.
        scrollTo(tab, 10);
        assertEquals(2, tab.pager.getCurrentPage());   // no third page asked for

        apply(me, "13300000042");
        // A twelfth request is added, then the list is pulled from the top.
        scrollTo(tab, 0);
        HomeTabTest.pullDown(tab.refreshListView);
        Host.waitFor("the refreshed first page", () -> tab.messages.get(0).getContent().contains("13300000042"));
        // The refresh replaces the list with page one only: ten rows, starting with the newest
        // request.
        assertEquals(10, tab.messages.size());

        Host.click(activity.getWindow().getDecorView(), "系统消息");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        TextView updated = tab(activity, 1).getView().findViewById(R.id.ui_pull_time_text);
        // The header's time text changes once the system tab has finished its load.
        Host.waitFor("the system tab's load", () -> updated.getText().toString().startsWith("最后更新"));
        assertEquals(0, tab(activity, 1).adapter.getCount());   // friend messages stay on their tab
    }

    @Test
    public void refreshWithNoMemberEnds() {
        MessageFragment tab = tab(Robolectric.buildActivity(MyMessageActivity.class).setup().get(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("下拉刷新", ((TextView) tab.getView().findViewById(R.id.ui_pull_state_text)).getText().toString());
    }

    @Test
    public void acceptAndRejectFriendRequests() {
        String me = "13300000051";
        // apply leaves the sender logged in, so the receiving phone logs in after both requests.
        apply("13300000052", me);
        apply("13300000053", me);
        AppMember mine = Host.login(me);
        View root = tab(Robolectric.buildActivity(MyMessageActivity.class).setup().get(), 0).getView();
        Host.waitFor("the two requests", () -> row(root, "13300000053") != null && row(root, "13300000052") != null);
        row(root, "13300000052").findViewById(R.id.accept_button).performClick();
        Host.waitFor("the accepted label", () -> Host.findByText(root, "已同意") != null);
        // Each button changes only its own row's label.
        row(root, "13300000053").findViewById(R.id.not_accept_button).performClick();
        Host.waitFor("the rejected label", () -> Host.findByText(root, "已拒绝") != null);
        List<Friends> friends = HomeTabTest.FRIENDS.listFriends(mine.getMemberId()).toBlocking().first().getRows();
        // Only the accepted sender became a friend.
        assertEquals(1, friends.size());
        assertEquals("13300000052", friends.get(0).getFriendPhonenumber());
    }

    @Test
    public void pagerTellsWhetherAnotherPageFollows() {
        Pager pager = new Pager();
        pager.setTotal(10);
        assertFalse(pager.hasNextPage());   // exactly one page
        pager.setTotal(11);
        assertTrue(pager.hasNextPage());
        assertEquals(2, pager.nextPage());
        assertFalse(pager.hasNextPage());

        // setFromRequest takes the current page from the result: page 2 of 25 rows means 20 rows
        // so far, so a third page follows.
        PageResult<Object> page = new PageResult<>();
        page.setCurrentPage(2);
        page.setTotalCount(25);
        pager.setFromRequest(page);
        assertEquals(2, pager.getCurrentPage());
        assertTrue(pager.hasNextPage());   // 25 rows: a third page follows
    }

    /**
     * Logs in the receiver first, then the sender, whose member id goes into the request; the
     * sender stays logged in afterwards.
     */
    static void apply(String from, String to) {
        Host.login(to);
        FriendsApply apply = new FriendsApply();
        apply.setApplyMemberId(Host.login(from).getMemberId());
        apply.setTargetMemberPhonenumber(to);
        HomeTabTest.FRIENDS.applyFriend(apply).toBlocking().first();
    }

    private static MessageFragment tab(MyMessageActivity activity, int index) {
        // The index follows the order in which the fragment manager holds the fragments, tab 0
        // first.
        return (MessageFragment) activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static void scrollTo(MessageFragment tab, int position) {
        // setSelection and then idle, so scroll listeners fire and any page load they post starts.
        tab.listView.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View root, String from) {
        // The row is found by the request text that names the sender; its parent is the row that
        // holds the buttons.
        View content = Host.findByText(root, "好友" + from + "向您发出好友申请，同意后您将与TA共享位置信息");
        return content == null ? null : (View) content.getParent();
    }
}
