/*
 * Shows one promotion's details, loaded over the network. onCreate reads the promotion id from the
 * intent, prepares the WebView, and then starts the detail request. When the response reports
 * success, the result is stored in promoDetail. setupContent then fills in the title, the date,
 * the thumbnail and the HTML description, and wires up the share and image-tap actions. A failure
 * status shows the server's message if one is present. Tapping the thumbnail opens the full image
 * in a dialog through showCrazyAd.
 */
package com.renridor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DateUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromoDetailActivity extends BaseToolbarDrawerActivity {
    @BindView(R.id.tv_promo_detail_title)
    TextView tvPromoTitle;
    @BindView(R.id.tv_promo_detail_date)
    TextView tvPromoDate;
    @BindView(R.id.iv_promo_detail_image)
    SimpleDraweeView ivPromoImage;
    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.iv_promo_detail_share)
    ImageView ivShare;

    /**
     * Read from the "promoID" extra and sent unchanged in the request parameters; it is null when
     * the extra is missing.
     */
    String promoID;

    /**
     * The most recently shown image dialog, kept so that the next tap can dismiss it before a new
     * one opens.
     */
    CrazyAdDialog mCrazyAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_promo_detail, getString(R.string.promo_activity_title), false, true);
        setHasBackButton(true);


        promoID = getIntent().getStringExtra("promoID");

        // The WebView is configured before the request starts, so its clients are attached by the
        // time setupContent loads the description.
        setupWebView();

        getPromoDetail();
    }


    /**
     * Kept so that a repeated call to getPromoDetail can cancel the request that is still running.
     */
    ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionDetailResult> mGetPromoDetailTask;

    void getPromoDetail() {

        // Cancelling the earlier task stops a slower, older response from overwriting the newer
        // one.
        if (mGetPromoDetailTask != null) {
            mGetPromoDetailTask.cancel(true);
        }

        // The anonymous TypeToken subclass captures the full result type, which is passed to the
        // task alongside the URL and parameters.
        Type type = new TypeToken<ApiResultClass.GetPromotionDetailResult>() {
        }.getType();
        mGetPromoDetailTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionDetailResult>(Configure.getPromoDetailURL(), new ApiResultClass.GetPromoDetailParams(this, promoID), type) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionDetailResult results) {
                super.onPostExecute(results);

                // A null result ends the handling with no alert and no content shown.
                if (results == null) {
                    return;
                }

                if (results.isStatusOK()) {
                    promoDetail = results.mPromoDetail;
                    setupContent();
                } else {
                    // An unsuccessful status shows an alert only when the server sent a non-empty
                    // message; otherwise it fails silently.
                    if (results.errorMsg != null && results.errorMsg.length() > 0) {
                        Utility.showAlert(PromoDetailActivity.this, null, results.errorMsg, PromoDetailActivity.this.getString(R.string.ok), null, null, null, true);
                    }
                }
            }
        };

        // pb is passed to the task, and the WebView client also toggles it during page loads, so
        // both of them share its visibility.
        mGetPromoDetailTask.setProgressBar(pb);

        mGetPromoDetailTask.exec();

    }

    /**
     * Set only when a response reports success; the click listeners read it at tap time, not when
     * they are attached.
     */
    ApiResultClass.PromoHighlightResult promoDetail;

    void setupContent() {
        // Returns early if no successful response has arrived yet, so none of the views are
        // touched.
        if (promoDetail == null) {
            return;
        }

        tvPromoTitle.setText(promoDetail.title);
        tvPromoDate.setText(DateUtils.hivenToSlash(promoDetail.startDate));

        // The thumbnail is displayed, but a tap opens promoDetail.image in the dialog, which is a
        // separate field.
        ivPromoImage.setImageURI(promoDetail.thumbnail);
        ivPromoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCrazyAd(promoDetail.image);
            }
        });

        // The description is loaded as inline HTML only when it is non-empty; otherwise the
        // WebView stays blank.
        if (promoDetail.description != null && promoDetail.description.length() > 0) {
            mWebView.loadData(promoDetail.description, "text/html; charset=UTF-8", "UTF-8");

        }


        // Sharing sends plain text built by OtherUtils to whatever app the user picks for
        // ACTION_SEND.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getPromotionShareText(PromoDetailActivity.this, promoDetail));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Logs one event under the promotion section, keyed by the English title, each time the
        // content is set up.
        Flurry.logEvent(Flurry.SECTION_PROMOTION, promoDetail.englishTitle);
    }


    protected void setupWebView() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // Utility gets the first chance to handle the URL, then the base client; if
                // neither claims it, returning false lets the WebView load the URL itself.
                if (Utility.shouldOverrideUrlLoadingForActivity(view, url, PromoDetailActivity.this, false)) {
                    return true;
                }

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
                Utility.showAlert(PromoDetailActivity.this, null, getString(R.string.web_location_prompt, origin), getString(R.string.ok), getString(R.string.cancel),
                        (dialog, which) -> callback.invoke(origin, true, false), (dialog, which) -> callback.invoke(origin, false, false), false);
            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);


        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }


    /**
     * Dismisses any previous dialog first, so repeated taps on the image do not stack dialogs.
     */
    void showCrazyAd(String imageURL) {

        if (mCrazyAdDialog != null) {
            mCrazyAdDialog.dismiss();
        }

        mCrazyAdDialog = new CrazyAdDialog(PromoDetailActivity.this, R.style.BaseDialogTheme, true);
        mCrazyAdDialog.setURL(imageURL, null, new DialogOnClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // Both buttons simply close the dialog; the null check covers the field having
                // been cleared.
                if (mCrazyAdDialog != null)
                    mCrazyAdDialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick() {
                if (mCrazyAdDialog != null)
                    mCrazyAdDialog.dismiss();
            }
        });
        mCrazyAdDialog.show();
    }
}
