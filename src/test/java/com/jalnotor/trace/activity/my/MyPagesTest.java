/*
 * Tests of screens in the "My" section that have little logic of their own: the web page screens,
 * the permission settings screen, the pay-success screen and the one-click login screen. Each
 * check reads its result from a Robolectric shadow, such as the WebView's last loaded URL, the
 * next started activity or the latest toast. The web page test switches AppConfig.channel between
 * hz and vv and restores it in a finally block.
 */
package com.jalnotor.trace.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.Host;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.LoginActivity;
import com.jalnotor.trace.activity.LoginOneClickActivity;
import com.jalnotor.trace.entity.enums.MyChannelEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    /** Job 17: each web page screen loads its own page from externalBaseUrl; the vv channel gets its own agreement and privacy pages. */
    @Test
    public void webPagesLoadTheirPage() {
        // Each row holds the activity class, its WebView id, the page on other channels and the
        // page on vv. Only the first two rows differ by channel.
        Object[][] screens = {
                {UserAgreementActivity.class, R.id.ua_web_content, "user_agreement.html", "user_agreement_v.html"},
                {PrivacyActivity.class, R.id.privacy_web_content, "privacy.html", "privacy_v.html"},
                {ProblemActivity.class, R.id.problem_web_content, "problem.html", "problem.html"},
                {InstructionsActivity.class, R.id.itc_web_content, "instructions.html", "instructions.html"},
                {ContactUsActivity.class, R.id.cm_web_content, "contact_us.html", "contact_us.html"},
        };
        MyChannelEnum channel = AppConfig.channel;
        try {
            for (MyChannelEnum c : new MyChannelEnum[]{MyChannelEnum.hz, MyChannelEnum.vv}) {
                AppConfig.channel = c;
                for (Object[] s : screens) {
                    @SuppressWarnings("unchecked")
                    Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
                    WebView web = a.findViewById((Integer) s[1]);
                    // Picks column 3 on vv and column 2 otherwise; PrivacyActivity on vv must load
                    // externalBaseUrl + "privacy_v.html".
                    String page = (String) s[c == MyChannelEnum.vv ? 3 : 2];
                    assertEquals(AppConfig.externalBaseUrl + page, shadowOf(web).getLastLoadedUrl());
                }
            }
        } finally {
            AppConfig.channel = channel;
        }
    }

    /** Job 18: battery whitelist request (or its toast once whitelisted), system settings, the guide image. */
    @Test
    public void permissionSettings() throws InterruptedException {
        Activity a = Robolectric.buildActivity(MyPermissionSettingsActivity.class).setup().get();
        // The guide image must have a drawable set.
        assertNotNull(((ImageView) a.findViewById(R.id.setting_gif)).getDrawable());

        // By default the package is not exempt, so button 1 must request the exemption with a
        // "package:" URI naming this app.
        a.findViewById(R.id.setting_button_1).performClick();
        Intent battery = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + a.getPackageName(), battery.getDataString());

        a.findViewById(R.id.setting_button_2).performClick();
        // Button 2 opens the general system settings.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Once the shadow PowerManager reports the package exempt, button 1 must start nothing and
        // only show the toast.
        shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        Host.pastFastClick();
        a.findViewById(R.id.setting_button_1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("已经加入电池优化白名单", ShadowToast.getTextOfLatestToast());
    }

    /** Job 20: PaySucessActivity decodes its "result" extra; LoginOneClickActivity opens code login. */
    @Test
    public void smallScreens() {
        // The "result" extra is a JSON string that the screen parses into payResult.
        Intent intent = new Intent().putExtra("result", "{\"code\":\"10000\",\"outTradeNo\":\"T1\",\"totalAmount\":\"18.00\"}");
        PaySucessActivity pay = Robolectric.buildActivity(PaySucessActivity.class, intent).setup().get();
        assertEquals("10000", pay.payResult.getCode());
        assertEquals("18.00", pay.payResult.getTotalAmount());
        // Without the extra, setup must still succeed and payResult must stay null.
        assertNull(Robolectric.buildActivity(PaySucessActivity.class).setup().get().payResult);

        Activity login = Robolectric.buildActivity(LoginOneClickActivity.class).setup().get();
        // The vc_button must lead to the code login screen.
        login.findViewById(R.id.vc_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
