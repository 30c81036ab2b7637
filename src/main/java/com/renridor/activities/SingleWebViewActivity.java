package com.renridor.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.Utility;

public class SingleWebViewActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.webview)
    WebViewSuite webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_single_web_view, "", false, true);
        iHaveLogoInToolbar();
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            try {
                // When the intent has no data Uri, toString throws and only finish is requested
                // here. url then stays null, and the check below returns before any setup.
                url = getIntent().getData().toString();
                url = url.replace("cehl://", "http://");
            } catch (NullPointerException npe) {
                finish();
            }
        }
        // Pages with any scheme other than http or https are refused, and so is a missing url.
        if (url == null || !isWebUrl(url)) {
            finish();
            return;
        }

        // Settings are applied through this hook, which runs before startLoading below.
        webView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                WebSettings settings = webView.getSettings();
                settings.setLoadWithOverviewMode(true);
                settings.setDomStorageEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAllowFileAccess(false);
                settings.setAppCacheEnabled(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        webView.customizeClient(new WebViewSuite.WebViewSuiteCallback() {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView view, String s) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address itself and leaves it
                // to the helper; false lets the page navigate normally.
                if (Utility.shouldOverrideUrlLoadingForActivity(view, url, SingleWebViewActivity.this, true)) {
                    return true;
                }
                return false;
            }
        });
        webView.startLoading(url);
    }

    @Override
    public void onBackPressed() {
        // Only when goBackIfPossible returns false does the back press fall through to the
        // activity.
        if(!webView.goBackIfPossible()){
            super.onBackPressed();
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
