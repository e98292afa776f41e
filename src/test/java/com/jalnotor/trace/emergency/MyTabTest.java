/*
 * Checks MainActivity's My tab (fragment tag "3") for a member: the profile texts, the nine-entry
 * menu and the screens each entry starts, the member area, and logout. It also registers
 * MemberInfoChangeBroadcastReceiver directly to check that it hears BroadcastHelper's
 * member-changed broadcast. A case table then tests AppMember's two membership checks. started
 * strips the package from a component's class name, so screens are compared by simple name.
 */
package com.jalnotor.trace.emergency;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.jalnotor.trace.*;
import com.jalnotor.trace.activity.MainActivity;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.helper.*;
import com.jalnotor.trace.util.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubserver.Members;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: MainActivity's My tab; and AppMember's membership rules that it and the help button rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Test
    public void stateMenuMemberAreaAndLogout() {
        String phone = "13500000011";
        Host.login(phone);
        Members.grant(phone, 30);
        // The second login, taken after the grant, supplies the expiration time checked below.
        AppMember me = Host.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llE).performClick();
        Host.waitFor("the my tab", () -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        assertEquals(me.getNickName(), text(root, R.id.nickname));
        assertEquals("到期日期 " + DateUtils.formatDate(me.getExpirationTime()), text(root, R.id.expiration_time_text));
        // A member sees the renew label here; after logout the same button shows the join label.
        assertEquals("续费会员", text(root, R.id.upgrade_to_member_button));

        ListView menu = root.findViewById(R.id.my_listview);
        // Entry 0 is share, checked apart because it starts a chooser; the other entries are
        // compared by simple class name.
        List<String> screens = Arrays.asList("分享", "MyPermissionSettingsActivity", "InstructionsActivity", "ProblemActivity",
                "UserAgreementActivity", "PrivacyActivity", "MyObjectionActivity", "MySetActivity", "ContactUsActivity");
        assertEquals(screens.size(), menu.getAdapter().getCount());
        // Item 6 carries the feedback label and starts MyObjectionActivity.
        assertEquals("意见反馈", ((Map<?, ?>) menu.getAdapter().getItem(6)).get("ItemText"));
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();
        menu.performItemClick(null, 0, 0);
        // Entry 0 wraps an ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用行迹和好友共享位置"));
        for (int i = 1; i < screens.size(); i++) {
            menu.performItemClick(null, i, i);
            assertEquals(screens.get(i), started(shadow));
        }
        root.findViewById(R.id.my_member_ctl).performClick();
        assertEquals("MemberRchargeActivity", started(shadow));

        root.findViewById(R.id.logout_button).performClick();
        // Confirming logout clears the stored token and resets the nickname and member labels.
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认退出");
        assertNull(SpUtils.getString(main, "KEY_MEMBER_TOKEN"));
        assertEquals("点击登录", text(root, R.id.nickname));
        assertEquals("开通会员", text(root, R.id.upgrade_to_member_button));
        root.findViewById(R.id.login_layout).performClick();
        assertEquals("LoginActivity", started(shadow));
    }

    @Test
    public void memberChangeReceiverHearsTheBroadcast() {
        List<String> heard = new ArrayList<>();
        // The receiver's callback appends to heard; it is registered for the member-info-change
        // action.
        new MemberInfoChangeBroadcastReceiver(RuntimeEnvironment.getApplication(), () -> heard.add("changed"))
                .registerAction(Constants.ACTION_MEMBER_INFO_CHANGE);
        BroadcastHelper.getInstance().sendMemberInfoChanged();
        // Idling delivers the broadcast; exactly one "changed" shows it was delivered once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("changed"), heard);
    }

    @Test
    public void memberAndFriendVipRules() {
        // {isMember, haveFriendVip, verifyIsMember, verifyIsMemberOrFriendVip}
        Object[][] cases = {{"Y", false, true, true}, {"N", true, false, true}, {"N", false, false, false},
                {null, true, false, false}, {" ", true, false, false}, {"y", false, false, false}};
        for (Object[] c : cases) {
            AppMember m = new AppMember();
            m.setIsMember((String) c[0]);
            m.setHaveFriendVip((Boolean) c[1]);
            // The whole case is the failure message, so a failing row names itself.
            assertEquals(Arrays.toString(c), c[2], m.verifyIsMember());
            assertEquals(Arrays.toString(c), c[3], m.verifyIsMemberOrFriendVip());
        }
    }

    private static String started(ShadowActivity shadow) {
        // Short class name with everything up to its last dot removed.
        return shadow.getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
