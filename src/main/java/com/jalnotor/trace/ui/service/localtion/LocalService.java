/*
 * Runs as a foreground service that fixes the device position on a repeating timer, stores each
 * fix locally and uploads it for signed-in users. A main-thread Handler reruns locateTask every
 * AppConfig.locationInterval seconds. Each run asks every enabled provider except the passive one
 * for a current location through one shared CancellationSignal, and the first non-null result
 * wins. The fix becomes a TrackPoint with a geocoded address on an io thread and is saved on the
 * main thread. It is uploaded unless it lies close in place and time to the last point the server
 * accepted.
 */
package com.jalnotor.trace.ui.service.localtion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.util.Consumer;

import com.melvetix.util.Logger;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.TrackPointApi;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 后台定位服务：每 AppConfig.locationInterval 秒定位一次，
 * 位置存到 KEY_LAST_LOCAL，登录的会员再上传到服务端
 */
public class LocalService extends Service {

    private static final String TAG = "LocalService";

    private static final String CHANNEL_ID = "local_service";

    private static final int NOTIFICATION_ID = 1001;

    /**
     * 最后一次上传成功的位置
     */
    private static final String KEY_REMOTE_LOCAL = "KEY_REMOTE_LOCAL";

    /**
     * Bound to the main looper, so locateTask runs on the main thread, as do the location
     * callbacks delivered through the main executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManager locationManager;

    /**
     * Shared by every provider request of the latest locate call, so cancelling it drops that
     * whole attempt.
     */
    private CancellationSignal cancellationSignal;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locate();
            // The interval is read on every run, so a new value from applyConfig applies at the
            // next rescheduling; 60 seconds becomes a 60000 ms delay.
            handler.postDelayed(this, AppConfig.locationInterval * 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService 启动后必须马上调用 startForeground
        startForeground(NOTIFICATION_ID, createNotification());
        Logger.d(TAG, "开始后台定位，间隔（秒）：" + AppConfig.locationInterval);
        // Removing any queued run first keeps repeated start commands from stacking a second timer
        // loop, and the post then locates at once.
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // the loop again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stopping the timer and cancelling pending requests keeps callbacks from reaching a
        // destroyed service.
        handler.removeCallbacks(locateTask);
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }

    private Notification createNotification() {
        // Channels exist only from Android 8.0. Creating an existing channel again has no effect,
        // so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "位置共享", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("位置共享")
                .setContentText("正在后台定位，与好友共享您的位置")
                .setOngoing(true)
                .build();
    }

