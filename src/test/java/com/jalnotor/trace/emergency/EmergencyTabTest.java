/*
 * Drives MainActivity's emergency tab, found through fragment tag "2", against the stub server. It
 * uses the EmeApi client to seed contacts and to read them back, so each UI action can be checked
 * against what the server stored. The first test lists, deletes and adds contacts, then sends a
 * help message whose recipients and place are read from the stub's Records. The second walks the
 * guards for a logged-out user, a non-member, empty input, the contacts permission and a missing
 * saved position. The third adds a contact after a login the tab was never told about. The helpers
 * read Robolectric's shadow dialogs and toasts right after each action, so each one finds the
 * newest showing dialog or the latest toast.
 */
package com.jalnotor.trace.emergency;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import com.jalnotor.trace.*;
import com.jalnotor.trace.activity.MainActivity;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.EmeApi;
import com.jalnotor.trace.ui.service.localtion.LocationTracker;
import com.jalnotor.trace.util.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubserver.Members;
import stubserver.Records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: MainActivity's emergency tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTabTest {
    /**
     * Intent extra under which a permission request carries its permission names; the test reads
     * it from the started request and echoes it back with the grant result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Client for the emergency-contact endpoints, used to seed contacts and to read back the
     * server's list.
     */
    private final EmeApi api = RetrofitClient.getInstance().createService(EmeApi.class);

    @Test
    public void listAddDeleteAndSendHelp() throws Exception {
        // The member login comes first, and the seeded contacts are later read back through this
        // member's id.
        AppMember me = login("13500000001", true);
        api.addContact(contact("老张", "13500000091")).toBlocking().first();
        api.addContact(contact("老王", "13500000093")).toBlocking().first();
        api.addContact(contact("老赵", "13500000094")).toBlocking().first();
        // The activity is built only after seeding, so the tab's first load can list all three
        // contacts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openTab(main);
        // The last seeded contact showing is taken as the sign that the whole list has loaded.
        Host.waitFor("the listed contacts", () -> Host.findByText(root, "老赵") != null);

        // two deletes before either answer: each removes its own row
        ((View) Host.findByText(root, "老张").getParent()).findViewById(R.id.delete_tv).performClick();
        // Moves past the fast-click guard so the second delete click is not dropped as a double
        // click.
        Host.pastFastClick();
        ((View) Host.findByText(root, "老赵").getParent()).findViewById(R.id.delete_tv).performClick();
        // Both rows must go even though the second click came before the first delete was
        // answered, so each delete must keep hold of its own row.
        Host.waitFor("the rows to go", () -> Host.findByText(root, "老张") == null && Host.findByText(root, "老赵") == null);
        assertNotNull(Host.findByText(root, "老王"));

        // The add helper types the name and phone and submits; the server then lists the surviving
        // contact first and the new one after it.
        add(root, "小李", "13500000092");
        Host.waitFor("the added contact", () -> Host.findByText(root, "小李") != null);
        assertEquals(Arrays.asList("老王", "小李"), serverNames(me));

        // Seeds the last known position under KEY_LAST_LOCAL so the help send has a place name to
        // attach.
        SpUtils.putString(main, "KEY_LAST_LOCAL", JsonUtils.toJson(new TrackPoint(30.5, 114.3, "江汉路")));
        askForHelp(root);
        Host.waitFor("the sent toast", () -> "发送紧急位置信息给联系人成功".equals(ShadowToast.getTextOfLatestToast()));
        // One record per remaining contact, in list order, each written as phone@place; the
        // deleted contacts get nothing.
        assertEquals(Arrays.asList("13500000093@江汉路", "13500000092@江汉路"), Records.helpSent(me.getMemberId()));
    }

    /**
     * Walks the tab's guards in order: logged out, help for members only, an empty name, the
     * contacts permission, and a member with no saved position.
     */
    @Test
    public void loginMembershipInputAndPickerGuards() {
        // location granted first: a pending start-up request would answer the picker's at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        View root = openTab(main);
        Host.click(root, "+ 添加紧急联系人");
        // While logged out, the add button starts LoginActivity instead of opening the dialog.
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
        // Logged in but not a member, so the help button starts the recharge screen instead of
        // sending.
        AppMember me = login("13500000003", false);
        Host.click(root, "一键求助");
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().endsWith(".MemberRchargeActivity"));

        // An empty name with a phone number gives a toast asking for both; the dialog stays open
        // and the server gets nothing.
        Dialog add = add(root, "", "13500000095");
        assertEquals("请输入联系人名称和联系人电话号码。", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(0, serverNames(me).size());

        // the picker: READ_CONTACTS is asked for, and once granted the system picker opens
        Host.click(add.getWindow().getDecorView(), "从通讯录选择");
        Intent ask = shadow.getNextStartedActivity();
        // The permission request is the next started activity, and its names extra must hold
        // READ_CONTACTS alone.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, ask.getStringArrayExtra(NAMES));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Answers the request as the system would, echoing the names with a granted result, so the
        // fragment's result handling runs.
        shadow.receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, ask.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // Only after the grant does the pick intent for the contacts URI start.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // a member with no saved position sends nothing
        login("13500000003", true);
        Dialog help = askForHelp(root);
        // No KEY_LAST_LOCAL was stored in this test, so the send stops at this toast.
        assertEquals("没有最新位置信息，请确认是否打开定位权限！", ShadowToast.getTextOfLatestToast());
        // Dismissed by hand, because askForHelp never idles the looper while this dialog shows.
        help.dismiss();
    }

    /**
     * The tab must use a login stored after it opened, even with no broadcast, when it adds a
     * contact.
     */
    @Test
    public void addAfterALoginTheTabDidNotHear() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openTab(main);
        AppMember me = Host.login("13500000004"); // stored, with no member-changed broadcast
        add(root, "小赵", "13500000096");
        // Waits on the server's list rather than on the row, since the point is that the add
        // reached the server under this member.
        Host.waitFor("the added contact", () -> serverNames(me).contains("小赵"));
    }

    /**
     * Clicks the bottom-bar item that opens the emergency tab, and returns the view of fragment
     * "2" once the manager holds it.
     */
    private static View openTab(MainActivity main) {
        main.findViewById(R.id.llC).performClick();
        Host.waitFor("the emergency tab", () -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        return main.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    /** Logs in as the login screen does, with its member-changed broadcast. */
    private static AppMember login(String phone, boolean member) {
        // Logs in once before the grant and once after it, so the member returned reflects any
        // grant.
        Host.login(phone);
        if (member) Members.grant(phone, 30);
        AppMember me = Host.login(phone);
        BroadcastHelper.getInstance().sendMemberInfoChanged();
        // The condition is already true; the call is here only for the waiting pass, so the
        // broadcast is delivered before the method returns.
        Host.waitFor("the broadcast", () -> true);
        return me;
    }

    private static Dialog add(View root, String name, String phone) {
        Host.click(root, "+ 添加紧急联系人");
        // The add dialog is recognised by the text of its picker button.
        Dialog add = dialogShowing("从通讯录选择");
        ((EditText) add.findViewById(R.id.contact_name)).setText(name);
        ((EditText) add.findViewById(R.id.contact_phone)).setText(phone);
        Host.click(add.getWindow().getDecorView(), "添加");
        return add;
    }

    /** No idle() while the help dialog shows: its blinking reposts itself, so idle() would not return. */
    private static Dialog askForHelp(View root) {
        root.findViewById(R.id.help_view).performClick();
        // dialogShowing throws if no showing dialog has the send text, so a tab that skipped the
        // dialog fails here.
        Dialog help = dialogShowing("发送求救");
        help.findViewById(R.id.send_help_button).performClick();
        return help;
    }

    private static Dialog dialogShowing(String text) {
        // Scans every dialog that has been shown; isShowing filters out ones since dismissed, such
        // as an earlier add dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && Host.findByText(d.getWindow().getDecorView(), text) != null) return d;
        throw new AssertionError("no dialog shows " + text);
    }

    private static EmeContacts contact(String name, String phone) {
        EmeContacts c = new EmeContacts();
        c.setContanctName(name);
        c.setContanctPhonenumber(phone);
        return c;
    }

    /**
     * Names in the order the server lists them, read by member id, so the assertions check what
     * was stored rather than what the tab shows.
     */
    private List<String> serverNames(AppMember me) {
        List<String> names = new ArrayList<>();
        api.listContacts(me.getMemberId()).toBlocking().first().getRows().forEach(c -> names.add(c.getContanctName()));
        return names;
    }
}
