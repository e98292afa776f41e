/*
 * Robolectric tests of the membership purchase screen and both payment callbacks, run against the
 * stub server with a separate login in each test. The first test drives plan loading, selection
 * and the pay popup for Alipay and WeChat on the demo channel. The other two feed payment results
 * in directly, as a handler message for Alipay and a PayResp for WeChat. They then check the
 * member record refreshed from the server and saved under KEY_MEMBER_INFO. AppConfig.channel and
 * WxPayHelper.rechargeSetting are static, so the tests reset them in finally blocks.
 */
package com.jalnotor.trace.activity.my;

import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.RechargeSetting;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.CommonApi;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.wxapi.WXPayEntryActivity;
import com.jalnotor.trace.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberRchargeActivityTest {

    /** Job 14: plans from the server (with the demo day plan), selection, both pay types, unpaid Alipay. */
    @Test
    public void rechargeOrdersThroughAlipayAndWechat() throws InterruptedException {
        // Each test logs in a different phone so member state on the stub server does not carry
        // over between tests.
        Host.login("13600000001");
        MyChannelEnum channel = AppConfig.channel;
        // On the demo channel the screen appends a local day plan after the server's three plans,
        // giving four rows.
        AppConfig.channel = MyChannelEnum.demo;
        try {
            MemberRchargeActivity a = Robolectric.buildActivity(MemberRchargeActivity.class).setup().get();
            Host.waitFor("the plans", () -> a.listView.getAdapter().getCount() == 4);
            // The cached list still holds only the server's three plans; the demo day plan is not
            // saved.
            assertEquals(3, SpUtils.getList(a, "KEY_RECHARGE_SETTING", RechargeSetting.class).size());
            assertEquals("日会员", a.rechargeSettings.get(3).getName());
            // The first plan is selected by default.
            assertTrue(a.rechargeSettings.get(0).isSelected());

            // Position 2 moves the selection from the default first plan to the third, so only one
            // plan is selected at a time.
            a.listView.performItemClick(null, 2, 2);
            assertFalse(a.rechargeSettings.get(0).isSelected());
            assertTrue(a.rechargeSettings.get(2).isSelected());

            PopupWindow popup = pay(a, R.id.ui_pay_alipay);
            // The popup names the selected plan, here the third one.
            assertEquals("12个月", ((TextView) popup.getContentView().findViewById(R.id.ui_pay_plan_text)).getText().toString());
            // This path is expected to end unpaid, which shows as the failure toast.
            Host.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

            pay(a, R.id.ui_pay_wechat);
            // The WeChat path stores the selected plan in the static WxPayHelper.rechargeSetting.
            // The check uses identity, so it must be the same object as the list row.
            Host.waitFor("the WeChat order", () -> WxPayHelper.rechargeSetting == a.rechargeSettings.get(2));

            // The demo day plan is not one of the server's plans: no order is made.
            a.listView.performItemClick(null, 3, 3);
            pay(a, R.id.ui_pay_alipay);
            Host.waitFor("the refused order", () -> "生成支付订单失败，请尝试其他支付方式！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.channel = channel;
            WxPayHelper.rechargeSetting = null;
        }
    }

    /** The Alipay result handling: unpaid and pending codes, then paid (only by the test's own message) refreshing the member. */
    @Test
    public void alipayResultHandling() {
        AppMember before = Host.login("13600000002");
        assertFalse(before.verifyIsMember());
        // The plans are fetched blocking from the stub server and cached before the screen opens.
        // Without the demo channel, the list then shows exactly these three.
        List<RechargeSetting> plans = RetrofitClient.getInstance().createService(CommonApi.class)
                .getRechargeList().toBlocking().first().getRows();
        SpUtils.putList(RuntimeEnvironment.getApplication(), "KEY_RECHARGE_SETTING", plans);
        MemberRchargeActivity a = Robolectric.buildActivity(MemberRchargeActivity.class).setup().get();
        assertEquals(3, a.listView.getAdapter().getCount());
        // Selects position 1. The paid result below must then produce a type "2" membership
        // lasting about 90 days.
        a.listView.performItemClick(null, 1, 1);

        // "6001" shows the failure toast and "8000" the pending toast; neither closes the screen.
        // Only "9000" refreshes the member and finishes the screen.
        send(a, "6001");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        send(a, "8000");
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        send(a, "9000");
        Host.waitFor("the member refresh", a::isFinishing);
        AppMember after = SpUtils.getObject(a, "KEY_MEMBER_INFO", AppMember.class);
        assertTrue(after.verifyIsMember());
        assertEquals("2", after.getMemberType());
        assertEquals("季度会员", after.getMemberTypeName());
        // Whole days left, as milliseconds divided by 86,400,000 and rounded down. A 90-day expiry
        // checked a few seconds later gives 89, which the 88 to 92 range accepts.
        long days = (after.getExpirationTime().getTime() - new Date().getTime()) / (24 * 3600 * 1000L);
        assertTrue("expires in " + days + " days", days >= 88 && days <= 92);
    }

    /** Job 14: WeChat's pay answer at WXPayEntryActivity (only the test's own PayResp): not paid, then paid. */
    @Test
    public void wechatPayAnswer() {
        Host.login("13600000003");
        // Row 2 is the plan a successful payment applies: the yearly type "3" checked below.
        WxPayHelper.rechargeSetting = RetrofitClient.getInstance().createService(CommonApi.class)
                .getRechargeList().toBlocking().first().getRows().get(2);
        try {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // Each answer gets its own activity, since the first one finishes after handling its
            // response.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            entry.onResp(resp);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            // A cancelled payment must leave the stored member without membership.
            assertFalse(SpUtils.getObject(entry, "KEY_MEMBER_INFO", AppMember.class).verifyIsMember());

            resp.errCode = BaseResp.ErrCode.ERR_OK;
            WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            paid.onResp(resp);
            Host.waitFor("the member refresh", paid::isFinishing);
            AppMember after = SpUtils.getObject(paid, "KEY_MEMBER_INFO", AppMember.class);
            assertEquals("3", after.getMemberType());
            assertEquals("年度会员", after.getMemberTypeName());
            long days = (after.getExpirationTime().getTime() - new Date().getTime()) / (24 * 3600 * 1000L);
            // The same whole-day count, with a window around 365 days.
            assertTrue("expires in " + days + " days", days >= 364 && days <= 366);
        } finally {
            WxPayHelper.rechargeSetting = null;
        }
    }

    /**
     * Opens the popup with the recharge button, picks the pay type and confirms. The popup must be
     * showing before the confirm and dismissed after it.
     */
    private static PopupWindow pay(MemberRchargeActivity a, int payType) {
        Host.pastFastClick();
        a.findViewById(R.id.start_recharge_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(payType).performClick();
        popup.getContentView().findViewById(R.id.ui_pay_button).performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    /**
     * Builds the message the screen's handler reads: what is 100 and obj is a map holding
     * resultStatus. Idling the looper delivers it before the caller's assertions.
     */
    private static void send(MemberRchargeActivity a, String status) {
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = Collections.singletonMap("resultStatus", status);
        a.getHandler().sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
