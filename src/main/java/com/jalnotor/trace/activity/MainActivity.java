/*
 * Hosts four bottom tabs, each backed by a fragment in `fragments` and indexed by currentIndex. On
 * creation it either builds new fragments or, when recreated, reapplies the saved ConfigBean and
 * reuses the fragments the fragment manager already holds under tags "0" to "3". It then clicks
 * the current tab, asks the server for update info, may show a location-sharing tip and checks
 * location permission. Permission results pass through EasyPermissions into onPermissionsGranted
 * and onPermissionsDenied, which branch on the request code. The back key needs two presses within
 * two seconds to send the task to the background.
 */
package com.jalnotor.trace.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melvetix.activity.BaseFragment;
import com.melvetix.util.AppInfoUtils;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.util.Constants;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.base.MyBaseFragmentActivity;
import com.jalnotor.trace.emergency.EmergencyContactsFragment;
import com.jalnotor.trace.emergency.HomeFragment;
import com.jalnotor.trace.emergency.LocationFragment;
import com.jalnotor.trace.emergency.MyFragment;
import com.jalnotor.trace.entity.AppPackage;
import com.jalnotor.trace.entity.ConfigBean;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.network.request.CommonRequests;
import com.jalnotor.trace.ui.dialog.CustomDialog;
import com.jalnotor.trace.ui.service.localtion.LocationTracker;
import com.jalnotor.trace.util.AMapUtils;
import com.jalnotor.trace.util.AppUpdater;
import com.jalnotor.trace.util.OneKeyLoginHelper;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.StatusBarUtils;
import com.jalnotor.trace.util.Utils;
import com.tencent.bugly.beta.Beta;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends MyBaseFragmentActivity implements EasyPermissions.PermissionCallbacks {
    private final String logTag = "MainActivity";
    /**
     * These are parallel arrays in tab order 0 to 3, and the same index also selects the fragment
     * in `fragments`.
     */
    private LinearLayout[] tabLayouts;
    private ImageView[] tabIcons;
    private TextView[] tabTitles;
    /**
     * Sized for four tabs. It is replaced wholesale on a fresh start and filled slot by slot on
     * restore.
     */
    private BaseFragment[] fragments = new BaseFragment[4];
    /**
     * Index of the visible tab. It is written to the saved state and read back when the activity
     * is recreated.
     */
    private int currentIndex = 0;
    /**
     * Kept from requestAppUpdate so the permission callback and onActivityResult can hand the same
     * package to AppUpdater.
     */
    AppPackage updatePackage;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        tabLayouts = new LinearLayout[]{findViewById(R.id.llA), findViewById(R.id.llB), findViewById(R.id.llC), findViewById(R.id.llE)};
        tabIcons = new ImageView[]{findViewById(R.id.ivA), findViewById(R.id.ivB), findViewById(R.id.ivC), findViewById(R.id.ivE)};
        tabTitles = new TextView[]{findViewById(R.id.tvA), findViewById(R.id.tvB), findViewById(R.id.tvC), findViewById(R.id.tvE)};
        for (int i = 0; i < tabLayouts.length; i++) {
            // A per-iteration copy lets each lambda capture its own index. isFastClick drops rapid
            // repeated taps.
            int clickIndex = i;
            tabLayouts[i].setOnClickListener(v -> {
                if (Utils.isFastClick(v)) return;
                switchTab(clickIndex);
            });
        }

        // On recreation AppConfig must be restored from the saved ConfigBean before the fragments
        // run. If the bean is absent, the app exits instead of running without config.
        if (savedInstanceState != null) {
            try {
                currentIndex = savedInstanceState.getInt("currentIndex");
                ConfigBean configBean = (ConfigBean) savedInstanceState.getSerializable("configBean");
                if (configBean == null) {
                    ToastUtils.showLong(this, "初始化配置错误，请重新进入");
                    MyBaseApplication.getInstance().exitApp();
                    return;
                }
                AppConfig.applyConfig(configBean);

                // A fragment found under the tag made from its index is reused and marked
                // uiInitialized. Only missing ones are created fresh, so slot i always matches tag
                // i.
                for (int i = 0; i < 4; i++) {
                    if (fragmentManager.findFragmentByTag("" + i) == null) {
                        MyBaseFragment fragment = null;
                        switch (i) {
                            case 0:
                                fragment = new HomeFragment();
                                break;
                            case 1:
                                fragment = new LocationFragment();
                                break;
                            case 2:
                                fragment = new EmergencyContactsFragment();
                                break;
                            case 3:
                                fragment = new MyFragment();
                                break;
                        }
                        fragments[i] = fragment;
                    } else {
                        fragments[i] = (BaseFragment) fragmentManager.findFragmentByTag("" + i);
                        fragments[i].uiInitialized = true;
                    }
                }
            } catch (Exception e) {
                // Any failure while restoring, such as a bad cast or a config error, is logged and
                // the app exits.
                AppLogger.logError("初始化配置错误，请重新进入", e);
                ToastUtils.showLong(this, "初始化配置错误，请重新进入");
                MyBaseApplication.getInstance().exitApp();
            }
        } else {
            fragments = new BaseFragment[]{new HomeFragment(), new LocationFragment(), new EmergencyContactsFragment(), new MyFragment()};
            currentIndex = 0;
        }

        // Simulates a tap on the current tab. switchTab then runs with index equal to
        // currentIndex, adding that fragment without hiding another; on restore this reselects the
        // saved tab.
        tabLayouts[currentIndex].callOnClick();
        requestAppUpdate();
        showShareLocationTip();
        methodRequiresLocationPermission();
    }

    /**
     * EasyPermissions calls this again once CODE_THIRD_REQUEST is granted, so the first branch
     * then starts the location service.
     */
    @AfterPermissionGranted(Constants.CODE_THIRD_REQUEST)
    public void methodRequiresLocationPermission() {
        if (EasyPermissions.hasPermissions(this, LocationTracker.LOCATION_PERMISSIONS)) {
            Log.i(logTag, "定位权限开启，开始后台定位服务！");
            AMapUtils.startLocationService(this);
        }else{
            Logger.debug("是否首页提示索取定位权限："+AppConfig.channel.isCompulsoryDemandLocalPermissions());
            // Only channels flagged as compulsory ask for location permission from here; other
            // channels skip the request.
            if (AppConfig.channel.isCompulsoryDemandLocalPermissions())
                EasyPermissions.requestPermissions(this,getString(R.string.no_location_per_dialog_des),
                        Constants.CODE_THIRD_REQUEST, LocationTracker.LOCATION_PERMISSIONS);
        }
    }

    /**
     * Fallback used when the app's own update request fails: after two seconds it asks Bugly's
     * Beta to check for an upgrade.
     */
    private void checkUpgradeDelayed() {
        new Handler().postDelayed(() -> {
            Beta.checkUpgrade(false, false);
        }, 2000);
    }

    /**
     * Sends the current version name and code. A null result or an update way of "0" stops here;
     * otherwise the package is stored and handed to the update flow.
     */
    private void requestAppUpdate() {
        CommonRequests.fetchUpdateInfo(AppInfoUtils.getVersionName(this),
                AppInfoUtils.getVersionCode(this), new CommonRequests.UpdateInfoCallback() {
                    @Override
                    public void onUpdateInfo(AppPackage versionInfo) {
                        if (versionInfo == null) {
                            return;
                        }
                        if (versionInfo.getUpdateWay().equals("0")) {
                            return;
                        }
                        updatePackage = versionInfo;
                        methodRequiresWriteExternalPermission();
                    }

                    @Override
                    public void onFailure(String error) {
                        checkUpgradeDelayed();
                    }
                });
    }

    /**
     * Relies on updatePackage having been set by requestAppUpdate. It is also tied to
     * CODE_SECOND_REQUEST so EasyPermissions can rerun it after that grant.
     */
    @AfterPermissionGranted(Constants.CODE_SECOND_REQUEST)
    private void methodRequiresWriteExternalPermission() {
        AppUpdater.checkUpdate(this, updatePackage);
    }

    /**
     * This flag is static, so it is shared by every instance of this activity. The timer thread
     * resets it after two seconds.
     */
    private static Boolean backPressed = false;

    private void handleBackPress() {
        //第一次按返回键
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            //两秒后重置退出标记
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2 * 1000);
        } else {
            // A second press within two seconds moves the task to the background rather than
            // finishing the activity.
            moveTaskToBack(true);
        }
    }

    private void showShareLocationTip() {
        // The tip applies only to the vv channel with the tip enabled in config. The stored
        // SHARE_LOCATION_TIPS flag must also be true; the "不再提示" button sets it to false, so the
        // dialog stops appearing.
        if (AppConfig.channel == MyChannelEnum.vv && AppConfig.config.isVvShowTip()) {
            if (!SpUtils.getBoolean(this, "SHARE_LOCATION_TIPS"))
                return;
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("共享位置信息提示")
                    .setPositiveButton("不再提示", view -> {
                        SpUtils.putBoolean(this, "SHARE_LOCATION_TIPS", false);
                    })
                    .setNegativeButton("关  闭", view -> {
                    });
            builder.setMessage(getString(R.string.share_location_tips));
            builder.create().show();
        }
    }

    /**
     * 引导用户打开设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void openUnknownSourcesSettings() {
        // Request code 100 brings control back to onActivityResult, which retries AppUpdater with
        // the same updatePackage.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                AppUpdater.checkUpdate(this, updatePackage);
                break;
            }
            // 从权限设置页面返回
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                // Reached when the user returns from the settings page opened by
                // AppSettingsDialog. Location service starts only if the permissions are now
                // granted.
                if (EasyPermissions.hasPermissions(this, LocationTracker.LOCATION_PERMISSIONS)) {
                    Log.i(logTag, "设置成功，开始开启定位！");
                    AMapUtils.startLocationService(this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the double-press logic. Every key returns false, which reports the
        // event as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // One builder serves all request codes. Only the three known codes set a rationale and
        // show the dialog; any other code shows nothing.
        AppSettingsDialog.Builder dialog = new AppSettingsDialog.Builder(this)
                .setTitle("请开启权限");
        boolean showDialog = false;
        switch (requestCode) {
            case Constants.CODE_FIRST_REQUEST:
                dialog.setRationale("为了使您能够通过本机号码登录，需要读取本机号码权限，是否前往开启？");
                showDialog = true;
                break;
            case Constants.CODE_SECOND_REQUEST:
                dialog.setRationale("程序有新版本，更新程序请打开\"存储权限\"，是否去打开？");
                showDialog = true;
                break;
            case Constants.CODE_THIRD_REQUEST:
                dialog.setTitle(R.string.no_location_per_dialog_title)
                        .setRationale(R.string.no_location_per_dialog_des);
                showDialog = true;
                // A location denial is also broadcast, so components listening for this action can
                // react to it.
                Intent intent = new Intent("com.jalnotor.LOCATION_PERMISSION_ERROR");
                sendBroadcast(intent);
                break;
        }
        if (showDialog)
            dialog.setPositiveButton("前往开启").build().show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab index and the current AppConfig.config so initContentView can restore both
        // after recreation.
        outState.putInt("currentIndex", currentIndex);
        outState.putSerializable("configBean", AppConfig.config);
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e(logTag, "onPermissionsGranted 授权成功回调！requestCode: " + requestCode);
        if (requestCode == Constants.CODE_FIRST_REQUEST) {
            // Once the phone-number permission is granted, one-key login is initialized. When that
            // finishes, the visible fragment's lazy loading restarts.
            OneKeyLoginHelper.newInstance().init(this, () -> fragments[currentIndex].lazyLoadStart());
        } else if (requestCode == Constants.CODE_THIRD_REQUEST) {
            Log.e(logTag, "定位权限申请同意！");
            // A location grant is broadcast, mirroring the error broadcast in onPermissionsDenied.
            Intent intent = new Intent("com.jalnotor.LOCATION_PERMISSION_SUCCESS");
            sendBroadcast(intent);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void switchTab(int index) {
        tabIcons[currentIndex].setSelected(false);
        tabIcons[index].setSelected(true);
        tabTitles[currentIndex].setTextColor(getColor(R.color.app_text_color2));
        tabTitles[index].setTextColor(getColor(R.color.main_tab_text_color));
        BaseFragment shownFragment = fragments[index];
        BaseFragment hideFragment = fragments[currentIndex];
        if (index == currentIndex) {
            addFragment(shownFragment, null, index);
        } else {
            addFragment(shownFragment, hideFragment, index);
            if (shownFragment.uiInitialized)
                fragments[index].lazyLoadStart();
        }
        StatusBarUtils.setTranslucentStatusBar(this);
        if (index == 0 || index == 1) {
            StatusBarUtils.setLightStatusBar(this);
        } else {
            StatusBarUtils.clearLightStatusBar(this);
        }
        // Updated last because every step above needs the previous index to deselect and hide the
        // old tab.
        currentIndex = index;
    }
}
