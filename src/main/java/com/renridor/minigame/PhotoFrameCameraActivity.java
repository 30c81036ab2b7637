/*
 * Waits on two independent sources: a Glide load of the frame, and the camera's result decoded
 * into a bitmap. Each one stores its bitmap and calls showAndSaveWhenReady, which combines them
 * only after both have arrived, and only once. The camera writes into one fixed cache file that
 * openCamera exposes through a FileProvider and onActivityResult reads back. A failed frame load,
 * a missing camera app, a cancelled shot or an unreadable file all close the screen. Saving below
 * Android 10 may first need the storage permission and then resumes through
 * onStoragePermissionResult.
 */
package com.renridor.minigame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.cameraview.CameraUtils;
import com.renridor.R;
import com.renridor.base.BaseActivity;
import com.renridor.utils.PermissionUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opened by framecamera:// links. Takes a photo with the system camera, lays the frame image from
 * the "photo_frame_url" extra over it, shows the result and saves it to the gallery.
 */
public class PhotoFrameCameraActivity extends BaseActivity {

    /**
     * Identifies this activity's camera request in onActivityResult; any other result is passed
     * over.
     */
    private static final int REQUEST_TAKE_PHOTO = 30003;

    private ImageView imageView;
    private Bitmap frame;
    private Bitmap photo;
    private Bitmap framedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        // The frame loads while the camera is open.
        Glide.with(this).load(getIntent().getStringExtra("photo_frame_url")).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Either callback may arrive first; whichever comes second triggers the combining.
                frame = resource;
                showAndSaveWhenReady();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Closes the screen even if a photo has already been taken, since there is nothing
                // to combine it with.
                Toast.makeText(PhotoFrameCameraActivity.this, R.string.dialog_no_network, Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // After a recreation the camera has already been opened once.
        if (savedInstanceState == null) {
            if (PermissionUtils.isCameraGranted(this)) {
                openCamera();
            } else {
                askForCameraPermission();
            }
        }
    }

    @Override
    protected void onCameraPermissionResult(boolean isGranted) {
        if (isGranted) {
            openCamera();
        } else {
            Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean isGranted) {
        if (isGranted) {
            saveToGallery();
        } else {
            Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One fixed file in the cache, so a recreated activity still finds the photo.
     */
    private File photoFile() {
        // Each shot overwrites the previous photo. mkdirs is harmless when the folder already
        // exists.
        File dir = new File(getCacheDir(), "photo_frame");
        dir.mkdirs();
        return new File(dir, "photo.jpg");
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can take pictures the screen closes without a message.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the picture through the content Uri, since it has no direct
        // access to this app's cache.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // A cancelled or failed shot closes the screen.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        byte[] bytes;
        try {
            File file = photoFile();
            // Reads the whole file into memory; its length is cast to int for the array size.
            bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            finish();
            return;
        }
        // Decoded off the UI thread with the EXIF orientation applied.
        CameraUtils.decodeBitmap(bytes, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                photo = bitmap;
                showAndSaveWhenReady();
            }
        });
    }

    private void showAndSaveWhenReady() {
        // Runs from both the frame and the photo callbacks. Once framedPhoto is set, later calls
        // return, so the gallery gets one copy.
        if (photo == null || frame == null || framedPhoto != null) {
            return;
        }
        framedPhoto = addFrame(photo, frame);
        imageView.setImageBitmap(framedPhoto);
        saveToGallery();
    }

    /**
     * The result has the frame's size: the photo is scaled to cover it, centred, and the frame is
     * drawn on top.
     */
    private static Bitmap addFrame(Bitmap photo, Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Math.max makes the photo cover the whole frame. For a 1000x1000 frame and a 2000x1500
        // photo, the scales are 0.5 and about 0.667, so 0.667 is used. The photo becomes about
        // 1333x1000 and is shifted about -167 in x and 0 in y, cropping its left and right edges.
        float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - photo.getWidth() * scale) / 2, (height - photo.getHeight() * scale) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(photo, matrix, paint);
        // The frame is drawn last at the origin, so its opaque parts cover the photo and its
        // transparent parts let the photo show through.
        canvas.drawBitmap(frame, 0, 0, paint);
        return result;
    }

    private void saveToGallery() {
        // From Android 10 the media store takes the app's own images without the storage
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionUtils.isStorageGranted(this)) {
            // Once the user answers, onStoragePermissionResult calls this method again when the
            // permission is granted.
            askForStoragePermission();
            return;
        }
        // insertImage returns the new item's URI as a string, or null if the insert fails. The
        // title adds the current milliseconds to the app name, so successive saves get different
        // titles.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), framedPhoto,
                getString(R.string.app_name) + System.currentTimeMillis(), null);
        Toast.makeText(this, url != null ? R.string.photo_frame_saved : R.string.photo_frame_save_failed,
                Toast.LENGTH_LONG).show();
    }
}
