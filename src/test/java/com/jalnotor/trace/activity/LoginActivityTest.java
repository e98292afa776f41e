/*
 * Tests the login flow with Robolectric. Requesting a code starts a countdown on the code button,
 * and logging in with the stub server's code stores the token and member, starts the main screen
 * and broadcasts a member-info change. It also checks that the login gate opens code login when no
 * one is logged in and lets a logged-in member through. The phone-number rule and the order of the
 * input toasts are checked last. tap clears the fast-click guard and earlier toasts, so it returns
 * only the toast its own tap raised, or null if none.
 */
package com.jalnotor.trace.activity;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.MySetActivity;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static String tap(View view) {
        Host.pastFastClick();
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 4: code request with its countdown, login, token and member stored, broadcast. */
    @Test
    public void codeLogin() throws Exception {
        // Starts the stub server that issues and records the codes.
        Host.startServer();
        String phone = "13200000001";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button codeButton = activity.findViewById(R.id.verify_code_button);
        ((EditText) activity.findViewById(R.id.username)).setText(phone);
        // A valid phone number makes the code button clickable.
        assertTrue(codeButton.isClickable());

        tap(codeButton);
        // Right after the tap the button counts down and is not clickable.
        assertTrue(codeButton.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(codeButton.isClickable());
        // The code request runs in the background; the stub server holds the code once the request
        // arrives.
        Host.waitFor("the code", () -> StubServer.lastCode(phone) != null);
        // 61 s of looper time runs the countdown out, which restores the button's text and
        // clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        ((EditText) activity.findViewById(R.id.password)).setText(StubServer.lastCode(phone));
        ((CheckBox) activity.findViewById(R.id.agreest_cb)).setChecked(true);
        tap(activity.findViewById(R.id.login));
        // The activity finishes once the login response has been handled.
        Host.waitFor("the login", activity::isFinishing);

        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, SpUtils.getObject(activity, "KEY_MEMBER_INFO", AppMember.class).getPhonenumber());
        assertNotNull(SpUtils.getString(activity, "KEY_MEMBER_TOKEN"));
        // The member-info-change broadcast must be among those sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.positioning.ACTION_MEMBER_INFO_CHANGE".equals(i.getAction())));
    }

    /** Job 5: the one-key SDK is unavailable, so the login gate opens code login. */
    @Test
    public void loginGateHandsOnToCodeLogin() {
        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        // With nobody logged in, the gate returns false and starts LoginActivity.
        assertFalse(Utils.isLoginToLoginActivity(activity));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Host.login("13200000002");
        // After a login, the gate passes and starts nothing.
        assertTrue(Utils.isLoginToLoginActivity(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The phone rule (it also gates the code button); the input toasts, agreement first. */
    @Test
    public void phoneRuleAndInputToasts() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.username);
        EditText code = activity.findViewById(R.id.password);
        View codeButton = activity.findViewById(R.id.verify_code_button);
        View login = activity.findViewById(R.id.login);
        assertEquals("请输入手机号码！", tap(codeButton));
        // Valid prefixes here are 141, 147, 153, 166, 178 and 199; the invalid set includes blank,
        // ten digits, 142, 154, 161, 179, 194, 120 and a letter.
        String[][] validThenInvalid = {{"14100000000", "14700000000", "15300000000", "16600000000", "17800000000", "19900000000"},
                {"", "1320000000", "14200000000", "15400000000", "16100000000", "17900000000", "19400000000", "12000000000", "1320000000a"}};
        for (int i = 0; i < 2; i++) {
            for (String p : validThenInvalid[i]) {
                phone.setText(p);
                // The number is the assertion message, so a failure names it.
                assertEquals(p, i == 0, codeButton.isClickable());
            }
        }

        phone.setText("13200000003");
        code.setText("123456");
        // With a valid phone and code, the agreement checkbox is checked first.
        assertEquals("请阅读并同意用户协议和隐私政策", tap(login));
        ((CheckBox) activity.findViewById(R.id.agreest_cb)).setChecked(true);
        phone.setText("14200000000");
        // 142 fails the phone rule at login too, and a blank number gives the same toast.
        assertEquals("请输入正确的手机号码！", tap(login));
        phone.setText("");
        assertEquals("请输入正确的手机号码！", tap(login));
        phone.setText("13200000003");
        code.setText("");
        // The code is checked after the agreement and the phone.
        assertEquals("验证码不能为空！", tap(login));
        // None of the refused taps logged in.
        assertFalse(activity.isFinishing());
    }
}
