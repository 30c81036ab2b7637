/*
 * Shows one web page, given by URL, in a WebViewSuite inside the fragment. newInstance stores the
 * URL in the arguments under "url". onActivityCreated reads it back, installs a navigation
 * callback and a settings hook on the view found in connectViews, and then starts loading.
 */
package com.renridor.fragments.about;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseFragment;
import com.renridor.utils.Utility;

public class WebViewOnlyFragment extends BaseFragment {
    WebViewSuite mWebView;
    String mURL;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_about_us;
    }

    public static WebViewOnlyFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        WebViewOnlyFragment fragment = new WebViewOnlyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void connectViews() {
        // onActivityCreated dereferences mWebView, so it relies on this lookup having already run.
        mWebView = $(R.id.webview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments mURL keeps its current value, null on a fresh instance, and
        // startLoading receives that value.
        if (getArguments() != null) {
            mURL = getArguments().getString("url", null);
        }
        mWebView.customizeClient(new WebViewSuite.WebViewSuiteCallback() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each URL the page tries to navigate to is passed to
                // Utility.shouldOverrideUrlLoadingForActivity with false as its last argument; a
                // true result stops the WebView from loading that URL itself.
                return Utility.shouldOverrideUrlLoadingForActivity(view, url, getActivity(), false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                // Enables DOM storage, file access and the app cache, uses the default cache
                // policy, and makes the background transparent so the layout behind it shows
                // through.
                WebSettings settings = webView.getSettings();
                settings.setLoadWithOverviewMode(true);
                settings.setDomStorageEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAllowFileAccess(true);
                settings.setAppCacheEnabled(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        mWebView.startLoading(mURL);
    }
}
