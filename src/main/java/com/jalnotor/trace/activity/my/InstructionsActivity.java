/*
 * Shows the tutorial page in a WebView. initContentView sets the title, finds the WebView and the
 * progress bar, and calls initWebView. initWebView applies the shared settings from Utils, loads
 * instructions.html under AppConfig.externalBaseUrl and installs clients for progress and
 * navigation. The activity's pause and resume are forwarded to the WebView.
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
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;

public class InstructionsActivity extends MyBaseActivity {

  WebView webView;
  private ProgressBar progressBar;

  @Override
  protected void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.my_instructions);

    new TitleBarHelper().setupTitle(this, "使用教程");
    webView = findViewById(R.id.itc_web_content);
    progressBar = findViewById(R.id.itc_progressBar);
    initWebView();
  }

  @Override
  protected void onPause() {
    // The API 11 check guards WebView.onPause on older platforms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
  }

  private void initWebView() {
    WebSettings webSettings = webView.getSettings();
    Utils.initWebViewSetting(this, webSettings);
    webView.requestFocus();
    webView.loadUrl(AppConfig.externalBaseUrl + "instructions.html");
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // At 99 or more the bar disappears; below that it shows the current value, so 45 sets the
        // bar to 45.
        if (newProgress >= 99) {
          progressBar.setVisibility(View.GONE);
        } else {
          progressBar.setVisibility(View.VISIBLE);
          progressBar.setProgress(newProgress);
        }
      }
    });
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps tapped links inside this
        // page's WebView.
        view.loadUrl(url);
        return true;
      }

    });
  }

}
