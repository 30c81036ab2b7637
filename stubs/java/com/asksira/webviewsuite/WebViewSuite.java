// Stand-in for the WebViewSuite library's WebViewSuite, written from the app's calls.
package com.asksira.webviewsuite;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A WebView with a thin progress bar across its top that shows while a page loads. The app's
 * WebViewSuiteCallback receives the page events and decides which links it handles itself.
 */
public class WebViewSuite extends RelativeLayout {
    private final WebView webView;
    private final ProgressBar progressBar;
    private WebViewSuiteCallback callback;

    public WebViewSuite(Context context) {
        this(context, null);
    }

    public WebViewSuite(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (4 * getResources().getDisplayMetrics().density));
        barParams.addRule(ALIGN_PARENT_TOP);
        addView(progressBar, barParams);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(VISIBLE);
                if (callback != null) callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                if (callback != null) callback.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback != null && callback.shouldOverrideUrlLoading(view, url);
            }
        });
        // The mall's pages and the mini-game run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** Loads url; a null url leaves the page blank. */
    public void startLoading(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Goes one page back and returns true, or returns false when there is no page to go back to. */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void refresh() {
        webView.reload();
    }

    public WebView getWebView() {
        return webView;
    }

    public void customizeClient(WebViewSuiteCallback callback) {
        this.callback = callback;
    }

    /** Runs the app's own setup on the WebView, after the suite's, so the app's choices win. */
    public void interfereWebViewSetup(WebViewSetupInterference interference) {
        interference.interfereWebViewSetup(webView);
    }

    public interface WebViewSuiteCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public interface WebViewSetupInterference {
        void interfereWebViewSetup(WebView webView);
    }
}
