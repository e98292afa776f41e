/*
 * Lets a signed-in member send a friend request for a phone number that is typed in or filled from
 * a contact picked in the device address book. The contact button goes through EasyPermissions to
 * get READ_CONTACTS before the picker is launched. onActivityResult stores the picked name and
 * number in fields, and the apply handler reads them later. The apply handler checks login,
 * membership, the input and the cached member record. It then builds a FriendsApply and posts it
 * with RxJava on an IO thread, handling the reply on the main thread.
 */
package com.jalnotor.trace.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.AppMember;
import com.jalnotor.trace.entity.FriendsApply;
import com.jalnotor.trace.network.BaseReponse;
import com.jalnotor.trace.network.BaseResponseObserver;
import com.jalnotor.trace.network.RetrofitClient;
import com.jalnotor.trace.network.api.FriendsApi;
import com.jalnotor.trace.ui.dialog.CustomDialog;
import com.jalnotor.trace.util.SpUtils;
import com.jalnotor.trace.util.StatusBarUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for its three buttons and as the callback target for
 * EasyPermissions.
 */
public class AddFriendActivity extends MyBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView backButton;
    private Button applyButton;
    private Button selectContactButton;
    private EditText phoneInput;
    /**
     * Name and space-stripped number of the last picked contact. Both stay null until a contact is
     * picked.
     */
    private String contactName;
    private String contactPhone;

    @Override
    public void finish() {
        Intent intent = new Intent();

        // Any call to finish reports result code 101 with an empty intent, whether or not a
        // request was sent, so the caller cannot tell the outcome from the result alone.
        setResult(101, intent);
        super.finish();
    }

    /**
     * Request code 0 links this method to EasyPermissions. After the user grants the permission
     * requested below, the library calls this method again, and the second call opens the picker.
     */
    @AfterPermissionGranted(0)
    private void methodRequiresContactsPermission() {
        try {
            String[] perms = {Manifest.permission.READ_CONTACTS};
            if (EasyPermissions.hasPermissions(this, perms)) {
                Log.i(tag, "通讯录权限生效！");
                //若有权限，则打开通讯录选择联系人
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // If no app on the device handles ACTION_PICK for contacts, the picker is skipped
                // and the user is told to type the number.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Request code 0 is matched in onActivityResult. It is the same number as the
                    // permission request code, but the two arrive through different callbacks.
                    startActivityForResult(intent, 0);
                } else {
                    AppLogger.logError("打开通信录问题--》 intent.resolveActivity(getPackageManager()) 获得空，这个问题不会强退，会给用户提示");
                    ToastUtils.showLong(this, "获取不到通讯录，请手动输入联系人。");
                }
            } else {
                //若无权限，向用户申请
                EasyPermissions.requestPermissions(this, "获取通讯录权限",
                        0, perms);
            }
        } catch (Exception e) {
            // Any exception from the permission check or the launch ends with the same toast as
            // the missing-picker case, instead of escaping the click handler.
            AppLogger.logError("打开通信录问题，这个问题不会强退，会给用户提示" + e.getMessage());
            ToastUtils.showLong(this, "获取不到通讯录，请手动输入联系人。");
        }

    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.add_friend);

        StatusBarUtils.setStatusBar(this);

        phoneInput = findViewById(R.id.friend_phone_tv);
        applyButton = findViewById(R.id.apply_friend_button);
        selectContactButton = findViewById(R.id.select_txl_button);
        backButton = findViewById(R.id.title_back_button);

        selectContactButton.setOnClickListener(this);

        applyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns early and leaves the contact fields from any earlier pick as they
        // were.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            Uri contactData = data.getData();
            // The code reads index 0 as the contact name and index 1 as the number, and treats a
            // null result as nothing picked.
            String[] phoneContacts = Utils.getPhoneContacts(contactData, AddFriendActivity.this);
            if (phoneContacts != null) {
                // Spaces are removed, so a number such as "130 0000 0000" is stored and shown as
                // "13000000000". The apply handler compares the typed input against this exact
                // form.
                contactPhone = phoneContacts[1].replaceAll(" ", "");
                phoneInput.setText(contactPhone);
                // The picked name is kept and later sent as the target's display name, while the
                // number is still the picked one.
                contactName = phoneContacts[0];
                Log.e(tag, contactName);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps on any button are dropped, so a double tap cannot send two requests.
        if (Utils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_back_button:
                // The title back button replays a back key press, so it behaves like the system
                // back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
                break;

            case R.id.select_txl_button:
                methodRequiresContactsPermission();

                break;

            case R.id.apply_friend_button:
                // Each check returns early on false, and only the membership failure shows a toast
                // here.
                if (!Utils.isLoginToLoginActivity(this)) {
                    return;
                }
                if (!Utils.isMemberToMemberActivity(this)) {
                    ToastUtils.showShort(this, "开通会员可添加关心的人");
                    return;
                }
                String targetPhone = phoneInput.getText().toString();
                // Only blank input is rejected here; the number is not checked against a phone
                // pattern, unlike on the login screen.
                if (ValueUtils.isBlank(targetPhone)) {
                    ToastUtils.showShort(this, "手机号码不能为空！");
                    return;
                }
                // When no member object can be read under KEY_MEMBER_INFO, the cached member and
                // the token are both cleared before returning.
                AppMember appMember = SpUtils.getObject(this, "KEY_MEMBER_INFO", AppMember.class);
                if (appMember == null) {
                    ToastUtils.showShort(this, "用户信息失效，请重新登录");
                    SpUtils.putString(this, "KEY_MEMBER_INFO", null);
                    SpUtils.putString(this, "KEY_MEMBER_TOKEN", null);
                    return;
                }

                FriendsApply friendsApply = new FriendsApply();
                friendsApply.setApplyMemberId(appMember.getMemberId());
                friendsApply.setApplyMemberPhonenumber(appMember.getPhonenumber());    //申请人手机号
                friendsApply.setTargetMemberPhonenumber(targetPhone);
                // Without a picked contact name, or for another number than the picked one, the
                // target phone number doubles as the display name.
                if (!ValueUtils.isBlank(contactName) && targetPhone.equals(contactPhone)) {
                    friendsApply.setTargetMemberName(contactName);
                } else {
                    friendsApply.setTargetMemberName(targetPhone);
                }

                // All three callbacks below dismiss this progress dialog, so each outcome must
                // keep that call or the dialog stays up.
                showProgressDialog("请求添加好友中...");
                // The request runs on the IO scheduler and its callbacks run on the main thread,
                // which is why they can touch views and show dialogs directly.
                RetrofitClient.getInstance().createService(FriendsApi.class).applyFriend(friendsApply)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseResponseObserver<Boolean>() {


                            @Override
                            public void onBusinessError(BaseReponse response) {

                                dismissProgressDialog();
                                // Code 104 shows the server message in a dialog; any other code,
                                // 101 among them, shows it once as a toast.
                                if (response.getCode() == 101) {
                                    ToastUtils.showLong(AddFriendActivity.this, response.getMsg());

                                } else if (response.getCode() == 104) {
                                    // Both buttons get empty handlers, so a tap does nothing
                                    // beyond what CustomDialog does by itself.
                                    CustomDialog.Builder builder = new CustomDialog.Builder(AddFriendActivity.this);
                                    builder.setTitle("提 示");
                                    builder.setNegativeButton("关闭", view -> {
                                    });
                                    builder.setPositiveButton("知道了", view -> {
                                    });
                                    builder.setMessage(response.getMsg());
                                    builder.create().show();
                                } else {
                                    ToastUtils.showLong(AddFriendActivity.this, response.getMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BaseReponse<Boolean> response) {
                                dismissProgressDialog();
                                ToastUtils.showLong(AddFriendActivity.this, "好友申请已发送成功");
                                // Only the input box is cleared. contactName and contactPhone are
                                // kept, so typing the same number again reuses the picked name.
                                phoneInput.setText("");
                                CustomDialog.Builder builder = new CustomDialog.Builder(AddFriendActivity.this);
                                builder.setTitle("提 示");
                                builder.setNegativeButton("关闭", view -> {
                                });
                                builder.setPositiveButton("知道了", view -> {
                                });
                                builder.setMessage(response.getMsg());
                                builder.create().show();
                            }

                            @Override
                            public void onNetworkError(Throwable throwable, boolean isNetworkAvailable) {
                                // A network failure only drops the progress dialog; no message is
                                // shown to the user here.
                                dismissProgressDialog();
                            }


                        });
                break;


        }


    }


    // -------------------------------------------------------------------------------------
    // EasyPermissions 回调
    // -------------------------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions 工具方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial shows a toast. The settings dialog opens only when the permission is
        // permanently denied, because the system prompt will no longer appear in that case.
        ToastUtils.showShort(this, "用户授权失败");
        // 检测某些权限是否被永久拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提醒")
                    .setRationale("此App需要定位权限才能正常使用").build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Nothing else happens here. Opening the picker after a grant comes from the
        // @AfterPermissionGranted(0) method.
        Log.e(tag, "授权成功！");
    }

}
