/*
 * Tests of the feedback screen against the stub server. They check the character counter and the
 * 500-character cap, and a successful submit as recorded by the stub's Records. They also check
 * the login and blank-content guards, and the channel and config rules that show or hide the
 * open_qq link view. Each logged-in test uses its own phone so the stored objections for that
 * member start empty.
 */
package com.jalnotor.trace.activity.my;

import android.app.Dialog;
import android.view.View;
import android.widget.*;
import com.jalnotor.trace.*;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.Records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class MyObjectionActivityTest {

    @Test
    public void counterAndSubmit() throws Exception {
        AppMember me = Host.login("13500000021");
        MyObjectionActivity screen = Robolectric.buildActivity(MyObjectionActivity.class).setup().get();
        TextView counter = screen.findViewById(R.id.maxlength_tv);
        EditText content = screen.findViewById(R.id.objection_edit_et);
        assertEquals("0/500", counter.getText().toString());
        // 501 characters are typed; the field keeps 500 and the counter reads 500/500.
        content.setText(String.join("", Collections.nCopies(501, "字")));
        assertEquals(500, content.getText().length());
        assertEquals("500/500", counter.getText().toString());
        content.setText("轨迹不准");
        assertEquals("4/500", counter.getText().toString());

        ((EditText) screen.findViewById(R.id.objection_email)).setText("a@b.cn");
        submit(screen);
        Host.waitFor("the screen to close", screen::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The server must hold exactly one entry for this member, with the content and the email
        // joined by a space.
        assertEquals(Collections.singletonList("轨迹不准 a@b.cn"), Records.objections(me.getMemberId()));
    }

    @Test
    public void loginAndBlankGuardsAndTheWeChatLinkByChannel() throws Exception {
        // Nobody is logged in yet, so submitting must open LoginActivity and send nothing.
        MyObjectionActivity screen = Robolectric.buildActivity(MyObjectionActivity.class).setup().get();
        EditText content = screen.findViewById(R.id.objection_edit_et);
        content.setText("没有登录");
        submit(screen);
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));

        AppMember me = Host.login("13500000022");
        content.setText("  ");
        Dialog before = ShadowDialog.getLatestDialog();
        submit(screen);
        // The condition is already true; the call only lets any pending work run before the dialog
        // check.
        Host.waitFor("any reply", () -> true);
        // A whitespace-only submit must make no request: no new dialog, the screen stays open and
        // nothing is recorded.
        assertSame("no progress or error dialog", before, ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
        assertEquals(0, Records.objections(me.getMemberId()).size());

        MyChannelEnum channel = AppConfig.channel;
        ConfigBean config = AppConfig.config;
        try {
            // The default channel hides the link and vv shows it. On xm it shows when
            // wxLimitChannel is "xiaomi" or "ALL".
            assertEquals(View.GONE, link());
            AppConfig.channel = MyChannelEnum.vv;
            assertEquals(View.VISIBLE, link());
            AppConfig.channel = MyChannelEnum.xm;
            AppConfig.config = new ConfigBean();
            AppConfig.config.setWxLimitChannel("xiaomi");
            assertEquals(View.VISIBLE, link());
            AppConfig.config.setWxLimitChannel("ALL");
            assertEquals(View.VISIBLE, link());
        } finally {
            AppConfig.channel = channel;
            AppConfig.config = config;
        }
    }

    private static void submit(MyObjectionActivity screen) {
        Host.pastFastClick();
        screen.findViewById(R.id.end_button).performClick();
    }

    /**
     * Builds a new screen on each call so the visibility reflects the channel and config at that
     * moment.
     */
    private static int link() {
        return Robolectric.buildActivity(MyObjectionActivity.class).setup().get().findViewById(R.id.open_qq).getVisibility();
    }
}
