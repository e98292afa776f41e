/*
 * Tests the member and demo track screens, the main screen's location tab and the location service
 * with Robolectric against the stub server, plus the date-range and point rules they use. Each
 * scenario seeds data through the app's own Retrofit APIs, with Host.login switching the acting
 * member between calls. It then builds the screen or service and idles the main looper until the
 * map, the prefs or a dialog show the result. Map checks read markers and polylines in the order
 * the screens add them and compare coordinates within 1e-6 degrees. Static settings a test changes
 * (AppConfig.channel, AppConfig.config, LocationTracker.lastLocateOk) are put back in finally
 * blocks, so later tests in the same process see their earlier values.
 */
package com.jalnotor.trace;

import android.app.*;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.*;
import com.jalnotor.trace.activity.*;
import com.jalnotor.trace.entity.*;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.*;
import com.jalnotor.trace.ui.service.localtion.*;
import com.jalnotor.trace.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import stubserver.Members;

import static android.os.Looper.getMainLooper;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (member track), 9 (demo track), 10 (location tab), 19 (LocalService), and their rules. */
@RunWith(RobolectricTestRunner.class)
public class TrackAndLocationTest {

    /**
     * Robolectric's application; prefs and granted permissions are set on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void memberTrackQueriesThePickedRangeAndDrawsIt() {
        AppMember me = Host.login("13400000801");
        // Four points in upload order, each as lat and lng; the loop below dates them 5, 3, 2 and
        // 1 hours ago, so the oldest falls before the start picked later.
        double[][] points = {{34.7690, 113.7290}, {34.7701, 113.7301}, {34.7712, 113.7320}, {34.7730, 113.7345}};
        for (int i = 0; i < 4; i++) {
            TrackPoint p = new TrackPoint(points[i][0], points[i][1], "");
            // createTime is set by hand so the range query sees these ages; for i = 0 it is now
            // minus 5 × 3 600 000 ms.
            p.setCreateTime(DateUtils.formatDate(new Date(System.currentTimeMillis() - new int[]{5, 3, 2, 1}[i] * 3600_000L)));
            api(TrackPointApi.class).uploadTrackPoint(p).toBlocking().first();
        }
        Activity track = openTrack(me);
        // Moving the start to 4 hours ago leaves the 3-, 2- and 1-hour points in range; the end
        // keeps its default.
        pick(track, R.id.start_time_lyt, at(HOUR_OF_DAY, -4));
        track.findViewById(R.id.view_track_button).performClick();
        AMap map = map(track);
        // Three markers mean the query returned and the screen drew the start, end and moving
        // markers.
        Host.waitFor("the drawn track", () -> map.getMarkers().size() == 3);
        assertTrack(map, Arrays.copyOfRange(points, 1, 4));   // the point before the picked start is left out
        // The camera target is the middle of the bounds, not the mean: lat (34.7701 + 34.7730) / 2
        // = 34.77155, lng (113.7301 + 113.7345) / 2 = 113.7323.
        assertAt(new double[]{34.77155, 113.7323}, map.getCameraTarget());   // the centre of all three
        // 41 s of looper time lets the moving marker run to its end before its position is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertAt(points[3], map.getMarkers().get(2).getPosition());   // the moving marker's end
    }

    @Test
    public void memberTrackRefusesBadRangesAndHintsAnEmptyResult() {
        // A fresh member with no points, so a valid range later returns nothing.
        Activity track = openTrack(Host.login("13400000802"));
        pick(track, R.id.end_time_lyt, at(HOUR_OF_DAY, -14));   // before the default start, 13 hours ago
        // The end now lies before the start, so the order check refuses the query.
        assertRefused(track, "请选择正确时间区间(开始时间不能大于结束时间)");
        // Start two days back and end still 14 hours back gives about 34 hours, over the one-day
        // limit.
        pick(track, R.id.start_time_lyt, at(DAY_OF_MONTH, -2));
        assertRefused(track, "查询时间不能超过1天");
        // Start 15 hours ago and end 14 hours ago is a valid one-hour range, so this query is
        // sent.
        pick(track, R.id.start_time_lyt, at(HOUR_OF_DAY, -15));
        track.findViewById(R.id.view_track_button).performClick();
        // The empty result shows a hint dialog after the response; the latest dialog is read
        // afresh on each round of the wait.
        Host.waitFor("the hint", () -> Host.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提示") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is drawn for an empty result.
        assertTrue(map(track).getMarkers().isEmpty());
    }

    @Test
    public void demoTrackDrawsItsFivePoints() {
        // The demo screen needs no login; 300 ms of looper time lets it draw its points.
        Activity demo = Robolectric.buildActivity(DemoTrackActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrack(map(demo), new double[][]{{34.77658, 113.736233}, {34.777444, 113.737885},
                {34.775752, 113.742434}, {34.77473, 113.741748}, {34.773813, 113.739731}});
        // Bounds centre again: lat (34.773813 + 34.777444) / 2 = 34.7756285, lng (113.736233 +
        // 113.742434) / 2 = 113.7393335.
        assertAt(new double[]{34.7756285, 113.7393335}, map(demo).getCameraTarget());
    }

    @Test
    public void locationTabMarkersGalleryCentringAndTheScreensItOpens() {
        String friendPhone = "13400000811", myPhone = "13400000810";
        AppMember friend = befriend(myPhone, friendPhone, new TrackPoint(34.7801, 113.7401, "朋友的位置"));
        // befriend already leaves myPhone logged in; this login returns my member for the intent
        // checks below.
        AppMember me = Host.login(myPhone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openLocationTab(main);
        AMap map = ((MapView) root.findViewById(R.id.location_map)).getMap();
        // Marker 0 is mine, at the point befriend saved under KEY_LAST_LOCAL; marker 1 is the
        // friend's uploaded point.
        Host.waitFor("my and my friend's markers", () -> map.getMarkers().size() == 2);
        double[] mine = {34.7701, 113.7301}, theirs = {34.7801, 113.7401};
        assertAt(mine, map.getMarkers().get(0).getPosition());
        assertAt(theirs, map.getMarkers().get(1).getPosition());
        View myLocal = root.findViewById(R.id.my_local_ctl);
        ViewGroup gallery = root.findViewById(R.id.id_gallery);
        assertEquals(2, gallery.getChildCount());   // the friend and the add tile
        View tile = gallery.getChildAt(0);
        // The tile shows the friend's phone and the uploaded point's details text.
        assertNotNull(Host.findByText(tile, friendPhone));
        assertNotNull(Host.findByText(tile, "朋友的位置"));

        ShadowActivity shadow = shadowOf(main);
        // Drops activities started during setup, so each getNextStartedActivity below returns the
        // one started by the tap just before it.
        shadow.clearNextStartedActivities();
        // Tapping a friend tile centres the camera on that friend's point.
        tile.performClick();
        assertAt(theirs, map.getCameraTarget());
        tile.findViewById(R.id.location_view_track_button).performClick();
        // A friend's track must open with isMy false.
        assertTrackOf(friend, false, shadow.getNextStartedActivity());
        // The last gallery child is the add tile.
        gallery.getChildAt(1).performClick();
        assertEquals(AddFriendActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The my-location panel recentres on my saved point, and its track button opens my own
        // track with isMy true.
        myLocal.performClick();
        assertAt(mine, map.getCameraTarget());
        myLocal.findViewById(R.id.location_view_track_button).performClick();
        assertTrackOf(me, true, shadow.getNextStartedActivity());
    }

    @Test
    public void locationTabOnVvSkipsOnlyTheFriendsHiddenFromMe() {
        String myPhone = "13400000830";
        // Two friends: the first will hide from me, the second stays visible.
        AppMember hider = befriend(myPhone, "13400000831", new TrackPoint(34.7801, 113.7401, "藏起来的"));
        befriend(myPhone, "13400000832", new TrackPoint(34.7901, 113.7501, "看得见的"));
        AppMember me = Host.login(myPhone);
        // As the hider, set visibility toward me to "0", then switch back to me before the tab
        // opens.
        Host.login(hider.getPhonenumber());
        api(FriendsApi.class).setFriendVisibility(hider.getMemberId(), me.getMemberId(), "0").toBlocking().first();
        Host.login(myPhone);
        // The channel is static; it is swapped to vv here and restored in finally.
        MyChannelEnum channel = AppConfig.channel;
        AppConfig.channel = MyChannelEnum.vv;
        try {
            View root = openLocationTab(Robolectric.buildActivity(MainActivity.class).setup().get());
            AMap map = ((MapView) root.findViewById(R.id.location_map)).getMap();
            // Two markers: mine and the visible friend's, which sits at index 1.
            Host.waitFor("my and the shown friend's markers", () -> map.getMarkers().size() == 2);
            assertAt(new double[]{34.7901, 113.7501}, map.getMarkers().get(1).getPosition());
        } finally {
            AppConfig.channel = channel;
        }
    }

    /** Makes the two friends, with the friend's point uploaded; my position is saved and the location permission granted. */
    private AppMember befriend(String myPhone, String friendPhone, TrackPoint friendsPoint) {
        // Host.login stores each member's token and info before the calls that follow; the friend
        // goes first so their point exists before the apply.
        AppMember friend = Host.login(friendPhone);
        api(TrackPointApi.class).uploadTrackPoint(friendsPoint).toBlocking().first();
        Host.login(myPhone);
        FriendsApply apply = new FriendsApply();
        apply.setTargetMemberPhonenumber(friendPhone);
        api(FriendsApi.class).applyFriend(apply).toBlocking().first();
        Host.login(friendPhone);
        // The friend's first unread message (status "0", page 1 of 10) is the apply; its
        // businessId is the apply id that the reply needs.
        Long applyId = api(MessageApi.class).listMessages(friendPhone, "0", 1, 10)
                .toBlocking().first().getRows().get(0).getBusinessId();
        // "1" answers the apply as accepted.
        api(FriendsApi.class).replyFriendApply(applyId, "1").toBlocking().first();
        Host.login(myPhone);
        shadowOf(app).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
        // My position comes from prefs rather than a location fix, at 34.7701, 113.7301.
        SpUtils.putString(app, "KEY_LAST_LOCAL", JsonUtils.toJson(new TrackPoint(34.7701, 113.7301, "我的位置")));
        return friend;
    }

