/*
 * Signs a user in with a phone number and an SMS verification code. A TextWatcher enables the code
 * button only while the phone matches an 11-digit mobile pattern. Tapping that button starts a
 * 60-second countdown and asks LoginHelper to send a code. Login requires the agreement checkbox,
 * a valid phone and a non-empty code, then passes an AppLoginBody with channel and app version to
 * LoginHelper. On success, the callback opens the main screen, broadcasts a member change and
 * closes this screen.
 */
package com.jalnotor.trace.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetix.util.AppInfoUtils;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.activity.my.PrivacyActivity;
import com.jalnotor.trace.activity.my.UserAgreementActivity;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.AppLoginBody;
import com.jalnotor.trace.helper.BroadcastHelper;
import com.jalnotor.trace.login.LoginHelper;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.VerifyCodeTimer;

import java.util.regex.Pattern;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    // ---------------------------------------------------------------------
    // View
    // ---------------------------------------------------------------------
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button verifyCodeButton;
    private Button loginButton;

    // ---------------------------------------------------------------------
    // other
    // ---------------------------------------------------------------------
    private VerifyCodeTimer verifyTimer;
    private LoginHelper loginHelper;
    private TextView userAgreementText;
    private TextView privacyText;
    private CheckBox agreeCheckBox;
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isValidPhone(s.toString())) {
                verifyTimer.enableButton();
            } else {
                verifyTimer.disableButton();
            }
        }
    };

    private boolean isValidPhone(String phone) {
        // Example: 13812345678 passes (prefix 138, then eight digits). 12012345678 fails because
        // 12 is not a listed prefix, and 1381234567 fails for being one digit short.
        Pattern pattern = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");
        return pattern.matcher(phone).matches();
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.login);

        // 初始化顶部标题栏
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "验证码登录");

        loginHelper = new LoginHelper(this);

        // 获取验证码按钮
        verifyCodeButton = findViewById(R.id.verify_code_button);

        // 验证码定时器
        verifyTimer = new VerifyCodeTimer(verifyCodeButton, 60000, 1000);
        // The code button starts disabled until the phone watcher finds a valid number.
        verifyTimer.disableButton();//验证码按钮禁止点击

        // 手机号码输入框
        phoneEditText = findViewById(R.id.username);
        // 验证码输入框
        codeEditText = findViewById(R.id.password);
        // 登录按钮
        loginButton = findViewById(R.id.login);

        agreeCheckBox = findViewById(R.id.agreest_cb);
        userAgreementText = findViewById(R.id.user_agreement_tv);
        privacyText = findViewById(R.id.privacy_tv);

        // The watcher is added before the text is set, so the initial value, including the demo
        // phone in debug builds, also updates the code button.
        phoneEditText.addTextChangedListener(phoneTextWatcher);

        if (AppConfig.debugEnabled) {
            phoneEditText.setText(AppConfig.config.getDemoPhone());    //设置默认手机号，为了方便测试
        } else {
            phoneEditText.setText("");
        }

        loginButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (Utils.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.login:

                // The agreement check comes before any input validation, so an unchecked box
                // blocks login even with valid input.
                if (!agreeCheckBox.isChecked()) {

                    ToastUtils.showCenterLong(LoginActivity.this, "请阅读并同意用户协议和隐私政策");
                    return;
                }

                // 登陆按钮
                String phone = phoneEditText.getText().toString();
                String code = codeEditText.getText().toString();

                if (!isValidPhone(phone)) {
                    ToastUtils.showCenterLong(LoginActivity.this, "请输入正确的手机号码！");
                    break;
                }

                if (phone.equals("")) {
                    // 当手机号码框没有输入信息时
                    ToastUtils.showCenterLong(LoginActivity.this, "手机号码不能为空！");
                    break;
                }
                if (code.equals("")) {
                    // 当验证码框没有输入信息时
                    ToastUtils.showCenterLong(LoginActivity.this, "验证码不能为空！");
                    break;
                }
                AppLoginBody loginBody = new AppLoginBody(phone, code);
                loginBody.setChannel(Utils.getMyChannelName(this));
                loginBody.setVersionApp(AppInfoUtils.getVersionName(this));
                // The lambda runs only when LoginHelper reports success. The logger's user id is
                // set to the phone number before the main screen opens.
                loginHelper.login(loginBody, () -> {
                    ToastUtils.showShort(LoginActivity.this, "登录成功！");
                    AppLogger.setUserId(phone);
                    startActivity(MainActivity.class);
                    BroadcastHelper.getInstance().sendMemberInfoChanged();
                    finish();
                });

                break;
            case R.id.user_agreement_tv:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.privacy_tv:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.verify_code_button:
                // 获取验证码按钮
                String username = phoneEditText.getText().toString();
                // This path checks only for an empty number and relies on the watcher to keep the
                // button disabled for invalid ones.
                if (username.equals("")) {
                    // 当手机号码框没有输入信息时
                    ToastUtils.showShort(LoginActivity.this, "请输入手机号码！");
                    return;
                } else if (username.equals(AppConfig.config.getDemoPhone())) {
                    ToastUtils.showShort(LoginActivity.this, "测试账号，请输入测试验证码！");
                    return;
                }
                // The countdown starts before the request is sent, and the empty callback ignores
                // the reply, so it runs whether or not the request succeeds.
                verifyTimer.start();
                loginHelper.requestCode(username, () -> {
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the button after the activity is destroyed.
        verifyTimer.cancel();
    }
}
