/*
 * Settings screen with a two-row list (permanent account deletion, version update) and a logout
 * button. Logout and deletion both need the member read from preferences at startup and confirm in
 * a dialog. On success, each clears the stored member and token, broadcasts the change and
 * finishes; logout goes through AccountApi and LogoutObserver, and deletion through
 * CommonRequests. The update row fetches package info into updatePackage, then checks storage
 * permission and, on Android 8+, the install-unknown-apps permission before handing it to
 * AppUpdater, and EasyPermissions reruns that check once storage is granted.
 */
package com.jalnotor.trace.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melvetix.util.AppInfoUtils;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.AppPackage;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.AccountApi;
import com.jalnotor.trace.network.request.CommonRequests;
import com.jalnotor.trace.ui.list.SettingListAdapter;
import com.jalnotor.trace.util.AppUpdater;
import com.jalnotor.trace.util.Constants;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySetActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    ListView listView;
    Button logoutButton;
    
    /**
     * Loaded once in initMenuItems; null means no stored login, and both account dialogs then show
     * a not-logged-in toast instead.
     */
    AppMember member;
    /**
     * Set by checkUpdate before the permission step, so the rerun after a grant still has the
     * package to pass to AppUpdater.
     */
    AppPackage updatePackage;
    private static final int REQUEST_STORAGE = 1;

    /**
     * Row order is fixed by initMenuItems: index 0 is deletion and index 1 is update, the
     * positions onItemClick switches on.
     */
    List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
    SettingListAdapter settingAdapter;

    private void initMenuItems() {
        member = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
        
        Map<String, String> deleteAccountMap = new HashMap<>();
        Map<String, String> updateVersionMap = new HashMap<>();

        deleteAccountMap.put("ItemText", "永久注销");
        updateVersionMap.put("ItemText", "版本更新");
        // Only the update row carries a second text, which holds the installed version name.
        updateVersionMap.put("ItemTextOther", "版本号  "+ AppInfoUtils.getVersionName(MyBaseApplication.getInstance()));

        menuItems.add(deleteAccountMap);
        menuItems.add(updateVersionMap);
    }
    
    private void showLogoutDialog() {
        if(member == null) {
            ToastUtils.showLong(this, "用户未登录");
            return;
        } 
        new AlertDialog.Builder(this).setMessage("确认要退出登录！")
            .setNegativeButton("取消", (di, which) -> di.dismiss())
            .setPositiveButton("确认退出", (di, which) -> {
                di.dismiss();
                showProgressDialog("退出登录中...");

                // LogoutObserver closes this progress dialog in each of its outcomes.
                RetrofitClient.getInstance().createService(AccountApi.class).logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogoutObserver(MySetActivity.this));
            }).show();
    }

    /**
     * EasyPermissions runs this method again once the REQUEST_STORAGE request is granted.
     */
    @AfterPermissionGranted(REQUEST_STORAGE)
    private void methodRequiresWriteExternalPermission() {
        // Without storage permission it asks for it. With the permission, Android 8+ also needs
        // permission to install unknown apps: if that is missing, a toast explains and the system
        // page opens, and the update stops there. Below 8.0 the update proceeds directly.
        if (EasyPermissions.hasPermissions(this, Constants.STORAGE_PERMISSIONS)) {
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               boolean canRequestInstalls = getPackageManager().canRequestPackageInstalls();
               if(!canRequestInstalls) {
                   ToastUtils.showLong(this, R.string.string_install_unknow_apk_note);
                   openUnknownSourcesSettings();
               } else {
                   AppUpdater.checkUpdate(this, updatePackage);
               }
           } else {
               AppUpdater.checkUpdate(this, updatePackage);
           }
        } else {
            // A grant makes EasyPermissions call this method again through the annotation above.
            EasyPermissions.requestPermissions(this, "程序需要升级，请您开启下载存储权限？",REQUEST_STORAGE, Constants.STORAGE_PERMISSIONS);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_set_layout);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "设置");
        
        initMenuItems();

        logoutButton = findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);

        // The adapter receives the list filled by initMenuItems, so that call must come before
        // this one.
        settingAdapter = new SettingListAdapter(this, menuItems);
        listView = findViewById(R.id.my_set_listview);
        listView.setAdapter(settingAdapter);
        listView.setOnItemClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        if(Utils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if(id == R.id.logout_button) {// 注销
            showLogoutDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions match the order in which initMenuItems added the rows.
        switch (position) {
            case 0: {// 账户注销
                showDeleteAccountDialog();
            } break;
    
            case 1: {// 更新
                checkUpdate();
            } break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showDeleteAccountDialog() {
        if(member == null) {
            ToastUtils.showLong(this, "用户未登录");
            return;
        }
        new AlertDialog.Builder(this)
            .setTitle("确定要永久删除账号？")
            .setMessage("删除账号之后该账号位置、好友等信息将清空！")
            .setNegativeButton("取消", (di, which) -> {
                di.dismiss();
            })
            .setPositiveButton("确认", (di, which) -> {
                di.dismiss();
                // The callback clears the same keys and sends the same broadcast as a successful
                // logout.
                CommonRequests.deleteAccount(member.getMemberId(), () -> {
                    ToastUtils.showLong(MySetActivity.this, "账号已永久删除");
                    SpUtils.putString(MySetActivity.this, "KEY_MEMBER_INFO", null);
                    SpUtils.putString(MySetActivity.this, "KEY_MEMBER_TOKEN", null);
                    BroadcastHelper.getInstance().sendMemberInfoChanged();
                    finish();
                });
            }).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void openUnknownSourcesSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // NEW_TASK is added before launching with request code 100.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent,100);
    }

    private void checkUpdate() {
        // The server is sent this app's package name and installed version code.
        CommonRequests.fetchUpdateInfo(AppInfoUtils.getPackageName(this), AppInfoUtils.getVersionCode(this), new CommonRequests.UpdateInfoCallback() {
            @Override
            public void onUpdateInfo(AppPackage appPackage) {
                // No info, or an update way of "0", ends the check with no message; otherwise the
                // package is kept and the permission chain starts.
                if (appPackage == null) {
                    return;
                }
                if (appPackage.getUpdateWay().equals("0")) {
                    return;
                }
                updatePackage = appPackage;
                methodRequiresWriteExternalPermission();
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e(tag,"授权成功！");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_STORAGE) {
            // Only a permanent denial, which the system no longer prompts for, gets the dialog
            // pointing to app settings; an ordinary denial does nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                
                new AppSettingsDialog.Builder(this).setTitle("提醒").setRationale("更新程序需要存储权限？").build().show();
            }
        }
    }

}
