/*
 * Shows the member's last stored location and their friends' last known positions on a map, plus a
 * horizontal strip of friends. initView binds the views, wires the click handlers, asks for
 * location permission if it is missing, and then sets up the map. initData loads the stored member
 * and registers a receiver for the member-info-change broadcast. From onStart until onStop,
 * refreshRunnable rereads the stored last point on a repeating timer. lazyLoadStart reloads the
 * member and fetches friends over Retrofit/RxJava, and a successful fetch redraws the markers. The
 * friends list instance is shared by the adapter and the click handlers, so it is only ever
 * changed in place.
 */
package com.jalnotor.trace.emergency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.util.Constants;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.AddFriendActivity;
import com.jalnotor.trace.activity.MemberTrackActivity;
import com.jalnotor.trace.adapter.FriendListAdapter;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.Friends;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.FriendsApi;
import com.jalnotor.trace.ui.MyHorizontalScrollView;
import com.jalnotor.trace.ui.service.localtion.LocationTracker;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.AMapUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationFragment extends MyBaseFragment implements View.OnClickListener {
  private static final String TAG = "LocationFragment";
  /**
   * Request code used when the friend strip's add item opens AddFriendActivity.
   */
  private static final int REQUEST_CODE_ADD_FRIEND = 101;

  MapView mapView;
  private AMap map;

  TextView myPositionText;

  TextView lastLocalTimeText;

  TextView approvalText;

  Button addFriendButton;

  Button viewTrackButton;

  MyHorizontalScrollView friendsScrollView;
  private FriendListAdapter friendsAdapter;
  LinearLayout galleryLayout;
  ConstraintLayout myLocalLayout;

  /**
   * Own last location, reread from the store by refreshMyPosition; it feeds the "我自己" marker and
   * the recenter tap.
   */
  TrackPoint lastPoint;
  AppMember member;
  /**
   * The adapter and the index-based click lambdas hold this same instance, so it is cleared and
   * refilled, never reassigned; otherwise indexes would point into a stale list.
   */
  List<Friends> friends = new ArrayList<>();

  /**
   * Runs its body only while map is null, so a repeat call does not reapply the style or zoom
   * again.
   */
  private void initMap() {
    if (map == null) {
      map = mapView.getMap();
      String approvalNumber = map.getMapContentApprovalNumber();
      // approvalText must already be bound, which is why initView calls this last.
      approvalText.setText("高德软件有限公司 " + approvalNumber);
      //去除默认的按钮
      UiSettings uiSettings = map.getUiSettings();
      uiSettings.setMyLocationButtonEnabled(false);
      uiSettings.setZoomControlsEnabled(false); //设置默认缩放按钮是否显示

      MyLocationStyle myLocationStyle = new MyLocationStyle();
      // Keeps locating and rotates the dot with the device without moving the camera to the dot,
      // so user panning is not undone.
      myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
      myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
      myLocationStyle.strokeColor(Color.argb(50, 30, 150, 180));// 设置圆形的边框颜色
      // Zero width hides the border, so only the translucent fill shows the accuracy circle.
      myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
      myLocationStyle.radiusFillColor(Color.argb(50, 30, 150, 180));// 设置圆形的填充颜色
      //将该图层图标和样式对象应用到地图上
      map.setMyLocationStyle(myLocationStyle);
      //显示定位图层
      map.setMyLocationEnabled(true);
      //设置定位模式
      map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
      // zoomBy is relative: it adds 6 levels to the current zoom rather than setting an absolute
      // level.
      map.moveCamera(CameraUpdateFactory.zoomBy(6));
    }
  }

  /**
   * Reacts only to the member-info-change action, which reloads the member
   * and the friend list.
   */
  class MemberInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.i("LocationPermissionChangeBroadcastReceiver", "获取定位权限成功！开始刷新");
      String action = intent.getAction();
      // A broadcast can arrive while the fragment is detached; returning here keeps lazyLoadStart
      // from working on unattached views.
      if (!LocationFragment.this.isAdded()) {
        Logger.e("LocationFragment", "fragment未加载完成，就开始刷新我的位置");
        AppLogger.log("LocationFragment 》》 " + action + " 》》 fragment未加载取完成，获到广播， 这个问题已解决。");
        return;
      }
      if (action.equals("com.positioning.ACTION_MEMBER_INFO_CHANGE")) {
        lazyLoadStart();
      }
    }
  }

  /**
   * Logged out: empties the list and shows the add button without a network call. The markers
   * already on the map are not touched here.
   */
  private void refreshFriends() {
    if (member == null) {
      friends.clear();
      addFriendButton.setVisibility(View.VISIBLE);
      friendsScrollView.setVisibility(View.GONE);
      return;
    }
    // The request runs on the io scheduler and the callbacks run on the main thread, so they may
    // update views directly.
    RetrofitClient.getInstance().createService(FriendsApi.class)
      .listFriends(member.getMemberId())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseResponseObserver<List<Friends>>() {
        @Override
        public void onBusinessError(BaseReponse response) {
          // Business and network errors are only logged; the list, the strip and the markers keep
          // their previous contents.
          Logger.e(TAG, "refreshFriends onCodeError 请求错误！");
        }

        @Override
        public void onSuccess(BaseReponse<List<Friends>> response){
          // Cleared before the check, so a null or empty response leaves no stale friends behind.
          friends.clear();
          List<Friends> list = response.getRows();
          if (list != null && !list.isEmpty()) {
            addFriendButton.setVisibility(View.GONE);
            friendsScrollView.setVisibility(View.VISIBLE);
            friends.addAll(list);
            // Setting the adapter again makes the strip rebuild from the refilled list.
            friendsScrollView.setAdapter(friendsAdapter);
          } else {
            addFriendButton.setVisibility(View.VISIBLE);
            friendsScrollView.setVisibility(View.GONE);
          }
          // Runs in both branches; with no friends it only clears the map.
          drawFriendMarkers();
        }
        @Override
        public void onNetworkError(Throwable throwable, boolean isNetworkAvailable){
          Logger.e(TAG, "refreshFriends onFailure 请求错误！");
        }
      });
  }

  /**
   * Reschedules itself after each refresh. The delay is 5 s unless
   * AppConfig.refreshMyPositionInterval is set and positive. For example, 30 gives 30000 ms, while
   * null or 0 keeps 5000 ms.
   */
  Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      refreshMyPosition();
      int intervalSeconds = 5;
      if (AppConfig.refreshMyPositionInterval != null && AppConfig.refreshMyPositionInterval > 0) {
        intervalSeconds = AppConfig.refreshMyPositionInterval;
      }
      // 每intervalSeconds秒检查是否有位置的更新
      getHandler().postDelayed(this, intervalSeconds *1000);
    }
  };

  /**
   * Reads the stored point only; it never asks for a new location. Any exception is caught and
   * logged, so the calling runnable still reposts itself.
   */
  private void refreshMyPosition() {
    try {
      if (!this.isAdded()) {
        Logger.e("HomeFragment", "fragment未加载完成，就开始刷新我的位置");
        AppLogger.log("HomeFragment 》》refreshMyPosition() 》》 fragment未加载完成，就开始刷新我的位置， 这个问题已解决。");
        return;
      }
      Logger.i(TAG, "开始刷新显示我的位置");
      // Without permission it shows a notice in the map_marker_end color, stamped with the current
      // time, and returns before reading the store.
      if (!EasyPermissions.hasPermissions(baseActivity, LocationTracker.LOCATION_PERMISSIONS)) {
        lastLocalTimeText.setText(DateUtils.getCurrentTime());
        myPositionText.setText("获取位置信息需要开启【位置权限】，请开启位置权限！");
        myPositionText.setTextColor(getResources().getColor(R.color.map_marker_end));
        return;
      }
      // Read fresh on every tick, so a newer point saved under KEY_LAST_LOCAL shows within one
      // interval.
      lastPoint = SpUtils.getObject(baseActivity,"KEY_LAST_LOCAL",TrackPoint.class);
      if (lastPoint == null) {
        myPositionText.setText("正在努力获取位置中...");
      } else {
        myPositionText.setText(lastPoint.getPointDetails());
        lastLocalTimeText.setText(lastPoint.getCreateTime());
      }
      // Resets the color that the permission notice may have changed.
      myPositionText.setTextColor(getResources().getColor(R.color.app_text_color2));
    } catch (Exception e) {
      AppLogger.logError("HomeFragment 》》refreshMyPosition() 》》 报错：", e);
    }
  }

  private void registerMemberInfoReceiver() {
    IntentFilter myIntentFilter = new IntentFilter();
    myIntentFilter.addAction("com.positioning.ACTION_MEMBER_INFO_CHANGE");

    // A new receiver is created on each call; onDestroy unregisters it and sets the field to null.
    memberInfoReceiver = new MemberInfoReceiver();
    //注册广播
    baseActivity.registerReceiver(memberInfoReceiver, myIntentFilter);
  }

  private MemberInfoReceiver memberInfoReceiver;
  @Override
  protected void initData(Bundle savedInstanceState) {
    member = SpUtils.getObject(baseActivity,"KEY_MEMBER_INFO", AppMember.class);
    registerMemberInfoReceiver();
  }

  /**
   * map.clear removes every overlay first, so no old marker survives a redraw. With no friends it
   * returns before drawing even the own marker. The own marker uses type 0 and friend markers use
   * type 1.
   */
  private void drawFriendMarkers() {
    map.clear();
    if (friends == null || friends.isEmpty()) {
      return;
    }
    if (lastPoint != null) {
      AMapUtils.showLocationMarker(baseActivity, map, lastPoint.toLatLng(), "我自己", 0);
    }
    for (Friends friend : friends) {
      // On the vv channel, friends whose isVisible() is false get no marker.
      if(AppConfig.channel == MyChannelEnum.vv  && !friend.isVisible()){
        continue;
      }
      TrackPoint point = friend.getLastPoint();
      // Friends without a last point, or whose point has no id, are skipped.
      if (point == null || null == point.getTrackPointId()) {
        continue;
      }
      LatLng latLng = point.toLatLng();
      // Falls back to the phone number when the friend name is blank.
      String title = ValueUtils.isBlank(friend.getFriendName()) ? friend.getFriendPhonenumber() : friend.getFriendName();
      AMapUtils.showLocationMarker(baseActivity, map, latLng, title, 1);
    }
  }

  @Override
  public void onClick(View view) {
    // Drops repeated taps within Utils.isFastClick's window.
    if (Utils.isFastClick(view)) {
      return;
    }
    switch (view.getId()) {
      case R.id.add_friend_button:
        // The add flow only continues when Utils.isMemberToMemberActivity returns true.
        if (!Utils.isMemberToMemberActivity(LocationFragment.this)) {
          return;
        }
        Intent intent = new Intent();
        intent.setClass(baseActivity, AddFriendActivity.class);
        startActivity(intent);
        break;
      case R.id.location_view_track_button:
        if (!Utils.isLoginToLoginActivity(LocationFragment.this)) {
          return;
        }
        // Rereads the stored member rather than the field. This expects the login check above to
        // guarantee a stored member.
        AppMember member = SpUtils.getObject(baseActivity,"KEY_MEMBER_INFO", AppMember.class);
        openMemberTrack(member.getMemberId(), member.getPhonenumber(), "我", true);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Passing null removes every callback and message on this handler, including refreshRunnable.
    getHandler().removeCallbacksAndMessages(null);
    if (memberInfoReceiver != null) {
      baseActivity.unregisterReceiver(memberInfoReceiver);
      memberInfoReceiver = null;
    }
    // The MapView receives each lifecycle call forwarded here: onCreate in initView, then
    // onResume, onPause and onDestroy.
    mapView.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    // A zero delay runs the first refresh right away; onStop cancels the loop.
    getHandler().postDelayed(refreshRunnable, 0);
  }

  @Override
  public void onStop() {
    super.onStop();
    getHandler().removeCallbacksAndMessages(null);
  }

  @Override
  public void lazyLoadStart() {
    super.lazyLoadStart();
    // Reloaded each time because a member-info-change broadcast can mean a login or a logout.
    member = SpUtils.getObject(baseActivity,"KEY_MEMBER_INFO", AppMember.class);
    refreshFriends();
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    mapView = findView(R.id.location_map);
    // The MapView gets onCreate with the saved state before any map call.
    mapView.onCreate(savedInstanceState);// 此方法必须调用

    myPositionText = findView(R.id.my_position_text);
    lastLocalTimeText = findView(R.id.my_last_local_time);
    approvalText = findView(R.id.xth_tv);
    addFriendButton = findView(R.id.add_friend_button);
    viewTrackButton = findView(R.id.location_view_track_button);

    galleryLayout = findView(R.id.id_gallery);
    myLocalLayout = findView(R.id.my_local_ctl);
    friendsScrollView = findView(R.id.friends_hsv);
    // The adapter is built on the shared friends instance that refreshFriends refills.
    friendsAdapter = new FriendListAdapter(baseActivity, friends);
    // index indexes the same friends list the adapter was built on.
    friendsAdapter.setListener((clicked, index) -> {
      Friends friend = friends.get(index);
      openMemberTrack(friend.getFriendId(), friend.getFriendPhonenumber(), friend.getFriendName(), false);
    });
    // Tapping the own-location panel centers the camera at zoom 12 on lastPoint. It does nothing
    // if there is no point yet or it gives no LatLng.
    myLocalLayout.setOnClickListener(clickedView -> {
      if (Utils.isFastClick(clickedView)) {
        return;
      }
      if (lastPoint == null) {
        return;
      }
      LatLng latLng = lastPoint.toLatLng();
      if (latLng == null) {
        return;
      }
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
    });

    friendsScrollView.setOnItemClickListener((v, index) -> {
      if (Utils.isFastClick(v)) {
        return;
      }
      // The strip's add item opens the add page for a result instead of selecting a friend.
      if (v.getId() == R.id.location_item_add) {
        //点击进入添加页
        Intent intent = new Intent();
        intent.setClass(baseActivity, AddFriendActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_FRIEND);
        return;
      }
      Friends friend = friends.get(index);
      // A status of "0" shows a toast and leaves the camera where it is.
      if(friend.getVisibleStatus().equals("0")){
        ToastUtils.showLong(baseActivity, R.string.friend_no_visible_toast_des);
        return;
      }
      if (friend.getLastPoint() == null) {
        return;
      }
      LatLng latLng = friend.getLastPoint().toLatLng();
      if (latLng == null) {
        return;
      }
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
    });

    addFriendButton.setOnClickListener(this);
    viewTrackButton.setOnClickListener(this);
    // Only asks when permission is missing. Until it is granted, refreshMyPosition keeps showing
    // the permission notice.
    if (!EasyPermissions.hasPermissions(baseActivity, LocationTracker.LOCATION_PERMISSIONS)) {
      EasyPermissions.requestPermissions(
        baseActivity,
        getString(R.string.no_location_per_dialog_des),
        Constants.CODE_THIRD_REQUEST,
        LocationTracker.LOCATION_PERMISSIONS);
    }
    initMap();
  }

  /**
   * Packs the target member for MemberTrackActivity under the keys memberId, phonenumber, name and
   * isMy. userId must not be null, because putLong unboxes it.
   */
  private void openMemberTrack(final Long userId, final String phone, final String name, boolean myTrack) {
    Bundle bundle = new Bundle();
    bundle.putLong("memberId", userId);
    bundle.putString("phonenumber", phone);
    bundle.putString("name", name);
    bundle.putBoolean("isMy", myTrack);

    Intent intent = new Intent();
    intent.setClass(baseActivity, MemberTrackActivity.class);
    intent.putExtras(bundle);
    startActivityForResult(intent, 1);
  }


  @Override
  protected int getLayoutId() {
    return R.layout.location;
  }
}
