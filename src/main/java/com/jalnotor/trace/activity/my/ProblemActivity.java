/*
 * Shows the common-questions page from AppConfig.externalBaseUrl + "problem.html" in a WebView,
 * with a progress bar that tracks loading. Pause and resume are forwarded to the WebView, and
 * tapped links stay inside it.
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

public class ProblemActivity extends MyBaseActivity {
    
    private ProgressBar progressBar;
    
    WebView webView;

    @Override
    protected void onPause() {
        // The guard matches the API level (11) where WebView.onPause first appeared.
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
        setContentView(R.layout.my_problem);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "常见问题");
        
        webView = findViewById(R.id.problem_web_content);
        progressBar = findViewById(R.id.problem_progressBar);

        loadProblemPage();
    }

    private void loadProblemPage() {
        WebSettings settings = webView.getSettings();
        // Settings go on before loadUrl so the first request uses them; the page name is joined to
        // the base URL without a separator.
        Utils.initWebViewSetting(this, settings);
        webView.requestFocus();
        webView.loadUrl(AppConfig.externalBaseUrl + "problem.html");
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar disappears at 99 or above; below that it is shown and set, so 75 shows
                // three quarters.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL keeps every tapped link in this view rather
            // than opening another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    
}
