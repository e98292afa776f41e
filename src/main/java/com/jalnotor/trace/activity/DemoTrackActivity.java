/*
 * Shows a fixed five-point sample track on an AMap map view, with start and end markers, the route
 * line and a marker that slides along it. initContentView binds the views, forwards the saved
 * state to the MapView and calls initMapView. initMapView sets up the map UI once and, through
 * setupMapUi, loads the points. The drawing runs later on the activity handler after a 300 ms
 * delay. The lifecycle overrides forward each event to the MapView, and onDestroy also removes
 * pending handler callbacks.
 */
package com.jalnotor.trace.activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.util.AMapUtils;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class DemoTrackActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Holds the sample points before conversion. latLngs holds the converted coordinates that are
     * actually drawn.
     */
    List<TrackPoint> trackPoints = new ArrayList<>();
    MapView mapView;
    /**
     * 地图撒点绘制工具【可拖拽】
     */
    private MarkerOptions markerOptions = null;
    private AMap aMap;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView xthText;
    private Button viewTrackButton;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.demo_track);

        //初始化占位图
        initPlaceholder();

        //初始化顶部标题栏
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "130****000的轨迹");

        mapView = findViewById(R.id.map);
        //地图
        mapView.onCreate(savedInstanceState);

        startTimeLayout = findViewById(R.id.start_time_lyt);
        endTimeLayout = findViewById(R.id.end_time_lyt);
        startTimeText = findViewById(R.id.start_time_tv);
        endTimeText = findViewById(R.id.end_time_tv);
        xthText = findViewById(R.id.xth_tv);    //添加高德地图xxxx号
        viewTrackButton = findViewById(R.id.view_track_button);

        endTimeText.setText(DateUtils.getCurrentTime());
        // The end field shows the current time, and the start field shows a time offset from it as
        // computed by DateUtils.
        startTimeText.setText(DateUtils.getOffsetTime(-1, 11));

        initMapView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending draw runnables are removed so that drawTrackRunnable cannot run against a
        // destroyed map.
        getHandler().removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * 初始化高德地图
     */
    private void initMapView() {
        markerOptions = new MarkerOptions().draggable(true);//拖拽
        // The null check runs map setup, and with it the track load, only once per activity
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            String mapContentApprovalNumber = aMap.getMapContentApprovalNumber();
            xthText.setText("高德软件有限公司 " + mapContentApprovalNumber);
            setupMapUi();
        }

    }


    // 绘制线程
    Runnable drawTrackRunnable = new Runnable() {

        @Override
        public void run() {

            // The map is cleared first so that a repeated run does not stack markers and lines.
            aMap.clear();
            if (latLngs.isEmpty()) return;

            LatLng position = new LatLng(Double.valueOf("34.77584"), Double.valueOf("113.73898"));
            // The camera first jumps to a fixed centre at zoom 16. animateMarker then animates to
            // the bounds of the whole track.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

            /*
             * 添加起点标记
             */
            AMapUtils.showLocationMarker(DemoTrackActivity.this, aMap, latLngs.get(0), "起点", 2);
            /*
             * 添加轨迹
             */
            PolylineOptions polylineOpt = new PolylineOptions()
                    .addAll(latLngs)
                    .width(15)
                    .color(getColor(R.color.app_theme_color));

            aMap.addPolyline(polylineOpt);

            /*
             * 添加终点标记
             */
            AMapUtils.showLocationMarker(DemoTrackActivity.this, aMap, latLngs.get(latLngs.size() - 1), "终点", 3);

            // 实例化一个运动的小车MARKER
            animateMarker();


        }
    };


    /**
     * 设置地图上面的按钮 默认图片
     */
    private void setupMapUi() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏定位按钮
        aMap.getUiSettings().setZoomControlsEnabled(false); //不显示缩放按钮
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(50, 30, 150, 180));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(50, 30, 150, 180));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // zoomBy(12) raises the zoom relative to the current level rather than setting level 12.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(12));

        // Loading the points here ties the track to the one-time setup guarded in initMapView.
        loadTrackPoints();

    }


    /**
     * Coordinates drawn by the runnable. animateMarker can overwrite one entry in place.
     */
    private List<LatLng> latLngs = new ArrayList<>();

    /**
     * 实现平滑移动
     */
    private void animateMarker() {
        // A smooth move needs at least one segment, so with fewer than two points both the bounds
        // zoom and the animation are skipped.
        if (latLngs == null || latLngs.size() < 2) {

            return;
        }
        // The bounds span every point of the track.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng point : latLngs) {
            boundsBuilder.include(point);
        }
        LatLngBounds latLngBounds = boundsBuilder.build();
        // 50 is the padding in pixels kept around the track bounds.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
        // 以第一个点为起点
        LatLng startPoint = latLngs.get(0);
        // The entry at the returned index is replaced by startPoint, and the slide runs from that
        // index to the end of the list.
        Pair<Integer, LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(latLngs, startPoint);
        latLngs.set(nearest.first, startPoint);
        // subList is a view backed by latLngs, not a copy.
        List<LatLng> smoothMovePoint = latLngs.subList(nearest.first, latLngs.size());
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.map_go_3d));

        // 设置滑动的轨迹坐标点
        smoothMarker.setPoints(smoothMovePoint);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(40);
        // 开始滑动
        smoothMarker.startSmoothMove();


    }


    private void loadTrackPoints() {

        latLngs.clear();

        TrackPoint trackPoint1 = new TrackPoint();
        trackPoint1.setLng("113.739731");
        trackPoint1.setLat("34.773813");

        TrackPoint trackPoint2 = new TrackPoint();
        trackPoint2.setLng("113.741748");
        trackPoint2.setLat("34.77473");

        TrackPoint trackPoint3 = new TrackPoint();
        trackPoint3.setLng("113.742434");
        trackPoint3.setLat("34.775752");

        TrackPoint trackPoint4 = new TrackPoint();
        trackPoint4.setLng("113.737885");
        trackPoint4.setLat("34.777444");

        TrackPoint trackPoint5 = new TrackPoint();
        trackPoint5.setLng("113.736233");
        trackPoint5.setLat("34.77658");

        // The points are added in reverse order of creation, which makes trackPoint5 the start
        // marker and trackPoint1 the end marker.
        trackPoints.add(trackPoint5);
        trackPoints.add(trackPoint4);
        trackPoints.add(trackPoint3);
        trackPoints.add(trackPoint2);
        trackPoints.add(trackPoint1);


        for (TrackPoint trackPoint : trackPoints) {

            // toLatLng converts each point's string longitude and latitude into a map coordinate.
            latLngs.add(trackPoint.toLatLng());

        }


        // The drawing is posted with a 300 ms delay so it runs after the current setup finishes;
        // onDestroy removes it if the screen closes first.
        getHandler().postDelayed(drawTrackRunnable, 300);


    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化占位图
     */
    private void initPlaceholder() {

    }
}
