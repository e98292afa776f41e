/*
 * Runs the emergency screen, where a logged-in user keeps a list of emergency contacts and can
 * send their last saved location to them. initData reads the saved member and registers a receiver
 * for member-change broadcasts. initView binds the contacts list to the adapter, and lazyLoadStart
 * (also called by the receiver) re-reads the member and fetches the contacts. The add-contact
 * dialog, the help dialog and the adapter's delete callback each send a request with a progress
 * dialog shown. Their observers change the one shared contacts list and notify the adapter. The
 * contact picker, the permission request and onActivityResult are tied together by request code 0.
 */
package com.jalnotor.trace.emergency;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseFragment;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.EmeContacts;
import com.jalnotor.trace.entity.EmeRecord;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.EmeApi;
import com.jalnotor.trace.ui.emergency.EmergencyContactAdapter;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;
import com.jalnotor.trace.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应急安全界面
 */
public class EmergencyContactsFragment extends MyBaseFragment implements View.OnClickListener,
        EmergencyContactAdapter.OnContactDeleteListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Created and registered in initData through registerMemberInfoReceiver, and unregistered in
     * onDestroy.
     */
    MemberInfoReceiver memberInfoReceiver;

    /** 组件 */
    View addFriendView;
    /**
     * Clicks go to onClick, which opens the send-help dialog.
     */
    View helpView;
    /**
     * Reassigned each time the help dialog opens, so blinkTask always pulses the button of the
     * most recent dialog.
     */
    private Button sendHelpButton;
    /**
     * nameInput and phoneInput point to the inputs of the latest add-contact dialog. They stay
     * null until one is opened, and onActivityResult fills them from the picked contact.
     */
    EditText nameInput;
    EditText phoneInput;
    ListView contactsList;
    EmergencyContactAdapter contactsAdapter;

    /** 变量 */
    AppMember member;
    /**
     * The one list shared by the adapter, loadContacts, AddContactCallback and onDelete. It is
     * only cleared, filled or changed in place and never replaced, so the adapter keeps the same
     * reference.
     */
    List<EmeContacts> contacts = new ArrayList<>();

    /** 方法 */

    @AfterPermissionGranted(0)
    private void methodRequiresContactsPermission() {
        // Request code 0 here must match the @AfterPermissionGranted(0) annotation, so that
        // EasyPermissions calls this method again after the user grants access. That second call
        // then opens the picker.
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(baseActivity, perms)) {
            // 有通讯录权限
            Log.i(tag, "通讯录权限生效！");
            // Have permission, do the thing!
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact comes back to onActivityResult under the same request code 0.
            startActivityForResult(intent, 0);
            return;
        }

        // 申请通讯录权限
        EasyPermissions.requestPermissions(this, "获取通讯录权限",
                0, perms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择“通讯录”返回
        if (requestCode == 0) {
            // The intent is null when the user leaves the picker without choosing anyone.
            if (null == data) {
                return;
            }
            //获取选中联系人的电话地址信息（联系人为一条，所以只用if判断语句）
            Uri uri = data.getData();
            //返回联系人信息
            String[] contact = Utils.getPhoneContacts(uri, baseActivity);
            // The array holds the name at index 0 and the number at index 1. phoneInput is null if
            // no add-contact dialog has been opened yet.
            if (contact != null && phoneInput != null) {
                // Spaces are stripped from the number, so "12 34 56" is entered as "123456".
                phoneInput.setText(contact[1].replaceAll(" ", ""));
                nameInput.setText(contact[0]);
            }
        }
        // The superclass still receives every result, including ones with other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // 快速双击
        if (Utils.isFastClick(v)){
            return;
        }

        // Only the two views given this listener in initView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.help_view: {  // 发紧急位置
                showSendHelpDialog();
                break;
            }

            case R.id.security_add_friend_view: {  // 添加联系人
                showAddContactDialog();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. The receiver must not outlive the fragment,
        // because it calls lazyLoadStart.
        baseActivity.unregisterReceiver(memberInfoReceiver);
    }

    /**
     * 请使用EasyPermissions代理requestPermissions方法，user必须是实现EasyPermissions.PermissionCallbacks的Activity或Fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding to EasyPermissions is what fires @AfterPermissionGranted and the
        // onPermissionsGranted/onPermissionsDenied callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 转发接口实现
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The login check runs first. If it fails, the method returns and no dialog is built.
     */
    private void showAddContactDialog() {
        // 当前是否登录
        if (!Utils.isLoginToLoginActivity(this)) {
            return;
        }
        // The member the login check found, which the field may not hold yet.
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);

        // 弹出dialog
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.eme_add_contact_dlg, null, false);
        nameInput = view.findViewById(R.id.contact_name);
        phoneInput = view.findViewById(R.id.contact_phone);
        TextView selectTxl = view.findViewById(R.id.select_txl_button);
        Button closeDlgButton =  view.findViewById(R.id.eme_add_dlg_close_btn);
        Button addBtn = view.findViewById(R.id.add_eme_contact_button);
        // 设置对话框
        final AlertDialog dlg = new AlertDialog.Builder(baseActivity)
                .setView(view)
                .create();

        // 操作通讯录
        selectTxl.setOnClickListener(v -> {
            // 快速双击
            if (Utils.isFastClick(v)){
                return;
            }
            methodRequiresContactsPermission();
        });
        closeDlgButton.setOnClickListener(v -> dlg.dismiss());
        // Both name and phone must be non-blank. Otherwise a toast asks for them, and the dialog
        // stays open so the user can correct them.
        addBtn.setOnClickListener(v -> {
            // 快速双击
            if (Utils.isFastClick(v)){
                return;
            }

            String name = nameInput.getText().toString();
            String phone = phoneInput.getText().toString();
            if (ValueUtils.isBlank(name) || ValueUtils.isBlank(phone)) {
                ToastUtils.showShort(baseActivity, "请输入联系人名称和联系人电话号码。");
            } else {
                EmeContacts emeContact = new EmeContacts();
                // member was read when the dialog opened, behind the login check.
                emeContact.setMemberId(member.getMemberId());
                emeContact.setMemberPhonenumber(member.getPhonenumber());
                emeContact.setContanctName(name);
                emeContact.setContanctPhonenumber(phone);

                // 发送添加联系人请求
                showProgressDialog();
                // AddContactCallback dismisses the progress dialog shown above and adds the
                // returned contact to the list. The input dialog is closed right after
                // subscribing, without waiting for the reply.
                RetrofitClient.getInstance()
                        .createService(EmeApi.class)
                        .addContact(emeContact)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AddContactCallback(this));

                // 关闭dialog
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Only a logged-in member gets past the check; anyone else is sent elsewhere by the utility,
     * and this method returns.
     */
    private void showSendHelpDialog() {
        // 当前是否登录，并是成员
        if (!Utils.isMemberToMemberActivity(this)) {
            return;
        }

        // 显示dialog
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.eme_help_dlg, null, false);
        sendHelpButton = view.findViewById(R.id.send_help_button);

        // 设置对话框
        final AlertDialog dlg = new AlertDialog.Builder(baseActivity).create();
        // Showing the dialog starts the pulse loop and dismissing it stops it, so the loop runs
        // only while the dialog is visible.
        dlg.setOnShowListener(dialog -> {
            startBlinking();  // 开始闪烁
        });
        dlg.setOnDismissListener(dialog -> {
            stopBlinking();  // 停止闪烁
        });
        dlg.show();
        Objects.requireNonNull(dlg.getWindow()).setContentView(view);

        // 设置弹出框大小
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = 700;
        params.height = 700;
        dlg.getWindow().setAttributes(params);

        sendHelpButton.setOnClickListener(v -> {
            // 快速双击
            if (Utils.isFastClick(v)){
                return;
            }

            // 获取当前位置信息
            TrackPoint point = SpUtils.getObject(baseActivity, "KEY_LAST_LOCAL", TrackPoint.class);
            if (point == null) {
                ToastUtils.showLong(baseActivity, "没有最新位置信息，请确认是否打开定位权限！");
                return;
            }

            // 检查成员信息
            if (member == null || member.getMemberId() == null) {
                ToastUtils.showLong(baseActivity, "您还没有添加紧急联系人，请添加！");
                return;
            }

            // 构建实体
            EmeRecord emeRecord = new EmeRecord();
            emeRecord.setMemberId(member.getMemberId());
            emeRecord.setEmePosition(point.getPointDetails());
            emeRecord.setLat(point.getLat());
            emeRecord.setLng(point.getLng());

            // 发送紧急位置
            showProgressDialog("发送中...");
            // SendHelpCallback dismisses the progress dialog and shows the result. Dismissing the
            // help dialog right after this also stops the blinking through its dismiss listener.
            RetrofitClient.getInstance()
                    .createService(EmeApi.class)
                    .sendEmeMessage(emeRecord)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SendHelpCallback(this));

            // 关闭dialog
            dlg.dismiss();
        });
    }

    // 注册广播接收者
    private void registerMemberInfoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one checked in MemberInfoReceiver.onReceive and the
        // one the broadcast is sent with.
        intentFilter.addAction("com.positioning.ACTION_MEMBER_INFO_CHANGE");
        memberInfoReceiver = new MemberInfoReceiver();
        // 注册成员信息变更的广播
        baseActivity.registerReceiver(memberInfoReceiver, intentFilter);
    }

    // 加载联系人
    private void loadContacts() {
        // Without a logged-in member the list is emptied and no request is sent.
        if (member == null || member.getMemberId() == null) {
            contacts.clear();
            contactsAdapter.notifyDataSetChanged();
            return;
        }

        // On success the list's contents are replaced by the response rows, while the list object
        // itself stays the same. Errors only close the progress dialog, and a business error also
        // shows its message.
        RetrofitClient.getInstance()
                    .createService(EmeApi.class)
                    .listContacts(member.getMemberId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResponseObserver<List<EmeContacts>>(){
                        @Override
                        public void onBusinessError(BaseReponse response) {
                            dismissProgressDialog();
                            ToastUtils.showShort(baseActivity, response.getMsg());
                        }

                        @Override
                        public void onSuccess(BaseReponse<List<EmeContacts>> response) {
                            dismissProgressDialog();
                            // 设置数据
                            contacts.clear();
                            contacts.addAll(response.getRows());
                            contactsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                            dismissProgressDialog();
                        }
                    });
    }

    /**
     * Each run pulses the current send-help button once and then reposts itself 1500 ms later. The
     * loop therefore keeps going until stopBlinking clears the handler.
     */
    Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            if (sendHelpButton != null) {
                ViewAnimator.playPulseAnimation(sendHelpButton);
            }
            getHandler().postDelayed(this, 1500L);
        }
    };

    private void startBlinking() {
        // A zero delay runs the first pulse on the handler's next turn rather than inline.
        getHandler().postDelayed(blinkTask, 0L);
    }

    private void stopBlinking() {
        // Passing null removes every pending callback and message on this handler, not only
        // blinkTask. That includes the reposted run that keeps the loop alive.
        getHandler().removeCallbacksAndMessages(null);
    }

    /** override */

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The member may be null here if nobody is logged in; loadContacts and the help button
        // both check for that.
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
        // 注册广播接收者
        registerMemberInfoReceiver();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        contactsList = findView(R.id.eme_link_men_list);
        addFriendView = findView(R.id.security_add_friend_view);
        helpView =  findView(R.id.help_view);

        addFriendView.setOnClickListener(this);
        helpView.setOnClickListener(this);

        // The fragment itself is passed as the delete listener, so the adapter's delete action
        // ends in onDelete.
        contactsAdapter = new EmergencyContactAdapter(baseActivity, contacts, this);
        contactsList.setAdapter(contactsAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eme;
    }

    // 授权成功回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granting only logs here; the annotated method re-run by EasyPermissions is what opens
        // the picker.
        Log.e(tag, "授权成功！");
    }

    @Override
    public void lazyLoadStart() {
        super.lazyLoadStart();
        // The member is re-read on each call, so a login or logout made elsewhere is picked up
        // before the contacts are loaded.
        member = SpUtils.getObject(baseActivity, "KEY_MEMBER_INFO", AppMember.class);
        loadContacts();
    }

    @Override
    public void onDelete(final int position, EmeContacts item) {
        // 删除
        showProgressDialog();
        // The contact is deleted on the server by its emeId. On success it is removed from the
        // list by object equality with the item the adapter passed in.
        RetrofitClient.getInstance()
                .createService(EmeApi.class)
                .deleteContact(item.getEmeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResponseObserver<Boolean>(){
                    @Override
                    public void onBusinessError(BaseReponse response) {
                        dismissProgressDialog();
                        ToastUtils.showShort(baseActivity, response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseReponse<Boolean> response) {
                        dismissProgressDialog();
                        ToastUtils.showShort(baseActivity, "删除成功！");
                        // 从列表中移除已删除的联系人
                        contacts.remove(item);
                        contactsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNetworkError(Throwable e, boolean isNetworkAvailable) {
                        dismissProgressDialog();
                    }
                });
    }

    // 授权失败回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.showShort(baseActivity, "用户授权失败");
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("提醒")
                    .setRationale("此App需要定位权限才能正常使用")
                    .build()
                    .show();
        }
    }

    /**
     * 成员信息变更后，刷新联系人
     */
    class MemberInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast can arrive while the fragment is not attached. Such broadcasts are
            // logged and ignored so that no reload touches a detached fragment.
            if (!isAdded()) {
                Logger.error( "EmEFragment", "fragment未加载完成，就开始刷新我的位置");
                AppLogger.log( "EmEFragment 》》 " + action + " 》》 fragment未加载取完成，" +
                        "获到广播，"
                        + " 这个问题已解决。");
                return;
            }

            // A matching broadcast re-reads the member and reloads the contacts through
            // lazyLoadStart.
            if (action.equals("com.positioning.ACTION_MEMBER_INFO_CHANGE")) {
                lazyLoadStart();
            }
        }
    }
}
