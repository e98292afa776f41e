/*
 * Shows the user agreement in a WebView, loaded from AppConfig.externalBaseUrl plus a page picked
 * by channel, with a progress bar that tracks loading. The activity passes its pause and resume on
 * to the WebView, and links tapped in the page open in the same view.
 */
package com.jalnotor.trace.activity.my;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalnotor.trace.AppConfig;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.entity.enums.MyChannelEnum;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;

public class UserAgreementActivity extends MyBaseActivity {

    private ProgressBar progressBar;
    
    WebView webView;

    @Override
    protected void onPause() {
        // WebView.onPause exists from API 11 (HONEYCOMB) on, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_user_agreement);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "用户协议");
        
        webView = findViewById(R.id.ua_web_content);
        progressBar = findViewById(R.id.ua_progressBar);

        loadAgreementPage();
    }

    private void loadAgreementPage() {
        WebSettings settings = webView.getSettings();
        // The page name is appended straight onto the base URL, so the base has to end with its
        // own slash. vv gets user_agreement_v.html, and all other channels get
        // user_agreement.html.
        StringBuilder agreementUrlSb = new StringBuilder(AppConfig.externalBaseUrl);
        if(AppConfig.channel == MyChannelEnum.vv) {
            agreementUrlSb.append("user_agreement_v.html");
        } else {
            agreementUrlSb.append("user_agreement.html");
        }
        // Applied before loadUrl so the first load already runs with these settings.
        Utils.initWebViewSetting(this, settings);
        webView.requestFocus();
        webView.loadUrl(agreementUrlSb.toString());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 99 or higher is treated as finished and hides the bar; a value of 20, for
                // example, shows the bar at 20.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of letting the system choose another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
    
}
