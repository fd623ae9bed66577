/*
 * Built from layout XML through the two-argument constructor. It adds a horizontal ProgressBar as
 * a child, the chrome client moves the bar with the loading progress, and the view client passes
 * page-finish events to an optional listener that can be set later.
 */
package com.miriza.camera.inscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on and a thin loading bar along its top edge.
 */
public class ProgressWebView extends WebView {
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a determinate 0 to 100 bar that setProgress can fill.
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3dp converted to pixels: density 2.0 gives 6 px, and the int cast truncates, so 1.5
        // gives 4 (from 4.5).
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, across the full
        // width.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once progress reaches 100, and shown again when a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The field is read at call time, so a listener set after construction still
                // receives later page finishes.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
