/*
 * Shows the "my" tab: login and membership details above a menu list. initData builds the menu
 * from the channel and config flags and registers a member-info-change receiver. refreshMemberInfo
 * redraws the header from the stored member on resume, on lazy load and when the broadcast
 * arrives. Logout clears the stored member and token and then broadcasts the change. Menu
 * positions are matched by index in onItemClick, so the menu order in initData and the switch
 * cases must stay aligned.
 */
package com.jalnotor.trace.emergency;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvetix.util.Logger;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.ContactUsActivity;
import com.jalnotor.trace.activity.my.InstructionsActivity;
import com.jalnotor.trace.activity.my.MemberRchargeActivity;
import com.jalnotor.trace.activity.my.MyObjectionActivity;
import com.jalnotor.trace.activity.my.MyPermissionSettingsActivity;
import com.jalnotor.trace.activity.my.MySetActivity;
import com.jalnotor.trace.activity.my.PrivacyActivity;
import com.jalnotor.trace.activity.my.ProblemActivity;
import com.jalnotor.trace.activity.my.UserAgreementActivity;
import com.jalnotor.trace.ui.list.IconTextAdapter;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFragment extends MyBaseFragment implements AdapterView.OnItemClickListener,
    View.OnClickListener {
  private static String TAG = "MyFragment";

  ListView listView;
  IconTextAdapter adapter;
  /**
   * Each entry holds ItemText and ItemImage, and sometimes group; the adapter is built on this
   * same list.
   */
  ArrayList<Map<String, Object>> menuItems = new ArrayList<>();

  LinearLayout loginLayout;
  ConstraintLayout memberLayout;
  TextView nicknameText;
  TextView memberTypeText, expirationText;
  Button upgradeButton;
  ImageView headImage;

  //我的登录信息
  AppMember member;

  /**
   * @description 刷新登录信息
   */
  private void refreshMemberInfo() {
    // Called from the receiver and from a dialog callback, so it returns while the fragment is
    // detached.
    if (!this.isAdded()) {
      return;
    }
    member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
    LogUtils.log(TAG, "用户信息：" + member);
    // Defaults are set first, so a logged-out or non-member state never keeps the previous
    // member's type, date or button text.
    memberTypeText.setText(R.string.my_member_type_text);
    expirationText.setText(R.string.my_member_expiration_time_text);
    upgradeButton.setText(R.string.my_member_button_text);

    if(member == null){
      //未登录
      headImage.setImageResource(R.mipmap.my_default_nan);
      nicknameText.setText(R.string.my_login_text);
    }else {
      nicknameText.setText(member.getNickName());
      headImage.setImageResource(R.mipmap.tx_man_3);
      // Only a verified member gets the type name, the expiration date and the alternate button
      // text. A null expiration time shows "未获取到".
      if(member.verifyIsMember()) {
        memberTypeText.setText("" + member.getMemberTypeName());
        //判断过期时间
        String expirationTime = member.getExpirationTime() == null ? "未获取到" : DateUtils.formatDate(member.getExpirationTime());
        expirationText.setText("到期日期 " + expirationTime);
        upgradeButton.setText(R.string.my_member_button_text_1);
      }
    }
  }

  private void registerMemberReceiver() {
    IntentFilter myIntentFilter = new IntentFilter();
    myIntentFilter.addAction("com.positioning.ACTION_MEMBER_INFO_CHANGE");

    // Registered once from initData; onDestroy unregisters it.
    receiver = new MemberInfoReceiver();
    //注册广播
    baseActivity.registerReceiver(receiver, myIntentFilter);
  }

  @Override
  public void onClick(View view) {
    if (Utils.isFastClick(view)) {
      return;
    }

    switch (view.getId()) {
      case R.id.login_layout:
        // This branch only runs the login check; no further action follows once it passes.
        if (!Utils.isLoginToLoginActivity(MyFragment.this)) {
          return;
        }
        break;
      case R.id.logout_button:
        new AlertDialog.Builder(baseActivity)
          .setMessage("确认要退出登录！")
          .setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
          })
          .setPositiveButton("确认退出", (dialog, which) -> {
            dialog.dismiss();
            // The store is cleared before the broadcast, so every receiver that reloads the member
            // reads the logged-out state.
            SpUtils.putString(baseActivity,"KEY_MEMBER_INFO", null);
            SpUtils.putString(baseActivity,"KEY_MEMBER_TOKEN", null);
            BroadcastHelper.getInstance().sendMemberInfoChanged();
            refreshMemberInfo();
          })
          .show();
        break;
      case R.id.my_member_ctl:
        Intent intent = new Intent();
        intent.setClass(getContext(), MemberRchargeActivity.class);
        startActivity(intent);
        break;
    }
  }

  MemberInfoReceiver receiver;

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    listView = findView(R.id.my_listview);
    loginLayout = findView(R.id.login_layout);
    memberLayout = findView(R.id.my_member_ctl);

    memberTypeText = findView(R.id.member_type_text);
    expirationText = findView(R.id.expiration_time_text);
    upgradeButton = findView(R.id.upgrade_to_member_button);

    nicknameText = findView(R.id.nickname);
    headImage = findView(R.id.member_head_iv);

    adapter = new IconTextAdapter(baseActivity, menuItems);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    loginLayout.setOnClickListener(this);

    memberLayout.setOnClickListener(this);
    findView(R.id.logout_button).setOnClickListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration done in initData.
    baseActivity.unregisterReceiver(receiver);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = null;
    // Positions follow the itemText order built in initData. Position 6 is the service entry, and
    // position 8 exists only when isKfShow is true.
    switch (position) {
      case 0:
        // The share text embeds AppConfig.apkUpdateUrl through a format string resource.
        String body = getResources().getString(R.string.my_shape_text, AppConfig.apkUpdateUrl);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);  //启动分享发送的属性
        shareIntent.setType("text/plain");  //分享发送的数据类型
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);  //分享的内容
        startActivity(Intent.createChooser(shareIntent, "分享"));  //目标应用选择对话框的标题
        break;
      case 1:
        intent = new Intent();
        intent.setClass(getContext(), MyPermissionSettingsActivity.class);
        startActivity(intent);
        break;
      case 2:
        baseActivity.startActivity(InstructionsActivity.class);
        break;
      case 3:
        baseActivity.startActivity(ProblemActivity.class);
        break;
      case 4:
        baseActivity.startActivity(UserAgreementActivity.class);
        break;
      case 5:
        baseActivity.startActivity(PrivacyActivity.class);
        break;
      case 6:
        baseActivity.startActivity(MyObjectionActivity.class);
        break;
      case 7:
        baseActivity.startActivity(MySetActivity.class);
        break;
      case 8:
        baseActivity.startActivity(ContactUsActivity.class);
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshMemberInfo();
  }

  @Override
  public void lazyLoadStart() {
    super.lazyLoadStart();
    refreshMemberInfo();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    HashMap<String, Object> menuItem = null;
    String[] itemText;
    // The label starts as "在线客服" on the vv channel and "意见反馈" otherwise. The check below can still
    // switch it: limitChannel "ALL", or the current channel's code, together with getWxLimitOpen()
    // true gives "在线客服" on any channel.
    String kefu = "";
    if(AppConfig.channel == MyChannelEnum.vv){
      kefu = "在线客服";
    }else{
      kefu = "意见反馈";
    }
    String limitChannel = AppConfig.config.getWxLimitChannel();
    if(("ALL".equals(limitChannel) || AppConfig.channel.getCode().equals(limitChannel)) && AppConfig.config.getWxLimitOpen()){
      kefu = "在线客服";
    }
    Integer[] itemImage;
    // isKfShow adds a ninth entry, "联系我们", at index 8; otherwise there are eight entries.
    if(AppConfig.config.isKfShow()) {
      itemText = new String[]{"分享好友", "权限设置", "使用教程", "常见问题", "用户协议", "隐私政策", kefu, "设置", "联系我们"};
      itemImage = new Integer[]{R.drawable.ic_my_0, R.drawable.ic_my_2, R.drawable.ic_my_3, R.drawable.ic_my_4, R.drawable.ic_my_5,
        R.drawable.ic_my_6, R.drawable.ic_my_7, R.drawable.ic_my_set, R.drawable.ic_my_8};
    }else {
      itemText = new String[]{"分享好友", "权限设置", "使用教程", "常见问题", "用户协议", "隐私政策", kefu, "设置"};
      itemImage = new Integer[]{R.drawable.ic_my_0, R.drawable.ic_my_2, R.drawable.ic_my_3, R.drawable.ic_my_4, R.drawable.ic_my_5,
        R.drawable.ic_my_6, R.drawable.ic_my_7, R.drawable.ic_my_set};
    }

    // itemImage must be at least as long as itemText, because both are read with the same index.
    for (int i = 0; i < itemText.length; i++) {
      menuItem = new HashMap<>();
      menuItem.put("ItemText", itemText[i]);
      menuItem.put("ItemImage", itemImage[i]);
      // Entries 2 and 6 carry group 1 for the adapter to use.
      if (i == 2 || i == 6) {
        menuItem.put("group", 1);
      }
      menuItems.add(menuItem);
    }

    registerMemberReceiver();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.my;
  }

  class MemberInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Drops broadcasts that arrive while the fragment is detached, before lazyLoadStart touches
      // any views.
      if (!MyFragment.this.isAdded()) {
        Logger.e("MyFragment", "fragment未加载完成，就开始刷新我的位置");
        AppLogger.log("MyFragment 》》 " + action + " 》》 fragment未加载取完成，获到广播， 这个问题已解决。");
        return;
      }
      if (action.equals("com.positioning.ACTION_MEMBER_INFO_CHANGE")) {
        lazyLoadStart();
      }
    }
  }
}