    private static View openLocationTab(MainActivity main) {
        // llB is the location tab button, and its fragment is tagged "1".
        main.findViewById(R.id.llB).performClick();
        Host.waitFor("the location tab", () -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        // back on the tab, the friends reload and the map is redrawn with my position read; the home
        // tab's own friends request is let finish first, as the app refuses one already in flight
        main.findViewById(R.id.llA).performClick();
        // One second of real time, during which waitFor keeps idling the main looper so background
        // responses can land.
        long settled = System.nanoTime() + 1_000_000_000L;
        Host.waitFor("the requests in flight", () -> System.nanoTime() > settled);
        main.findViewById(R.id.llB).performClick();
        return root;
    }

    @Test
    public void serviceSavesAFixUploadsItAndOnlySavesANearbyOne() throws Exception {
        String phone = "13400000820";
        // The first login registers the phone, the grant makes it a member, and the second login
        // stores the updated member info.
        Host.login(phone);
        Members.grant(phone, 30);
        AppMember me = Host.login(phone);
        // Kept so the static config can be restored in finally.
        ConfigBean old = AppConfig.config;
        // the server's config: no new upload within 20 m and 10 minutes of the last one
        AppConfig.config = api(CommonApi.class).getConfig().toBlocking().first().getData();
        try {
            shadowOf(app).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
            // Flags 0 and start id 1; the idle lets the service's main-thread setup run before a
            // fix arrives.
            Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
            shadowOf(getMainLooper()).idle();
            fix(34.7701);
            // The wait ends once KEY_REMOTE_LOCAL appears, which the test takes as the first
            // upload having returned.
            Host.waitFor("the upload", () -> SpUtils.getString(app, "KEY_REMOTE_LOCAL") != null);
            TrackPoint saved = SpUtils.getObject(app, "KEY_LAST_LOCAL", TrackPoint.class);
            // The latitude is stored as a string with six decimals.
            assertEquals("34.770100", saved.getLat());
            // serverLats puts a ";" after every latitude, so a single point gives "34.770100;".
            assertEquals("34.770100;", serverLats(me));
            View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
            // The home tab shows the saved point's details text.
            Host.waitFor("the home tab's position", () -> Host.findByText(home, saved.getPointDetails()) != null);

            // about 11 m away in the next round: saved, not uploaded
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(AppConfig.locationInterval));
            fix(34.7702);
            Host.waitFor("the second fix", () -> "34.770200".equals(SpUtils.getObject(app, "KEY_LAST_LOCAL", TrackPoint.class).getLat()));
            // Real time for a background upload to finish if one had been made, before the server
            // is read again.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            // Still only the first point on the server, because 11 m is inside the 20 m limit.
            assertEquals("34.770100;", serverLats(me));
        } finally {
            AppConfig.config = old;
        }
    }

