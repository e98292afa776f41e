package com.jalnotor.trace.emergency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.util.Constants;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.AddFriendActivity;
import com.jalnotor.trace.activity.DemoTrackActivity;
import com.jalnotor.trace.activity.MemberTrackActivity;
import com.jalnotor.trace.activity.my.MyMessageActivity;
import com.jalnotor.trace.ui.friends.FriendListAdapter;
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
import com.jalnotor.trace.network.api.MessageApi;
import com.jalnotor.trace.ui.NumImageView;
import com.jalnotor.trace.ui.pull_refresh.PullToRefreshBase;
import com.jalnotor.trace.ui.pull_refresh.PullToRefreshScrollView;
import com.jalnotor.trace.ui.service.localtion.LocationTracker;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MY_MESSAGE) {
            refreshUnreadCount();
        } else if (requestCode == REQUEST_ADD_FRIEND) {
            refreshUnreadCount();
            reloadFriends();
        }
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastClick(view)) {
            return;
        }
        boolean hasPermission = EasyPermissions.hasPermissions(baseActivity, LocationTracker.LOCATION_PERMISSIONS);
        switch (view.getId()) {
            case R.id.demo_local_ctl:
                if (!hasPermission) {
                    requestLocationPermission();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, DemoTrackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.add_friend_button:
                if (!hasPermission) {
                    requestLocationPermission();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, AddFriendActivity.class);
                    startActivityForResult(intent, REQUEST_ADD_FRIEND);
                }
                break;
            case R.id.msg_num_iv:
                if (Utils.isLoginToLoginActivity(this)) {
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, MyMessageActivity.class);
                    startActivityForResult(intent, REQUEST_MY_MESSAGE);
                }
                break;
            case R.id.my_local_ctl:
                if (!hasPermission) {
                    requestLocationPermission();
                } else {
                    if (Utils.isLoginToLoginActivity(this)) {
                        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
                        if (member == null) {
                            ToastUtils.showLong(baseActivity, "用户信息获取失败，请退出并重新登录！");
                            return;
                        }
                        openMemberTrack(member.getMemberId(), member.getPhonenumber(), "我", true);
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getHandler().removeCallbacksAndMessages(null);
        baseActivity.unregisterReceiver(locationReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Friends friend = (Friends) adapterView.getAdapter().getItem(position);
        if (friend != null) {
            if (friend.isVisible()) {
                openMemberTrack(friend.getFriendId(), friend.getFriendPhonenumber(), friend.getFriendName(), false);
            } else {
                ToastUtils.showLong(baseActivity, getString(R.string.friend_no_visible_toast_des));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHandler().postDelayed(refreshRunnable, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        getHandler().removeCallbacksAndMessages(null);
    }

    private void showFriendMenu(View v, int position) {
        Friends friend = friends.get(position);
        PopupMenu popupMenu = new PopupMenu(baseActivity, v);
        popupMenu.getMenuInflater().inflate(friend.getAllowVisibility().equals("0") ? R.menu.menu_optionmenu_v : R.menu.menu_optionmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.update_name_menu:
                    showEditNameDialog(friend);
                    break;
                case R.id.not_visible:
                    toggleVisibility(friend);
                    break;
                case R.id.delete_menu:
                    new AlertDialog.Builder(baseActivity).setTitle("删除好友").setMessage("确定要删除好友【" + friend.getFriendName() + "】，删除之后双方不能共享位置信息！").setNegativeButton("取消", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    }).setPositiveButton("删除", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        showProgressDialog();
                        RetrofitClient.getInstance().createService(FriendsApi.class).deleteFriend(member.getMemberId(), friend.getFriendId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FriendDeleteCallback(this, position));
                    }).show();
                    break;
            }
            return false;
        });
        popupMenu.setOnDismissListener(menu -> {

        });
        popupMenu.show();
    }


    ScrollView scrollView;
    View contentView;
    ListView friendListView;
    FriendListAdapter friendAdapter;
    private LocationPermissionReceiver locationReceiver;
    PullToRefreshScrollView refreshView;
    Button addFriendButton;
    TextView homeDesText;
    TextView positionText;
    TextView lastLocalTimeText;
    NumImageView msgNumView;
    ConstraintLayout myLocalLayout;
    ConstraintLayout demoLocalLayout;

    AppMember member;

    List<Friends> friends = new ArrayList<>();
    private static final int REQUEST_MY_MESSAGE = 100;
    private static final int REQUEST_ADD_FRIEND = 101;
    Integer unreadCount = 0;

    // Refreshes my position repeatedly; the interval is in seconds and falls back to 5
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshMyPosition();
            Integer refreshMyPositionInterval = AppConfig.refreshMyPositionInterval;
            if (refreshMyPositionInterval == null || refreshMyPositionInterval <= 0) {
                refreshMyPositionInterval = 5;
            } else {
                refreshMyPositionInterval = AppConfig.refreshMyPositionInterval;
            }
            getHandler().postDelayed(this, refreshMyPositionInterval * 1000);
        }
    };

    private static final String TAG = "HomeFragment";

    private void reloadFriends() {
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
        if (member == null) {
            friends.clear();
            friendAdapter.notifyDataSetChanged();
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            return;
        }

        RetrofitClient.getInstance().createService(FriendsApi.class).listFriends(member.getMemberId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseResponseObserver<List<Friends>>() {
            @Override
            public void onSuccess(BaseReponse<List<Friends>> response) {
                List<Friends> data = response.getRows();
                friends.clear();
                friends.addAll(data);
                friendAdapter.notifyDataSetChanged();
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }

            @Override
            public void onNetworkError(Throwable throwable, boolean isNetworkAvailable) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }

            @Override
            public void onBusinessError(BaseReponse response) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }
        });
    }

    private void refreshUnreadCount() {
        if (member == null) {
            return;
        }
        RetrofitClient.getInstance().createService(MessageApi.class).getMessageCountByPhone(member.getPhonenumber()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseResponseObserver<Long>() {
            @Override
            public void onSuccess(BaseReponse<Long> response) {
                unreadCount = response.getData().intValue();
                msgNumView.setNum(unreadCount);
            }

            @Override
            public void onNetworkError(Throwable throwable, boolean isNetworkAvailable) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }

            @Override
            public void onBusinessError(BaseReponse response) {
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }
        });
    }

    private void refreshMyPosition() {
        try {
            if (!isAdded()) {
                Logger.warn(TAG, "fragment未加载完成，就开始刷新我的位置");
                AppLogger.log("HomeFragment 》》refreshMyPosition() 》》 fragment未加载完成，就开始刷新我的位置， 这个问题已解决。");
                return;
            }

            if (!LocationTracker.lastLocateOk) {
                lastLocalTimeText.setText(DateUtils.getCurrentTime());
                positionText.setText("错误:定位服务没有开启，请在设置中打开定位服务开关");
                positionText.setTextColor(getResources().getColor(R.color.map_marker_end));
                return;
            }


            Logger.info(TAG, "开始刷新显示我的位置");
            boolean hasPermission = EasyPermissions.hasPermissions(baseActivity, LocationTracker.LOCATION_PERMISSIONS);
            if (hasPermission) {
                TrackPoint trackPoint = SpUtils.getObject(baseActivity, "KEY_LAST_LOCAL", TrackPoint.class);
                if (trackPoint == null) {
                    positionText.setText("正在努力获取位置中...");
                } else {
                    positionText.setText(trackPoint.getPointDetails());
                    lastLocalTimeText.setText(trackPoint.getCreateTime());
                }
                positionText.setTextColor(getResources().getColor(R.color.app_text_color2));
            } else {
                lastLocalTimeText.setText(DateUtils.getCurrentTime());
                positionText.setText("获取位置信息需要开启【位置权限】，点击这里进行开启！");
                positionText.setTextColor(getResources().getColor(R.color.map_marker_end));
            }
        } catch (Exception e) {
            AppLogger.logError("HomeFragment 》》refreshMyPosition() 》》 报错：", e);
        }
    }

    private void registerLocationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalnotor.LOCATION_PERMISSION_ERROR");
        intentFilter.addAction("com.jalnotor.LOCATION_PERMISSION_SUCCESS");
        intentFilter.addAction("com.positioning.ACTION_MEMBER_INFO_CHANGE");
        locationReceiver = new LocationPermissionReceiver();
        baseActivity.registerReceiver(locationReceiver, intentFilter);
    }

    private void requestLocationPermission() {
        EasyPermissions.requestPermissions(baseActivity, getString(R.string.no_location_per_dialog_des), Constants.CODE_THIRD_REQUEST, LocationTracker.LOCATION_PERMISSIONS);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
        registerLocationReceiver();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        addFriendButton = findView(R.id.add_friend_button);
        homeDesText = findView(R.id.home_des_tv);
        refreshView = findView(R.id.feedback_pullview_main);

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_content, null);
        msgNumView = contentView.findViewById(R.id.msg_num_iv);
        myLocalLayout = contentView.findViewById(R.id.my_local_ctl);
        demoLocalLayout = contentView.findViewById(R.id.demo_local_ctl);
        positionText = contentView.findViewById(R.id.my_position_text);
        lastLocalTimeText = contentView.findViewById(R.id.my_last_local_time);
        friendListView = contentView.findViewById(R.id.friend_position_list);
        scrollView = refreshView.getRefreshableView();
        scrollView.addView(contentView);

        friendAdapter = new FriendListAdapter(baseActivity, friends);
        friendListView.setAdapter(friendAdapter);
        friendAdapter.setListener((anchor, position) -> showFriendMenu(anchor, position));
        friendListView.setOnItemClickListener(this);

        myLocalLayout.setOnClickListener(this);

        demoLocalLayout.setOnClickListener(this);

        addFriendButton.setOnClickListener(this);

        msgNumView.setOnClickListener(this);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshMyPosition();
                reloadFriends();
                refreshUnreadCount();
                HomeFragment.this.refreshView.setLastUpdatedLabel(DateUtils.getCurrentTime());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        if (ValueUtils.isNotBlank(AppConfig.config.getHomeDesVV()) && AppConfig.channel.equals(MyChannelEnum.vv)) {
            homeDesText.setVisibility(View.VISIBLE);
            homeDesText.setText(AppConfig.config.getHomeDesVV());
        } else {
            if (ValueUtils.isNotBlank(AppConfig.config.getHomeDes())) {
                homeDesText.setVisibility(View.VISIBLE);
                homeDesText.setText(AppConfig.config.getHomeDes());
            } else {
                homeDesText.setVisibility(View.GONE);
            }
        }

        String channels = AppConfig.config.getShowDesChannel();
        String desc = AppConfig.config.getHomeDesChannel();
        if (ValueUtils.isNotBlank(channels) && ValueUtils.isNotBlank(desc)) {
            if (Arrays.asList(channels.split(",")).contains(AppConfig.channel.getCode())) {
                homeDesText.setVisibility(View.VISIBLE);
                homeDesText.setText(desc);
            } else {
                homeDesText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void lazyLoadStart() {
        super.lazyLoadStart();
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
        reloadFriends();
        refreshUnreadCount();
    }

    private void toggleVisibility(Friends friend) {
        String visibility = friend.getAllowVisibility();
        if (visibility.equals("0")) {
            visibility = "1";
        } else {
            visibility = "0";
        }
        String finalVisibility = visibility;
        new AlertDialog.Builder(baseActivity).setTitle("").setMessage("确定要设置【" + friend.getFriendName() + "】" + (visibility.equals("0") ? "不" : "") + "能看到您的位置！").setNegativeButton("取消", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            friend.setAllowVisibility(finalVisibility);
            showProgressDialog();
            RetrofitClient.getInstance().createService(FriendsApi.class).setFriendVisibility(member.getMemberId(), friend.getFriendId(), finalVisibility).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new VisibilityCallback(this));

        }).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }

    private void showEditNameDialog(Friends friend) {
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.home_edit_name_dlg, null, false);
        TextView nameTextView = dialogView.findViewById(R.id.friend_name_tv);
        Button dlgCloseButton = dialogView.findViewById(R.id.edit_name_dlg_close_btn);
        Button editNameButton = dialogView.findViewById(R.id.edit_name_button);
        AlertDialog dialog = new AlertDialog.Builder(baseActivity).setView(dialogView).create();
        dlgCloseButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        editNameButton.setOnClickListener(v -> {
            if (Utils.isFastClick(v)) {
                return;
            }

            String name = nameTextView.getText().toString();
            if (ValueUtils.isBlank(name)) {
                ToastUtils.showShort(baseActivity, "请输入好友名称。");
                return;
            }
            friend.setFriendName(name);
            showProgressDialog();
            RetrofitClient.getInstance().createService(FriendsApi.class).updateFriend(friend).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ModifyResponseCallback(this));

            dialog.dismiss();
        });

        dialog.show();
    }

    class LocationPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("LocationPermissionChangeBroadcastReceiver", "获取定位权限成功！开始刷新");
            String action = intent.getAction();

            if (!isAdded()) {
                Logger.warn(TAG, "fragment未加载完成，就开始刷新我的位置");
                AppLogger.log("HomeFragment 》》 " + action + " 》》 fragment未加载取完成，获到广播， 这个问题已解决。");
                return;
            }

            if (action.equals("com.jalnotor.LOCATION_PERMISSION_SUCCESS")) {
                refreshMyPosition();
            } else if (action.equals("com.jalnotor.LOCATION_PERMISSION_ERROR")) {
                refreshMyPosition();
            } else if (action.equals("com.positioning.ACTION_MEMBER_INFO_CHANGE")) {
                lazyLoadStart();
            }
        }
    }

    private void openMemberTrack(Long friendId, String phonenumber, String friendName, boolean isMy) {
        Bundle bundle = new Bundle();
        bundle.putLong("memberId", friendId);
        bundle.putString("phonenumber", phonenumber);
        bundle.putString("name", friendName);
        bundle.putBoolean("isMy", isMy);
        Intent intent = new Intent();
        intent.setClass(baseActivity, MemberTrackActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

}