    /**
     * 向每个开启的定位源要一次当前位置，用最先得到的那个
     */
    private void locate() {
        // getProviders(true) lists only enabled providers. The passive one is dropped because it
        // only reports fixes that others requested.
        List<String> providers = locationManager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            Logger.e(TAG, "没有开启的定位服务");
            LocationTracker.lastLocateOk = false;
            return;
        }
        // 上一次还没有结果的请求不再等待
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        // One LocateAttempt, sized to the provider count, receives every provider's answer for
        // this run.
        LocateAttempt attempt = new LocateAttempt(providers.size());
        try {
            for (String provider : providers) {
                LocationManagerCompat.getCurrentLocation(locationManager, provider, cancellationSignal,
                        ContextCompat.getMainExecutor(this), attempt);
            }
        } catch (SecurityException e) {
            // A missing location permission surfaces here as SecurityException and marks the fix
            // as failed.
            AppLogger.logError("没有定位权限：", e);
            LocationTracker.lastLocateOk = false;
        }
    }

    /**
     * 一次定位：所有定位源都没有给出位置时算定位失败
     */
    private class LocateAttempt implements Consumer<Location> {

        /**
         * Providers that have not answered yet. The count goes down on every answer, even after a
         * fix, so the failure check fires only after the last one.
         */
        private int waiting;

        private boolean located;

        LocateAttempt(int waiting) {
            this.waiting = waiting;
        }

        @Override
        public void accept(Location location) {
            waiting--;
            // Answers after the first fix are ignored, so each run saves at most one point.
            if (located) {
                return;
            }
            // With gps and network, a null from gps followed by a location from network gives a
            // fix, while two nulls bring waiting to 0 and record a failure.
            if (location != null) {
                located = true;
                onLocated(location);
            } else if (waiting == 0) {
                Logger.e(TAG, "定位失败");
                LocationTracker.lastLocateOk = false;
            }
        }
    }

    private void onLocated(final Location location) {
        // Success is recorded as soon as a fix arrives, before the address lookup or the upload.
        LocationTracker.lastLocateOk = true;
        // 地址解析会访问网络，放在 io 线程
        Observable.fromCallable(() -> createTrackPoint(location))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::savePoint, e -> AppLogger.logError("处理定位结果报错：", e));
    }

    private TrackPoint createTrackPoint(Location location) {
        TrackPoint point = new TrackPoint(location.getLatitude(), location.getLongitude(), null);
        // The coordinates text is built before geocoding so that it is ready as the fallback
        // address.
        point.setPointDetails(getAddress(location, "纬度：" + point.getLat() + "，经度：" + point.getLng()));
        AppMember member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        if (member != null) {
            point.setMemberId(member.getMemberId());
            point.setPhonenumber(member.getPhonenumber());
        }
        return point;
    }

    /**
     * Geocoder 给出的地址，没有时用经纬度
     */
    private String getAddress(Location location, String coordinates) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // Only the first result's first address line is used, and a null or blank line
                // falls back to the coordinates.
                if (addresses != null && !addresses.isEmpty()
                        && ValueUtils.isNotBlank(addresses.get(0).getAddressLine(0))) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                Logger.e(TAG, "地址解析失败：" + e.getMessage());
            }
        }
        return coordinates;
    }

    private void savePoint(TrackPoint point) {
        // The latest point is stored under KEY_LAST_LOCAL for every fix, signed in or not, before
        // any upload check.
        SpUtils.putString(this, "KEY_LAST_LOCAL", JsonUtils.toJson(point));
        Logger.d(TAG, "保存位置：" + point.getPointDetails());
        if (!Utils.isLogin(this)) {
            return;
        }
        AppMember member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        // Non-members upload only when the server config allows it through
        // isUploadPositionsNoMembers.
        if (!member.verifyIsMember() && !AppConfig.config.isUploadPositionsNoMembers()) {
            return;
        }
        TrackPoint lastUpload = SpUtils.getObject(this, KEY_REMOTE_LOCAL, TrackPoint.class);
        // Skipped points are not stored as uploaded, so later fixes are still compared with the
        // last accepted point.
        if (isNearLastUpload(point, lastUpload)) {
            Logger.d(TAG, "和上次上传的位置相近，不上传");
            return;
        }
        upload(point);
    }

    /**
     * 在上次上传位置的 pointWithinDistanceNoSave 米之内，且在 sameSaveCycleMinute 分钟之内
     */
    private boolean isNearLastUpload(TrackPoint point, TrackPoint lastUpload) {
        ConfigBean config = AppConfig.config;
        // No previous upload, a missing threshold or a different member id means the point is
        // uploaded.
        if (lastUpload == null || config.getPointWithinDistanceNoSave() == null || config.getSameSaveCycleMinute() == null
                || !Objects.equals(point.getMemberId(), lastUpload.getMemberId())) {
            return false;
        }
        long passed = DateUtils.parseDate(point.getCreateTime()).getTime()
                - DateUtils.parseDate(lastUpload.getCreateTime()).getTime();
        // With sameSaveCycleMinute 10 the window is 600000 ms. A point 5 minutes after the last
        // upload and within the distance limit is skipped, while one at 11 minutes is sent.
        return passed < config.getSameSaveCycleMinute() * 60 * 1000L
                && point.withinDistance(lastUpload, config.getPointWithinDistanceNoSave());
    }

    private void upload(final TrackPoint point) {
        RetrofitClient.getInstance().createService(TrackPointApi.class)
                .uploadTrackPoint(point)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResponseObserver<String>() {
                    @Override
                    public void onSuccess(BaseReponse<String> data) {
                        // Only a server-accepted point becomes the new comparison base, and
                        // failures leave the previous one in place.
                        SpUtils.putString(LocalService.this, KEY_REMOTE_LOCAL, JsonUtils.toJson(point));
                        Logger.d(TAG, "上传位置成功");
                    }

                    @Override
                    public void onBusinessError(BaseReponse data) {
                        // Business and network errors are only logged. The point is not retried,
                        // and the next timer run produces a new one.
                        Logger.e(TAG, "上传位置失败：" + data.getMsg());
                    }

                    @Override
                    public void onNetworkError(Throwable t, boolean isNetworkAvailable) {
                        Logger.e(TAG, "上传位置，网络错误：" + t.getMessage());
                    }
                });
    }
}