    @Test
    public void serviceWithNoEnabledProviderMarksTheLocateFailed() {
        shadowOf(app).grantPermissions(LocationTracker.LOCATION_PERMISSIONS);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Every provider is switched off, so the service has nothing to locate with.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        try {
            Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
            shadowOf(getMainLooper()).idle();
            // lastLocateOk is static, and the finally sets it back to true for later tests.
            assertFalse(LocationTracker.lastLocateOk);
        } finally {
            LocationTracker.lastLocateOk = true;
        }
    }

    @Test
    public void rangeRuleAsTheTrackScreenUsesIt() {
        String start = "2024-03-01 10:00:00";
        // 0 days: the order check, true when the end is not after the start
        assertTrue(DateUtils.isWithinDays(start, "2024-03-01 09:59:00", 0));
        assertTrue(DateUtils.isWithinDays(start, start, 0));
        // One minute after the start fails the 0-day check.
        assertFalse(DateUtils.isWithinDays(start, "2024-03-01 10:01:00", 0));
        assertTrue(DateUtils.isWithinDays(start, "2024-03-02 10:00:00", 1));   // one whole day is allowed
        // One second past a whole day is refused.
        assertFalse(DateUtils.isWithinDays(start, "2024-03-02 10:00:01", 1));
    }

    @Test
    public void pointConversionAndDistances() {
        // one degree of latitude on the 6378.137 km sphere, in metres
        assertEquals(111319.49, AMapUtils.calculateDistance(1, 0, 0, 0), 0.01);
        // toLatLng parses the string lat and lng back into a LatLng.
        TrackPoint here = new TrackPoint(34.7701, 113.7301, "");
        assertAt(new double[]{34.7701, 113.7301}, here.toLatLng());
        // A point with only lat set converts to null.
        TrackPoint bad = new TrackPoint();
        bad.setLat("34.7");
        assertNull(bad.toLatLng());
        // A non-numeric lng gives 0, 0 rather than null.
        bad.setLng("east");
        assertAt(new double[]{0, 0}, bad.toLatLng());

        TrackPoint same = new TrackPoint(34.7701, 113.7301, "");
        // The same coordinates and member id make the two points equal.
        here.setMemberId(7L);
        same.setMemberId(7L);
        assertEquals(1, new HashSet<>(List.of(here, same)).size());   // equal points hash alike

        TrackPoint north = new TrackPoint(34.7702, 113.7301, "");   // about 11.13 m away
        // 0.0001 degree of latitude is about 11.13 m, under the 20 m limit.
        assertTrue(north.withinDistance(here, 20.0));
        // A limit equal to the exact distance gives false, so the comparison is strict.
        assertFalse("the limit itself is not within",
                north.withinDistance(here, AMapUtils.calculateDistance(34.7701, 113.7301, 34.7702, 113.7301)));
    }

