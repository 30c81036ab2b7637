/*
 * Shows a single web page inside a WebView, with a back button that closes the activity. The page
 * address comes from the launching intent's "url" extra. onCreate sets the layout, binds the views
 * by id and configures the WebView's clients and settings, and only then loads the address, so the
 * progress and location-prompt callbacks are already attached for the first page. Only http and
 * https addresses are loaded; a missing extra or any other scheme leaves the WebView empty.
 */
package com.renridor.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renridor.R;
import com.renridor.utils.Utility;

public class PICSActivity extends AppCompatActivity {
    ProgressBar pb;
    ImageView ivBack;

    WebView mWebView;

    /**
     * Holds the intent's "url" extra; it stays null when the extra is absent.
     */
    String mURL;

    /**
     * Must run after setContentView, because findViewById searches only the layout that is already
     * set; calling it earlier would leave every field null.
     */
    public void connectViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        ivBack = (ImageView) findViewById(R.id.iv_back_button);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        connectViews();
        setupWebView();
        mURL = getIntent().getStringExtra("url");
        // The null check comes first so that isWebUrl never parses null; a value with an ftp
        // scheme, or with no scheme at all, is skipped.
        if (mURL != null && isWebUrl(mURL)) {
            mWebView.loadUrl(mURL);
        }


    }

    protected void setupWebView() {
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pb is checked for null because these callbacks can fire whenever the WebView
                // loads, independently of the view setup.
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            // Returns exactly what the base client returns, so a link that the base client does
            // not claim loads inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                return false;
            }

        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The page gets the location only when the user allows it, and only this once.
                Utility.showAlert(PICSActivity.this, null, getString(R.string.web_location_prompt, origin), getString(R.string.ok), getString(R.string.cancel),
                        (dialog, which) -> callback.invoke(origin, true, false), (dialog, which) -> callback.invoke(origin, false, false), false);
            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for page scripts, while file access is off, so
        // pages cannot read local files through file URLs.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);
        // A transparent background lets the layout behind the WebView show through until the page
        // paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);


        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * onCreate passes this id to setContentView, so it determines which layout connectViews
     * searches.
     */
    public int getLayoutID() {
        return R.layout.activity_pics_browser;
    }
}
