/*
 * Configures one WebView with JavaScript and DOM storage, forwards load progress to a listener,
 * and swaps to an error view when the main page fails; tapping the error view hides it and
 * reloads. setWebView installs every handler before loadUrl, so the first load is already covered.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * H5页面WebView设置：加载进度回调，加载失败显示错误视图
 */
public class WebViewUtils {
    private final Activity activity;

    public WebViewUtils(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView, LinearLayout errorView, String url, LoadWebProgressListener listener) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    // Called at each progress step from 0 to 100, not only when loading completes.
                    listener.onPageLoadFinish(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images or scripts are ignored; only a failed main document shows the
                // error view. This overload exists from API 23.
                if (request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }
        });
        // Visibility is restored before reload, so a new failure can hide the WebView again.
        errorView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        });
        // A null or empty url skips loading, but the handlers stay installed.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    public interface LoadWebProgressListener {
        void onPageLoadFinish(int progress);
    }
}
