/*
 * Shows one web page in a WebView, with the URL, title and app-bar choice read from intent extras,
 * and lets the user leave by swiping from either screen edge. The WebViewClient answers HTTP auth
 * challenges from the start page's own host with a fixed name and password. It also tracks
 * analytics for loads other than the start page. The chrome client drives the progress bar. Back
 * walks the WebView history before leaving, and saveState and restoreState keep the page across
 * recreation.
 */
package com.bravoTo.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravoTo.R;

import unnamed.BaseActivity;
import unnamed.SwipeDirection;
import unnamed.AnalyticsUtils;
import unnamed.SwipeBackHelper;

public class WebViewActivity extends BaseActivity {

    public static final String TAG = "WebViewActivity";

    public ProgressBar progressBar;
    public LinearLayout retryLayout;

    public WebView webView;
    public String url;

    /**
     * onCreate sets no layout itself and calls this before any findViewById, so the layout given
     * here is the screen's content; both edges use the same settings.
     */
    public final void setupSwipeBack(int viewId) {
        SwipeBackHelper.attach(this, SwipeDirection.LEFT)
                .setContentView(viewId)
                .setSwipeBackView(R.layout.swipeback_default)
                .setShadowColor(Color.WHITE)
                .setShadowWidth(2)
                .setSwipeWidth(30)
                .setTouchMode(SwipeBackHelper.TOUCH_MODE_BEZEL);
        SwipeBackHelper.attach(this, SwipeDirection.RIGHT)
                .setContentView(viewId)
                .setSwipeBackView(R.layout.swipeback_default)
                .setShadowColor(Color.WHITE)
                .setShadowWidth(2)
                .setSwipeWidth(30)
                .setTouchMode(SwipeBackHelper.TOUCH_MODE_BEZEL);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSwipeBack(R.layout.activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_horizontal);
        retryLayout = (LinearLayout) findViewById(R.id.ll_retry);
        // The app bar is shown unless the caller passes false for this extra.
        boolean shouldShowAppBar = getIntent().getBooleanExtra("com.bravoTo.ShouldShowAppBar", true);
        if (shouldShowAppBar) {
            getActionBar().setTitle(getIntent().getStringExtra("com.bravoTo.WebViewTitle"));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // setHomeAsUpIndicator exists only from API 18, so older devices keep the default up
            // arrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getActionBar().setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
            }
        } else {
            getActionBar().hide();
        }
        webView = (WebView) findViewById(R.id.webView);
        url = getIntent().getStringExtra("com.bravoTo.WebViewURL");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Credentials are given only when the challenge host equals the start URL's host,
                // ignoring case. Any other host, or no start URL, goes to the default handling,
                // which cancels the request.
                String pageHost = getUrl() != null ? Uri.parse(getUrl()).getHost() : null;
                if (pageHost != null && pageHost.equalsIgnoreCase(host)) {
                    handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (getUrl() != null) {
                    Uri uri = Uri.parse(getUrl());
                    // A URL ending in the start page's host followed by its path counts as the
                    // start page and is not tracked; with host h and path /p, a URL ending in
                    // "h/p" is skipped.
                    if (url.endsWith(uri.getHost() + uri.getPath())) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                AnalyticsUtils.trackWebViewLoad(view, url);
                // Both branches return the default result, so the WebView itself loads every URL;
                // this method only decides on tracking.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100; any lower value, such as a new load starting, shows it
                // again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();

        // setDisplayZoomControls exists from API 11, and this check runs it from API 12. With
        // built-in zoom enabled below, pinch zoom still works while the on-screen buttons stay
        // hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING is available from API 19.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is taken, and only while the WebView has history;
                // returning false lets the activity handle Back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        if (savedInstanceState != null) {
            // reload saved page if there is one
            webView.restoreState(savedInstanceState);
        } else if (getUrl() != null) {
            // With neither saved state nor a URL extra, nothing is loaded.
            webView.loadUrl(getUrl());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button goes straight to onBackPressed, so it leaves the screen instead of
            // stepping back through web history.
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history and state in the bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }
}
