package com.renridor.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.QRCodeUtils;
import com.renridor.utils.Utility;

import java.net.URLDecoder;

public class InAppBrowserActivity extends BaseActivity {
	/**
	 * Null when the intent has no extras or no "url" entry.
	 */
	String mURL;
	/**
	 * Inserted into the QR share message; stays empty when no "minigame_title" extra is given.
	 */
	protected String miniGameTitle = "";
	WebViewSuite webViewSuite;
	ImageView ivBack, ivForward, ivReload, ivClose;

	/**
	 * Must run after setContentView. The click listeners read webViewSuite when they run, so
	 * assigning it after they are set is fine.
	 */
	void connectViews(){
		ivBack = findViewById(R.id.iv_browswer_back);
		ivForward = findViewById(R.id.iv_browswer_forward);
		ivReload = findViewById(R.id.iv_browswer_refresh);
		ivClose = findViewById(R.id.iv_browswer_close);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewSuite.goBackIfPossible();
			}
		});
		ivForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a WebView that is not yet available.
				if(webViewSuite.getWebView() != null && webViewSuite.getWebView().canGoForward()){
					webViewSuite.getWebView().goForward();
				}
			}
		});
		ivReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshWebPage();
			}
		});
		// The buttons stay disabled until the first onPageFinished enables them.
		disableButton(ivBack);
		disableButton(ivReload);
		disableButton(ivForward);
		webViewSuite = findViewById(R.id.webview);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		isFullScreen = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inapp_browser);

		connectViews();
		if (getIntent().getExtras() != null) {
			mURL = getIntent().getExtras().getString("url");
			// PDF links are wrapped in the Google Docs viewer because the WebView does not render
			// PDFs itself. The URL is encoded, so its own parameters stay in it.
			if(mURL != null && mURL.endsWith(".pdf")){
				mURL = "https://docs.google.com/gview?url=" + Uri.encode(mURL);
			}

			if (getIntent().hasExtra("minigame_title")) {
				miniGameTitle = getIntent().getStringExtra("minigame_title");
			}
		}
		webViewSuite.customizeClient(new WebViewSuite.WebViewSuiteCallback() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Reload is enabled after any page has loaded; back and forward follow the WebView
				// history each time a page finishes.
				enableButton(ivReload);
				if(view.canGoBack()){
					enableButton(ivBack);
				}else{
					disableButton(ivBack);
				}
				if(view.canGoForward()){
					enableButton(ivForward);
				}else{
					disableButton(ivForward);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Goes through an overridable method so subclasses can change link handling.
				return overrideUrlLoading(view, url);
			}
		});
		webViewSuite.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
			@Override
			public void interfereWebViewSetup(WebView view) {
				WebSettings webSettings = view.getSettings();
	            webSettings.setLoadWithOverviewMode(true);
	            webSettings.setDomStorageEnabled(true);
	            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	            webSettings.setAllowFileAccess(true);
	            webSettings.setAppCacheEnabled(true);
	            // Fully transparent, so the layout background shows behind the page.
	            view.setBackgroundColor(Color.TRANSPARENT);
	            // Zoom and wide viewport are turned on only when the "isZoomable" extra is true.
	            if (getIntent().getExtras() != null && getIntent()
					.getExtras().getBoolean("isZoomable", false)) {
					webSettings.setUseWideViewPort(true);
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
				}
			}
		});
		webViewSuite.startLoading(mURL);
	}

	/**
	 * Half alpha shows a disabled button as greyed out; full alpha restores it.
	 */
	void enableButton(ImageView imageView){
		imageView.setEnabled(true);
		imageView.setAlpha(1f);
	}
	void disableButton(ImageView imageView){
		imageView.setEnabled(false);
		imageView.setAlpha(.5f);
	}

	/**
	 * Returning true stops the WebView from loading the URL itself. Checks run in order: the
	 * shared Utility handler, then the qrcode scheme, then an intent lookup.
	 */
	protected boolean overrideUrlLoading(WebView view, String url) {
		if(Utility.shouldOverrideUrlLoadingForActivity(view, url, this, true)){
			//If it's true, either it's in-house or it's already handled
			return true;
		}
		//----------------------------------------------------------------
		if (url.startsWith("qrcode://")) {
			try {
				String realUrl = url.replace("qrcode://", "");
				realUrl = URLDecoder.decode(realUrl, "UTF-8");
				showQRCodeDialog(realUrl);
				return true;
			} catch (Exception e) {
				// If decoding fails, returning false lets the WebView load the original URL.
				return false;
			}
		}

		// A null intent means nothing else handles the URL, so the WebView loads it.
		Intent intent = Utility.getUrlIntentAction(this,url);
		if(intent!=null){
			startActivity(intent);
			return true;
		}
		return false;
	}

	protected void refreshWebPage() {
		webViewSuite.refresh();
	}

	/**
	 * Shows a 512 by 512 QR code for the given text. Sharing sends a text message built from the
	 * mini game title and the store URL, not the QR image.
	 */
	protected void showQRCodeDialog(String url) {
		new SimpleDialogFragment.Builder().setNormalText(getString(R.string.minigame_qrcode_dialog))
				.setPositiveButtonText(getString(R.string.share)).hasNegativeButton()
				.setNegativeButtonText(getString(R.string.close)).setImage(QRCodeUtils.generateQRCodeFromString(url, 512, 512))
				.setPositiveButtonImageResId(R.drawable.ico_share).setNegativeButtonImageResId(R.drawable.ico_cancel)
				.setButtonListeners(new DialogOnClickListener() {
					@Override
					public void onPositiveButtonClick() {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string
								.minigame_qrcode_share_message, miniGameTitle, Configure.getPlayStoreURL()));
						sendIntent.setType("text/plain");
						startActivity(sendIntent);
					}


					@Override
					public void onNegativeButtonClick() {
						// Not used
					}
				})
				.build().show(getSupportFragmentManager(), "Mini Game QR Code");
	}
}
