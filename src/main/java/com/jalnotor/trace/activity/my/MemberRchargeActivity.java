/*
 * Lets a user pick a membership plan and pay for it with Alipay or WeChat Pay. Plans come from a
 * list cached in SpUtils or, when none is cached, from the server, and the first plan starts
 * selected; the demo channel adds a one-day plan. The recharge button requires login and then
 * opens PayPopupWindow, whose choice calls createAlipayOrder or createWxOrder to fetch an order
 * from PayApi. Alipay runs on a worker thread and reports back through handler to handleMessage,
 * which on success calls refreshMember to reload the member, store it and close the page.
 */
package com.jalnotor.trace.activity.my;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.util.Constants;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.ui.list.RechargeAdapter;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.RechargeSetting;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.CommonApi;
import com.jalnotor.trace.network.api.PayApi;
import com.jalnotor.trace.ui.PayPopupWindow;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.JsonUtils;
import com.jalnotor.trace.util.LogUtils;
import com.jalnotor.trace.util.OneKeyLoginHelper;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.StatusBarUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;
import com.jalnotor.trace.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberRchargeActivity extends MyBaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

  private ImageView backButton;
  ListView listView;
  Button rechargeButton;
  private RechargeAdapter adapter;
  /**
   * The plan currently marked selected. Both order builders and refreshMember read it, so it must
   * be set before the pay popup opens.
   */
  private RechargeSetting selectedSetting;
  private PayPopupWindow payPopup;
  private IWXAPI wxApi;

  /**
   * Message.what tag that marks an Alipay result posted from the payment thread.
   */
  private static final int PAY_RESULT_CODE = 100;
  List<RechargeSetting> rechargeSettings = new ArrayList<>();
  AppMember appMember;

  @Override
  protected void handleMessage(Message msg) {
    // The progress dialog is dismissed for every message, before the status is checked.
    dismissProgressDialog();

    if (msg.what == PAY_RESULT_CODE) {
      Map<String, String> resultMap = (Map<String, String>) msg.obj;
      String code = resultMap.get("resultStatus");

      LogUtils.log(
          MemberRchargeActivity.class.getName() + "支付结果：", JsonUtils.toJson(resultMap));

      // The status string picks the outcome: 9000 counts as paid and starts a member refresh, 8000
      // only reports that confirmation is pending, and anything else is shown as a failure.
      if (code.equals("9000")) {
        ToastUtils.showLong(this, "支付成功");
        refreshMember(this, selectedSetting);
      } else if (code.equals("8000")) {
        //支付结果确认中
        ToastUtils.showLong(this, "支付结果确认中");
      } else {
        ToastUtils.showLong(this, "支付失败");
      }
    }
  }

  @Override
  protected void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.member_recharge);

    StatusBarUtils.setTranslucentStatusBar(this);
    StatusBarUtils.clearLightStatusBar(this);
    wxApi = WxPayHelper.getApi(this);
    appMember = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);

    //  加载充值列表数据
    List<RechargeSetting> list = SpUtils.getList(this, "KEY_RECHARGE_SETTING", RechargeSetting.class);
    // A cached list skips the network request below, and the first cached plan becomes the default
    // selection.
    if (list != null) {
      rechargeSettings.addAll(list);
      selectedSetting = rechargeSettings.get(0);
      selectedSetting.setSelected(true);
      // The demo plan is added after the selection is made, so it lands last and never starts
      // selected.
      addDemoSettings();
    }

    backButton = findViewById(R.id.title_back_button);
    listView = findViewById(R.id.recharge_listview);
    rechargeButton = findViewById(R.id.start_recharge_button);
    backButton.setOnClickListener(this);
    rechargeButton.setOnClickListener(this);

    adapter = new RechargeAdapter(this, rechargeSettings);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    // The plan list is requested only when nothing was cached. The response rows are stored under
    // the same key, so later visits take the cached path.
    if (rechargeSettings == null || rechargeSettings.size() == 0) {//没有数据
      Observable<BaseReponse<List<RechargeSetting>>> rechargeList = RetrofitClient.getInstance()
          .createService(CommonApi.class)
          .getRechargeList();
      rechargeList.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new BaseResponseObserver<List<RechargeSetting>>() {
            @Override
            public void onSuccess(BaseReponse<List<RechargeSetting>> response) {
              List<RechargeSetting> rows = response.getRows();
              rechargeSettings.addAll(rows);
              selectedSetting = rechargeSettings.get(0);
              selectedSetting.setSelected(true);
              addDemoSettings();
              // Only the server rows are cached, not rechargeSettings, so the demo plan is never
              // saved; it is re-added on each load instead of piling up.
              SpUtils.putList(MemberRchargeActivity.this,
                  "KEY_RECHARGE_SETTING",
                  rows);
              adapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessError(BaseReponse response) {

            }

            @Override
            public void onNetworkError(Throwable throwable, boolean isNetworkAvailable) {

            }
          });
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    if (Utils.isFastClick(v)) {
      return;
    }
    switch (v.getId()) {
      case R.id.title_back_button:
        // Sends a synthetic back key, so the title back button follows the same path as the
        // hardware key.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
        break;
      case R.id.start_recharge_button:
        // Without a login the tap ends here and no popup opens.
        if (!Utils.isLoginToLoginActivity(this)) {
          return;
        }
        showPayPopup();
        break;
    }
  }

  //点击时切换选中的充值项
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Every plan is cleared before one is set, so at most one row shows as selected; tapping row 2
    // after row 0 leaves only row 2 marked.
    for (RechargeSetting rechargeInfo : rechargeSettings) {
      rechargeInfo.setSelected(false);
    }
    selectedSetting = rechargeSettings.get(position);
    selectedSetting.setSelected(true);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.e(tag, "onRequestPermissionsResult 授权回调 requestCode：" + requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Forwards the result so EasyPermissions calls onPermissionsGranted or onPermissionsDenied on
    // this activity.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  private void createAlipayOrder() {
    // The price is sent as text through toEngineeringString, so a price of new BigDecimal(3) is
    // sent as "3".
    Observable<BaseReponse<String>> alipayOrder = RetrofitClient.getInstance()
        .createService(PayApi.class)
        .getAlipayOrderStr(selectedSetting.getSettingId(),
            selectedSetting.getActualPrice().toEngineeringString());
    alipayOrder.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseResponseObserver<String>() {
          @Override
          public void onSuccess(BaseReponse<String> response) {
            String orderInfo = response.getData();
            LogUtils.log("RchargeActivity生成支付宝订单字符：", orderInfo);
            // A blank order string means no order was produced. The dialog is closed here because
            // the payment thread never starts.
            if (ValueUtils.isBlank(orderInfo)) {//生成订单失败
              dismissProgressDialog();
              ToastUtils.showLong(MemberRchargeActivity.this, "生成支付订单失败，请尝试其他支付方式！");
              return;
            }
            // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its
            // result map is posted through handler for handleMessage to act on.
            Runnable payRunnable = () -> {
              PayTask alipay = new PayTask(MemberRchargeActivity.this);//创建支付宝支付任务
              Map<String, String> result = alipay.payV2(orderInfo, true);//提交支付宝支付

              Message msg = new Message();
              msg.what = PAY_RESULT_CODE;
              msg.obj = result;
              handler.sendMessage(msg);
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
          }

          @Override
          public void onBusinessError(BaseReponse response) {
            dismissProgressDialog();
            // For code 1000 the server message is shown when it has text. Any other code, or a
            // blank message, shows the default order-failure text.
            if ("1000".equals(response.getCode())) {
              String errorMsg = "生成支付订单失败，请尝试其他支付方式！";
              //如果没有Message则显示默认提示
              errorMsg = ValueUtils.isBlank(response.getMsg()) ? errorMsg : response.getMsg();
              ToastUtils.showLong(MemberRchargeActivity.this, errorMsg);
            } else {
              ToastUtils.showLong(MemberRchargeActivity.this, "生成支付订单失败，请尝试其他支付方式！");
            }
          }

          @Override
          public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
            dismissProgressDialog();
            ToastUtils.showLong(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
          }
        });
  }

  /**
   * 支付成功后,刷新用户信息，成功后关闭 activity（支付宝在本页支付，微信在 WXPayEntryActivity）
   */
  public static void refreshMember(MyBaseActivity activity, RechargeSetting selectedSetting) {
    // Public and static, so any MyBaseActivity can run the post-payment refresh with the plan it
    // was paid for. The passed activity is the one finished on success.
    activity.showProgressDialog("支付成功，刷新中...");

    Observable<BaseReponse<AppMember>> member =
        RetrofitClient.getInstance()
            .createService(PayApi.class)
            .refreshAfterAlipay();
    member.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseResponseObserver<AppMember>() {
          @Override
          public void onBusinessError(BaseReponse response) {
            activity.dismissProgressDialog();
            ToastUtils.showLong(activity, "刷新失败，请重新登录");
          }

          @Override
          public void onSuccess(BaseReponse<AppMember> response) {
            activity.dismissProgressDialog();
            AppMember appMember = response.getData();
            // If the server does not yet report membership, the member is updated locally from the
            // plan that was paid for.
            if (!appMember.verifyIsMember()) {//用户现在仍未获得相关权利
              LogUtils.log(MemberRchargeActivity.class.getName(), "支付成功之后，服务器还未刷新");
              appMember.setIsMember("Y");
              // The new expiry counts from the current expiry, or from now when there is none.
              Date time = appMember.getExpirationTime() == null ? new Date()
                  : appMember.getExpirationTime();
              time = appMember.getIsMember().equals("Y") ? time : new Date();
              Date date;
              String type;
              // The plan id picks the extension: 3 adds one year, 2 adds three months, 100 adds
              // one day, and any other id adds one month. For example, plan 2 with an expiry ten
              // days away ends three months and ten days away.
              if (selectedSetting.getSettingId().equals(3L)) {
                date = DateUtils.addYears(time, 1);
                type = "3";
              } else if (selectedSetting.getSettingId().equals(2L)) {
                date = DateUtils.addMonths(time, 3);
                type = "2";
              }else if (selectedSetting.getSettingId().equals(100L)) {
                date = DateUtils.addDays(time, 1);
                type = "100";
              }  else {
                date = DateUtils.addMonths(time, 1);
                type = "1";
              }

              appMember.setMemberType(type);
              appMember.setMemberTypeName(selectedSetting.getName());
              appMember.setExpirationTime(date);
            }
            // The member is stored as JSON under the key that initContentView reads. A broadcast
            // then tells other screens the member info changed before this activity closes.
            SpUtils.putString(activity, "KEY_MEMBER_INFO",
                JsonUtils.toJson(appMember));
            BroadcastHelper.getInstance().sendMemberInfoChanged();
            activity.finish();
          }

          @Override
          public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
            activity.dismissProgressDialog();
            ToastUtils.showLong(activity, "刷新失败，请重新登录");
          }
        });
  }

  /**
   * 显示支付方式弹窗
   */
  private void showPayPopup() {

    // The callback receives the chosen pay type, where "1" is Alipay and "2" is WeChat. The
    // progress dialog shown here is closed by the order code on each error path.
    payPopup = new PayPopupWindow(this, selectedSetting, payType ->
    {
      showProgressDialog("支付中");
      payPopup.dismiss();
      if (payType.equals("1")) {
        //支付宝支付实现
        createAlipayOrder();
      } else if (payType.equals("2")) {
        //微信支付实现
        createWxOrder();
      }
    });
    // Anchored at the bottom centre of the page's root layout.
    payPopup.showAtLocation(findViewById(R.id.member_recharge_parent),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
        0);
  }

  private void createWxOrder() {
    Observable<BaseReponse<String>> order =
        RetrofitClient.getInstance()
            .createService(PayApi.class)
            .createWechatOrder(selectedSetting.getSettingId(),
                selectedSetting.getActualPrice().toEngineeringString());

    order.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseResponseObserver<String>() {

          @Override
          public void onBusinessError(BaseReponse response) {
            dismissProgressDialog();
            if ("1000".equals(response.getCode())) {
              String errorMsg = "生成支付订单失败，请尝试其他支付方式！";
              //如果没有Message则显示默认提示
              errorMsg = ValueUtils.isBlank(response.getMsg()) ? errorMsg : response.getMsg();
              ToastUtils.showLong(MemberRchargeActivity.this, errorMsg);
            } else {
              ToastUtils.showLong(MemberRchargeActivity.this, "生成支付订单失败，请尝试其他支付方式！");
            }
          }

          @Override
          public void onSuccess(BaseReponse<String> response) {
            String orderInfo = response.getData();
            LogUtils.log("RchargeActivity生成微信订单字符：", orderInfo);
            if (ValueUtils.isBlank(orderInfo)) {//生成订单失败
              dismissProgressDialog();
              ToastUtils.showLong(MemberRchargeActivity.this, "生成支付订单失败，请尝试其他支付方式！");
              return;
            }
            // The order string is parsed as JSON, and its keys are copied one to one into the
            // PayReq fields the WeChat SDK sends.
            Map map = JsonUtils.fromJson(orderInfo, Map.class);
            PayReq request = new PayReq();

            request.appId = (String) map.get("appId");
            request.partnerId = (String) map.get("partnerId");
            request.prepayId = (String) map.get("prepayId");
            request.packageValue = (String) map.get("packageValue");
            request.nonceStr = (String) map.get("nonceStr");
            request.timeStamp = (String) map.get("timeStamp");
            request.sign = (String) map.get("sign");
            wxApi.sendReq(request);

            // The plan is kept in a static field of WxPayHelper, since this activity does not
            // receive the WeChat result itself. The dialog closes as soon as the request is sent.
            WxPayHelper.rechargeSetting = selectedSetting;
            dismissProgressDialog();
          }

          @Override
          public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
            dismissProgressDialog();
            ToastUtils.showLong(MemberRchargeActivity.this, "获得订单信息错误，请联系管理员");
          }
        });
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    Log.e(tag, "onPermissionsGranted 授权成功回调！requestCode: -" + requestCode);
    // Only the first request code leads to one-key login; once login succeeds, the pay popup
    // opens.
    if (requestCode == Constants.CODE_FIRST_REQUEST) {
      OneKeyLoginHelper.newInstance().init(this, () -> {
        ToastUtils.showCenterShort(this, "登录成功");
        showPayPopup();
      });
    }
  }

  /**
   * 演示环境增加日会员
   */
  private void addDemoSettings() {
    // Only the demo channel gets the extra plan. Its id of 100 is the one refreshMember maps to a
    // one-day extension, and its price is 3.
    if(AppConfig.channel.equals(MyChannelEnum.demo)){
      RechargeSetting daySetting = new RechargeSetting();

      daySetting.setSettingId(100L);
      daySetting.setSettingCode("100");
      daySetting.setName("日会员");
      daySetting.setTag("日会员");
      daySetting.setMonthsAdd(1);
      daySetting.setActualPrice(new BigDecimal(3));
      daySetting.setOriginalPrice(new BigDecimal(3));
      daySetting.setDayPrice(new BigDecimal(3));
      daySetting.setTag1("日充值");

      rechargeSettings.add(daySetting);
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this)
        .setTitle("请开启权限");

    boolean isShowDialog = false;

    // Only the first request code has a rationale, so a denial with any other code shows no
    // dialog.
    switch (requestCode) {
      case Constants.CODE_FIRST_REQUEST:
        builder.setRationale("为了使您能够通过本机号码登录，需要读取本机号码权限，是否前往开启？");
        isShowDialog = true;
        break;
    }

    if (isShowDialog) {
      builder.setPositiveButton("前往开启")
          .build()
          .show();
    }
  }
}
