/*
 * Installs its own chrome and view clients in the constructor: the first drives a child progress
 * view from load progress, the second forwards page-finished events to an optional listener.
 */
package com.lannelin.gif.production.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with a thin loading bar along its top edge and a callback when a page has loaded.
 */
public class ProgressWebView extends WebView {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    private final ProgressView progressView;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressView(context);
        // WebView's LayoutParams place the child absolutely: full width, 8 pixels tall, at the
        // top-left corner.
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        // Calling setWebChromeClient or setWebViewClient again replaces these clients and stops
        // the bar or the listener.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener is read at each event, so it may be set or cleared after
                // construction.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
}
