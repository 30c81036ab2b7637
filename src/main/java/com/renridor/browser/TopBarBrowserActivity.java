/*
 * Shows a web page, given by the intent extra "workshop_campaign_url", inside a WebViewSuite, and
 * answers the page's file inputs with a photo or a library image. When the page asks for a file,
 * the chrome client stores the WebView's callback and opens either the image library directly
 * (pre-5.0) or a camera-or-library dialog (5.0+). The camera path first makes sure camera and
 * storage permissions are held, using the base activity's request and result hooks, then launches
 * the camera with a FileProvider Uri. Results return to onActivityResult under request codes 30001
 * (library) and 30002 (camera), where the stored callback is answered and cleared; cancel and
 * failure paths answer it with null through cancelFileInput.
 */
package com.renridor.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.dialog.CameraOrLibraryDialogFragment;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TopBarBrowserActivity extends BaseActivity {

    /**
     * Callback for the pre-5.0 file chooser path; answered at most once, by onActivityResult or
     * cancelFileInput, then set back to null so a later request never meets a stale callback.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback for the 5.0+ path, handed over by onShowFileChooser; the same answer-once-then-null
     * rule holds, and the dialog, permission and camera flows below end by filling it or
     * cancelling it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Content Uri from FileProvider for the photo file; it is given to the camera as its output
     * target and sent back to the page on a successful capture, since the camera's result intent
     * is not read.
     */
    private Uri photoUri;
    /**
     * Absolute path of the photo file, written by createImageFile and kept in the saved instance
     * state; it is what gets broadcast to the media scanner.
     */
    private String photoFilePath;

    @BindView(R.id.close_button)
    ImageView closeButton;

    @BindView(R.id.web_view)
    WebViewSuite webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFullScreen = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_bar_browser);
        // Binding must follow setContentView; it fills closeButton and webView and throws if
        // either view id is missing from the layout.
        ButterKnife.bind(this);
        // A photo taken while the system had recreated this screen is still scanned.
        if (savedInstanceState != null) photoFilePath = savedInstanceState.getString("photoFilePath");

        // The hook is registered before startLoading below; it receives the underlying WebView to
        // give it a transparent background and the file-chooser client.
        webView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setWebChromeClient(new WebChromeClient() {
                    // For Android < 5.0; the public SDK hides this method, so it carries no @Override.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        uploadMessage = uploadMsg;
                        // This path offers no camera choice; it goes straight to the image
                        // library.
                        openImageChooserActivity();
                    }

                    // For Android 5.0+
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        uploadMessageAboveL = filePathCallback;
                        showSelectImageMethodDialog();
                        // Returning true tells the WebView that the callback will be answered
                        // later; the result flows below do so, with null in the cancel and failure
                        // cases.
                        return true;
                    }

                });
            }
        });


        // Without the extra there is nothing to show, so the screen closes at once and no page is
        // loaded.
        if (getIntent().hasExtra("workshop_campaign_url")) {
            url = getIntent().getStringExtra("workshop_campaign_url");
            webView.startLoading(url);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // goBackIfPossible returns false when the web history has no earlier page; only then does
        // Back close the screen.
        if (!webView.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 30001: image picked from the library, 30002: photo taken with the camera
        if (requestCode == 30002 || requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                // The branch follows the platform level, matching which of the two callbacks the
                // WebView used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != uploadMessageAboveL) {
                        if (requestCode == 30001) {
                            // For a library pick, parseResult turns the returned intent into the
                            // Uri array, or null when it carries none.
                            uploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        } else {
                            // The camera wrote to photoUri, set in openCamera before launch, so
                            // that Uri is returned rather than anything from the intent.
                            uploadMessageAboveL.onReceiveValue(new Uri[]{photoUri});
                        }
                        // Cleared after answering so the callback is used only once.
                        uploadMessageAboveL = null;
                    }
                } else {
                    if (null != uploadMessage) {
                        // Below 5.0 only the library chooser is reachable, so the picked Uri comes
                        // from the intent's data; a null intent gives null.
                        Uri result = intent == null ? null : intent.getData();
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            } else {
                // Any non-OK result, such as the user backing out of the picker or camera, answers
                // the pending callback with null.
                cancelFileInput();
            }
        }
        // Runs for every camera result, even a cancelled one; photoFilePath was set by
        // createImageFile, or restored in onCreate.
        if (requestCode == 30002) {
            notifyMediaScanner(photoFilePath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFilePath", photoFilePath);
    }

    @OnClick(R.id.close_button)
    void clickedCloseButton() {
        finish();
    }

    /**
     * Lets the user choose camera (item 0) or library (item 1); dismissing the dialog without a
     * choice answers the pending callback with null.
     */
    private void showSelectImageMethodDialog() {
        CameraOrLibraryDialogFragment f = CameraOrLibraryDialogFragment.newInstance(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera needs both permissions; when some are missing only one is
                        // requested here, camera first, and the permission result handlers below
                        // request the other before opening the camera.
                        if (PermissionUtils.isCameraGranted(getContext()) && PermissionUtils.isStorageGranted(getContext())) {
                            openCamera();
                        } else {
                            if (!PermissionUtils.isCameraGranted(getContext())) {
                                askForCameraPermission();
                            } else if (!PermissionUtils.isStorageGranted(getContext())) {
                                askForStoragePermission();
                            }
                        }
                        break;
                    case 1:
                        openImageChooserActivity();
                        break;
                }
            }
        });
        f.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelFileInput();
            }
        });
        f.show(getSupportFragmentManager(), "Select Photo Method Dialog");
    }

    @Override
    protected void onCameraPermissionResult(boolean isGranted) {
        if (isGranted) {
            if (PermissionUtils.isStorageGranted(getContext())) {
                openCamera();
            } else {
                askForStoragePermission();
            }
        } else {
            // A denial ends the flow: the page gets null and a simple dialog shows the
            // permission_not_granted text.
            cancelFileInput();
            DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.permission_not_granted));
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean isGranted) {
        if (isGranted) {
            if (PermissionUtils.isCameraGranted(getContext())) {
                openCamera();
            } else {
                askForCameraPermission();
            }
        } else {
            cancelFileInput();
            DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.permission_not_granted));
        }
    }

    /**
     * Launches the camera with photoUri as its output target under request code 30002, which
     * onActivityResult matches.
     */
    private void openCamera() {
        // With no camera, no activity to handle the intent, or a file that cannot be created, the
        // page's input is answered with none.
        if (Camera.getNumberOfCameras() > 0) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    cancelFileInput();
                    return;
                }
                // The authority is the package name plus ".fileprovider";
                // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                // with that authority is configured to cover the DCIM path.
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, 30002);
                return;
            }
        }
        cancelFileInput();
    }

    /**
     * Only builds the path and records it in photoFilePath; the file itself is not created here.
     * The name is the app_name string, a 14-digit year-to-second timestamp and ".jpg", in the
     * public DCIM folder, so two photos taken in the same second get the same name.
     */
    private File createImageFile() throws IOException {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageFileName = getString(R.string.app_name) + sdf.format(now) + ".jpg";
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
        photoFilePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Broadcasts the photo's file Uri so the system media scanner indexes it and it appears in
     * gallery apps.
     */
    private void notifyMediaScanner(String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens a chooser for any openable image content; the result comes back under request code
     * 30001.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.image_chooser)), 30001);
    }

    /**
     * Answers whichever callback matches the platform level with null and clears it; with nothing
     * pending it does nothing, so any failure path may call it.
     */
    private void cancelFileInput() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else {
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }
}
