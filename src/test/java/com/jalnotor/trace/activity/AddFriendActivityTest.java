/*
 * Tests AddFriendActivity with Robolectric against the stub server. A member sends a friend
 * request by phone number, and the target then finds it among its unread messages; a non-member is
 * sent to the membership screen instead. It also checks that the contacts button starts the system
 * pick intent once a contacts activity resolves and READ_CONTACTS is granted, and that a blank
 * number is refused. Host.login switches the acting member between steps, and member() turns a
 * phone into a member.
 */
package com.jalnotor.trace.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.*;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.MemberRchargeActivity;
import com.jalnotor.trace.entity.MessageContent;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.MessageApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.Members;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: AddFriendActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void applyByPhoneReachesTheTarget() {
        String target = "13300000011", me = "13300000012";
        // The target logs in first, so its phone is registered before the request names it.
        Host.login(target);
        member(me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText phone = add.findViewById(R.id.friend_phone_tv);
        phone.setText(target);
        Host.click(add.getWindow().getDecorView(), "发送好友申请");
        // The send completes in the background, so the test waits for the success toast.
        Host.waitFor("the sent toast", () -> "好友申请已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The number field is emptied after a successful send.
        assertEquals("", phone.getText().toString());

        // Logging in as the target lets its messages be read.
        Host.login(target);
        MessageContent request = RetrofitClient.getInstance().createService(MessageApi.class)
                .listMessages(target, "0", 1, 10).toBlocking().first().getRows().get(0);
        // The request is the target's first unread message; its jump code and apply status are
        // checked, and its content must name the sender's phone.
        assertEquals("02", request.getJumpCode());
        assertEquals("0", request.getApplyStatus());
        assertTrue(request.getContent().contains(me));
    }

    @Test
    public void nonMemberPickerAndBlankNumber() {
        String me = "13300000013";
        // Logged in, but not yet a member.
        Host.login(me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        View root = add.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(add);
        EditText phone = add.findViewById(R.id.friend_phone_tv);
        phone.setText("13300000011");
        Host.click(root, "发送好友申请");
        // A non-member is refused before any request and sent to the recharge screen.
        assertEquals("开通会员可添加关心的人", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberRchargeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // with READ_CONTACTS granted and a contacts app present, the system's picker opens
        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "com.android.contacts.Picker";
        // Registers a contacts activity for the pick intent, so the intent resolves in the shadow
        // package manager.
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(pick, contacts);
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.click(root, "从通讯录选择");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());

        // a member: a blank number sends nothing
        member(me);
        // A single space counts as blank, so the number is trimmed before the check.
        phone.setText(" ");
        Host.click(root, "发送好友申请");
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    private static void member(String phone) {
        // The first login registers the phone, and the second stores member info that includes the
        // granted membership.
        Host.login(phone);
        Members.grant(phone, 30);
        Host.login(phone);
    }
}
