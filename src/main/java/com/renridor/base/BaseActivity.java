package com.renridor.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.renridor.CEHLApplication;
import com.renridor.CEHLContextWrapper;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Common base of every screen: applies the chosen locale, owns the Rx subscriptions of the screen
 * and asks for the camera and storage permissions.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Answers with these request codes are routed to the two callbacks below, so subclasses asking
     * for other permissions need other codes.
     */
    private static final int PERMISSION_CODE_CAMERA = 2001;
    private static final int PERMISSION_CODE_STORAGE = 2002;

    /**
     * Screens that need the status bar set this to false before super.onCreate.
     */
    protected boolean isFullScreen = true;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale has to be in the base context before any resources are read, which is why it
        // is applied here rather than in onCreate.
        super.attachBaseContext(CEHLContextWrapper.wrap(newBase, PreferenceUtils.getCurrentLocaleObject(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set before super.onCreate, so the window is fullscreen before any
        // content is laid out.
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // ProgressDialogSingleton.show(String) opens over the screen that was registered last.
        ProgressDialogSingleton.instance().setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needed again on resume: after returning from another screen, this one must become the
        // dialog's target again.
        ProgressDialogSingleton.instance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending results from reaching the views of a destroyed screen. clear, unlike
        // dispose, leaves the container usable for later adds.
        compositeDisposable.clear();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public void addToCompositeDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Ends the member session on this device. The server side logout is the caller's.
     */
    public void logout() {
        // The saved QR code is cleared along with the login flag, so a later session does not show
        // this member's code.
        PreferenceUtils.updateLoggedIn(this, false);
        PreferenceUtils.saveLatestQRCode(this, "");
        CEHLApplication.memberProfile = null;
    }

    protected void askForCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE_CAMERA);
    }

    protected void askForStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
    }

    /**
     * Answer to askForCameraPermission; screens that ask override it.
     */
    protected void onCameraPermissionResult(boolean isGranted) {
    }

    /**
     * Answer to askForStoragePermission; screens that ask override it.
     */
    protected void onStoragePermissionResult(boolean isGranted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, as each request asks for a single permission. An empty
        // result, as when the request is interrupted, counts as denied.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERMISSION_CODE_CAMERA) {
            onCameraPermissionResult(isGranted);
        } else if (requestCode == PERMISSION_CODE_STORAGE) {
            onStoragePermissionResult(isGranted);
        }
    }
}