    /**
     * Each call builds the service from the app's shared RetrofitClient.
     */
    private static <T> T api(Class<T> service) {
        return RetrofitClient.getInstance().createService(service);
    }

    private static Activity openTrack(AppMember member) {
        // The memberId and isMy extras are the same ones assertTrackOf checks on the intents the
        // location tab starts.
        Intent intent = new Intent().putExtra("memberId", member.getMemberId())
                .putExtra("phonenumber", member.getPhonenumber()).putExtra("name", "我").putExtra("isMy", true);
        return Robolectric.buildActivity(MemberTrackActivity.class, intent).setup().get();
    }

    private static AMap map(Activity screen) {
        // Both track screens keep their map in the view with id map.
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    /**
     * Now moved by offset units of the Calendar field; for example, at(HOUR_OF_DAY, -4) is four
     * hours ago.
     */
    private static Calendar at(int field, int offset) {
        Calendar time = Calendar.getInstance();
        time.add(field, offset);
        return time;
    }

    /** Chooses the time in the DateChooseWheelViewDialog that the layout opens. */
    private static void pick(Activity track, int layout, Calendar time) {
        // The tap opens the picker; idling lets it show before it is read as the latest dialog.
        track.findViewById(layout).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.ui_date_year, R.id.ui_date_month, R.id.ui_date_day, R.id.ui_date_hour, R.id.ui_date_minute};
        // Calendar.MONTH counts from 0, so +1 gives the picker's month; seconds are not set.
        int[] values = {time.get(YEAR), time.get(MONTH) + 1, time.get(DAY_OF_MONTH), time.get(HOUR_OF_DAY), time.get(MINUTE)};
        for (int i = 0; i < 5; i++) {
            ((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
        }
        dialog.findViewById(R.id.ui_date_confirm).performClick();
    }

    /** The query shows the message and sends nothing (no progress dialog, no hint). */
    private static void assertRefused(Activity track, String message) {
        // The picker from the last pick is still the latest dialog, and a sent query would show a
        // progress dialog after it.
        Dialog picker = ShadowDialog.getLatestDialog();
        track.findViewById(R.id.view_track_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertSame("no query is made", picker, ShadowDialog.getLatestDialog());
    }

    /** The polyline through the points, the start and end markers, and the moving marker. */
    private static void assertTrack(AMap map, double[][] points) {
        // Only the first polyline is checked, and its points must match in order.
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(points.length, line.size());
        for (int i = 0; i < points.length; i++) {
            assertAt(points[i], line.get(i));
        }
        List<Marker> markers = map.getMarkers();
        // Exactly three markers: start, end and the moving one.
        assertEquals(3, markers.size());
        assertAt(points[0], markers.get(0).getPosition());
        assertAt(points[points.length - 1], markers.get(1).getPosition());
        // The moving marker is told apart by its icon resource.
        assertEquals(R.mipmap.map_go_3d, markers.get(2).getIcon().getResourceId());
    }

    private static void assertTrackOf(AppMember member, boolean mine, Intent intent) {
        assertEquals(MemberTrackActivity.class.getName(), intent.getComponent().getClassName());
        // A missing memberId reads as 0 and fails.
        assertEquals((long) member.getMemberId(), intent.getLongExtra("memberId", 0));
        // The default is the opposite of the expected value, so a missing isMy extra fails the
        // check.
        assertEquals(mine, intent.getBooleanExtra("isMy", !mine));
    }

    private static void assertAt(double[] expected, LatLng actual) {
        // The tolerance of 1e-6 degrees is about 0.11 m of latitude.
        assertEquals(expected[0], actual.latitude, 1e-6);
        assertEquals(expected[1], actual.longitude, 1e-6);
    }

    private void fix(double lat) {
        // A GPS fix at the given latitude, a fixed longitude and the current time, fed to the
        // shadow location manager's listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(113.7301);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** The latitudes of the member's points on the server, from an hour ago on. */
    private String serverLats(AppMember me) {
        long now = System.currentTimeMillis();
        // The window runs from one hour before now to one hour after, so points made during the
        // test fall inside it.
        List<TrackPoint> rows = api(TrackPointApi.class).listTrackPoints(me.getMemberId(), null,
                DateUtils.formatDate(new Date(now - 3600_000L)), DateUtils.formatDate(new Date(now + 3600_000L)))
                .toBlocking().first().getRows();
        // Each latitude is followed by ";", and no rows give "".
        return rows.stream().map(TrackPoint::getLat).reduce("", (a, b) -> a + b + ";");
    }
}
