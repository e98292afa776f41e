/*
 * Shows the privacy policy in a WebView, loaded from AppConfig.externalBaseUrl plus a page chosen
 * by channel, with a progress bar that tracks loading. The activity forwards its pause and resume
 * to the WebView, and every link tapped in the page loads in the same WebView.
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

public class PrivacyActivity extends MyBaseActivity {

    private ProgressBar progressBar;
    
    WebView webView;

    @Override
    protected void onPause() {
        // WebView.onPause was added in API 11 (HONEYCOMB), which the guard checks for.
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
        setContentView(R.layout.my_privacy);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "隐私政策");
        
        webView = findViewById(R.id.privacy_web_content);
        progressBar = findViewById(R.id.privacy_progressBar);

        loadPrivacyPage();
    }

    private void loadPrivacyPage() {
        WebSettings settings = webView.getSettings();
        // The page name is appended with no separator, so the base URL has to end with its own
        // slash. vv gets privacy_v.html, and every other channel gets privacy.html.
        StringBuilder privacyUrlSb = new StringBuilder(AppConfig.externalBaseUrl);
        if(AppConfig.channel == MyChannelEnum.vv) {
            privacyUrlSb.append("privacy_v.html");
        } else {
            privacyUrlSb.append("privacy.html");
        }
        // Settings are applied before loadUrl, so the first load already uses them.
        Utils.initWebViewSetting(this, settings);
        webView.requestFocus();
        webView.loadUrl(privacyUrlSb.toString());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 99 or more counts as finished and hides the bar; a value of 40, for example,
                // shows the bar filled to 40.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing the URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    
}
