/*
 * Shows one member's recorded track on an AMap map for a start/end time window the user picks. The
 * intent extras identify the member, and two date pickers write formatted times into the start and
 * end text fields. The view-track button checks those texts, clears the map and requests
 * TrackPointApi on an IO thread. The response comes back on the main thread into
 * handleTrackPoints. That method either shows a dialog linking to permission settings or fills the
 * shared trackPoints list and posts drawTrackRunnable, which draws the track and hands off to
 * animateTrack. The activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.jalnotor.trace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.MyPermissionSettingsActivity;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.TrackPointApi;
import com.jalnotor.trace.ui.datechoosewheel.DateChooseWheelViewDialog;
import com.jalnotor.trace.ui.dialog.CustomDialog;
import com.jalnotor.trace.util.AMapUtils;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberTrackActivity extends MyBaseActivity implements View.OnClickListener {

    /* 开始时间布局 */
    private LinearLayout startTimeLayout;
    /* 结束时间布局 */
    private LinearLayout endTimeLayout;

    /* 开始时间 */
    private TextView startTimeText;
    /* 结束时间 */
    private TextView endTimeText;
    /* 地图审图号文字 */
    private TextView xthText;

    /* 查看轨迹 */
    private Button viewTrackButton;

    /* 地图相关 */
    MapView mapView;
    /**
     * Null until initMap takes it from mapView; the null check there keeps the my-location setup
     * from running a second time.
     */
    private AMap aMap;

    /**
     * memberId and phoneNumber are sent with every track query; userName and isMine only choose
     * the title text. All four are filled by loadIntentExtras.
     */
    private Long memberId;
    private String phoneNumber;
    private String userName;
    boolean isMine = false;
    private MarkerOptions markerOptions = null;

    /**
     * Posted by handleTrackPoints and removed before each new query and in onDestroy, so a draw
     * still pending for an older result cannot run after a new query starts. It reads the shared
     * trackPoints list.
     */
    Runnable drawTrackRunnable = new Runnable() {
        @Override
        public void run() {
            aMap.clear();
            // Guards the get(0) below; the map stays cleared with nothing drawn.
            if (trackPoints.isEmpty()) {
                return;
            }
            //移动位置到第一个点
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 12));
            //绘制最开始位置
            AMapUtils.showLocationMarker(MemberTrackActivity.this, aMap, trackPoints.get(0), "起点", 2);
            // The points are joined in list order, which is the order the server rows arrived in.
            PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(trackPoints)
                .width(15)
                .color(getColor(R.color.app_theme_color));
            aMap.addPolyline(polylineOptions);
            //绘制最后位置
            AMapUtils.showLocationMarker(MemberTrackActivity.this, aMap, trackPoints.get(trackPoints.size() - 1), "终点", 3);
            // Runs after the start and end markers and the polyline are drawn. With only one
            // point, animateTrack returns at once, leaving the camera at zoom 12 on the start
            // marker.
            animateTrack();
        }
    };

    /**
     * Runs once from initContentView, after mapView.onCreate; the map's content approval number is
     * shown in the xth text view.
     */
    private void initMap() {
        markerOptions = new MarkerOptions().draggable(true);
        if (aMap == null) {
            aMap = mapView.getMap();
            String mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
            xthText.setText("高德软件有限公司 " + mapContentApprovalNumber);
            initMyLocation();
        }
    }

    private void initMyLocation() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏加减按钮
        /* 自定义显示位置大头针(蓝色) */
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The AMap rotate-no-center mode keeps the camera from being pulled back to the device on
        // each fix, so a track drawn elsewhere stays in view.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(Color.argb(50, 30, 150, 180));
        // Zero stroke hides the accuracy circle's border. The fill keeps the same colour at alpha
        // 50 of 255.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(50, 30, 150, 180));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // zoomBy is relative: it zooms in 6 levels from the map's current level.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(6));
    }

    /**
     * Written by handleTrackPoints and read by drawTrackRunnable and animateTrack. animateTrack
     * also writes one entry back, so after a draw the list may differ from the server rows.
     */
    List<LatLng> trackPoints = new ArrayList<>();


    /**
     * loadIntentExtras must run before the title is set, because the title uses isMine and
     * userName.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.member_track);
        loadIntentExtras();

        //设置titlebar
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, (isMine ? "我" : userName) + "的轨迹");

        mapView = this.findViewById(R.id.map);

        // The saved state must reach the MapView before initMap calls getMap.
        mapView.onCreate(savedInstanceState);

        //时间控件
        startTimeLayout = this.findViewById(R.id.start_time_lyt);
        endTimeLayout = this.findViewById(R.id.end_time_lyt);
        startTimeText = this.findViewById(R.id.start_time_tv);
        endTimeText = this.findViewById(R.id.end_time_tv);
        xthText = this.findViewById(R.id.xth_tv);
        viewTrackButton = this.findViewById(R.id.view_track_button);

        // All three views share onClick, which branches on the view id.
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        viewTrackButton.setOnClickListener(this);

        //默认时间
        endTimeText.setText(DateUtils.getCurrentTime());
        startTimeText.setText(DateUtils.getDayOffsetTime(-1, 11));

        initMap();
    }

    @Override
    public void onClick(View view) {
        // Both guards run before the switch, so the date pickers also stop when the login check
        // returns false.
        if (Utils.isFastClick(view)) {
            return;
        }
        if (!Utils.isLoginToLoginActivity(this)) {
            return;
        }
        switch (view.getId()) {
            case R.id.start_time_lyt:
                DateChooseWheelViewDialog dialogStart = new DateChooseWheelViewDialog(MemberTrackActivity.this, new DateChooseWheelViewDialog.DateSelectListener() {
                    @Override
                    public void onDateChosen(String chosenDate, boolean isFormat) {
                        // Parsing and re-formatting stores the chosen time in DateUtils' own
                        // format. The query later sends this text exactly as shown.
                        Date startDate = DateUtils.parseDate(chosenDate);
                        String startDateStr = DateUtils.formatDate(startDate);
                        startTimeText.setText(startDateStr);
                    }
                });
                dialogStart.setDialogTitle("开始时间");
                dialogStart.showDialog();
                break;

            case R.id.end_time_lyt:
                DateChooseWheelViewDialog dialog = new DateChooseWheelViewDialog(MemberTrackActivity.this, new DateChooseWheelViewDialog.DateSelectListener() {
                    @Override
                    public void onDateChosen(String chosenDate, boolean isFormat) {
                        Date date = DateUtils.parseDate(chosenDate);
                        String endDateStr = DateUtils.formatDate(date);
                        endTimeText.setText(endDateStr);
                    }
                });
                dialog.setDialogTitle("结束时间");
                dialog.showDialog();
                break;

            case R.id.view_track_button:
                String startTime = startTimeText.getText().toString();
                String endTime = endTimeText.getText().toString();

                // Blank fields are rejected before any date comparison.
                if (ValueUtils.isBlank(startTime) || ValueUtils.isBlank(endTime)) {
                    ToastUtils.showCenterLong(MemberTrackActivity.this, "请选择开始时间和结束时间进行查询");
                    return;
                }
                // A true result for a 0-day limit is rejected as an inverted range. A false result
                // for a 1-day limit is rejected as a span longer than one day.
                if (DateUtils.isWithinDays(startTime, endTime, 0)) {
                    ToastUtils.showCenterLong(MemberTrackActivity.this, "请选择正确时间区间(开始时间不能大于结束时间)");
                    return;
                }
                if (!DateUtils.isWithinDays(startTime, endTime, 1)) {
                    ToastUtils.showCenterLong(MemberTrackActivity.this, "查询时间不能超过1天");
                    return;
                }
                //清除上一条轨迹相关
                getHandler().removeCallbacks(drawTrackRunnable);
                // The old track is removed before the request, so a failed or empty query leaves a
                // blank map rather than the previous track.
                aMap.clear();
                // 调用后台查询轨迹点
                showProgressDialog();
                // The request runs on an IO thread and the callbacks run on the main thread, which
                // is why they can touch the dialog and the map. Each callback dismisses the
                // progress dialog, and only onSuccess goes further.
                RetrofitClient.getInstance().createService(TrackPointApi.class).listTrackPoints(memberId,
                        phoneNumber, startTime, endTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResponseObserver<List<TrackPoint>>() {
                        @Override
                        public void onBusinessError(BaseReponse response) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(BaseReponse<List<TrackPoint>> response) {
                            dismissProgressDialog();
                            // Null or empty rows are handled inside handleTrackPoints.
                            List<TrackPoint> rows = response.getRows();
                            handleTrackPoints(rows);
                        }

                        @Override
                        public void onNetworkError(Throwable t, boolean isNetworkAvailable) {
                            dismissProgressDialog();
                        }
                    });
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback, including drawTrackRunnable, so no draw
        // reaches the map after mapView.onDestroy.
        getHandler().removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs each lifecycle event forwarded from the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 轨迹动态绘制
     */
    private void animateTrack() {
        // This is an alias of trackPoints, not a copy, so the set() below changes the shared list.
        List<LatLng> points = trackPoints;
        if (points == null || points.size() < 2) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        // Camera bounds cover every point with 50 px padding; this animation replaces the zoom-12
        // view set by drawTrackRunnable.
        LatLngBounds bounds = boundsBuilder.build();
        //移动到轨迹所在的可视区域
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

        LatLng startPoint = points.get(0);
        // The returned index is where the moving marker begins. Points before it are left out of
        // the animation, and that slot is overwritten with the start point. For example, an index
        // of 0 on a 5-point track animates all 5 points.
        Pair<Integer, LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(points, startPoint);
        points.set(nearest.first, startPoint);
        List<LatLng> targetPointList = points.subList(nearest.first, points.size());
        SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.map_go_3d));
        //设置移动的轨迹list
        smoothMoveMarker.setPoints(targetPointList);
        //设置移动的总时间 单位:秒
        smoothMoveMarker.setTotalDuration(40);
        //开始移动
        smoothMoveMarker.startSmoothMove();
    }

    /**
     * Requires extras on the launching intent. getExtras returns null without them, and the first
     * getLong would then throw. A missing memberId key reads as 0.
     */
    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        memberId = extras.getLong("memberId");
        phoneNumber = extras.getString("phonenumber");
        userName = extras.getString("name");
        isMine = extras.getBoolean("isMy");
        LogUtils.log(tag, "memberId:" + memberId + " phonenumber:" + phoneNumber + " isMy:" + isMine);
    }

    @Override
    public void finish() {
        // Whenever finish is called, the caller gets result code 1 with the position extra set to
        // "1111".
        Intent intent = new Intent();
        intent.putExtra("position", "1111");
        setResult(1, intent);
        super.finish();
    }

    private void handleTrackPoints(List<TrackPoint> rows) {
        // Cleared first so points from an earlier query never mix with the new ones.
        trackPoints.clear();
        if (rows == null || rows.size() == 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("未获得到TA的轨迹信息,请进行一下确认:");
            builder.setNegativeButton("关闭", view -> {
            });
            builder.setPositiveButton("知道了", view -> {
            });
            // The whole string becomes one clickable span that opens MyPermissionSettingsActivity.
            // It is placed between the no_track_info_1 and no_track_info_2 texts.
            SpannableString clickableSpan = new SpannableString(getResources().getString(R.string.no_track_baohuo));
            clickableSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(MyPermissionSettingsActivity.class);
                }
            }, 0, clickableSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = builder.getMessageView();
            textView.setText(R.string.no_track_info_1);
            textView.append(clickableSpan);
            textView.append(getResources().getString(R.string.no_track_info_2));
            // Without LinkMovementMethod the span would be drawn but would not receive clicks.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            builder.create().show();
        } else {
            for (TrackPoint row : rows) {
                // Each row becomes one LatLng, keeping server order.
                trackPoints.add(row.toLatLng());
            }
            // The draw is delayed 300 ms on the base activity's handler. The same runnable object
            // is removed in onClick and onDestroy.
            getHandler().postDelayed(drawTrackRunnable, 300);
        }
    }
}
