/*
 * Shows a login screen with a title bar and sends clicks on its two buttons through one listener.
 * Choosing the verification-code button opens LoginActivity.
 */
package com.jalnotor.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.util.TitleBarHelper;

@Deprecated
public class LoginOneClickActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView phoneNumberView, phoneDescView;
    private Button oneClickLoginButton, verifyCodeButton;
    private String pendingPhone;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.login_one_click);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "登录");

        phoneNumberView = findViewById(R.id.login_phone_number);
        phoneDescView = findViewById(R.id.login_phone_desc);
        oneClickLoginButton = findViewById(R.id.oc_login_button);
        verifyCodeButton = findViewById(R.id.vc_button);

        // Both buttons share this activity as their listener, so onClick tells them apart by view
        // id.
        oneClickLoginButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oc_login_button:
                break;
            case R.id.vc_button:
                // The explicit intent opens LoginActivity on top of this screen. This activity is
                // not finished, so it stays on the back stack beneath it.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
