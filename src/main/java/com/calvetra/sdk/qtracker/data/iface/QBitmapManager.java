package com.calvetra.sdk.qtracker.data.iface;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calvetra.sdk.qtracker.data.QBasicBitmapManager;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;

import java.util.List;

/**
 * interface of basic bitmap manager
 */
public interface QBitmapManager {

    /**
     * Loads the image at url into v, showing the placeholder resource until the download
     * completes.
     */
    void downloadInto(ImageView v, String url, int placeholderResId);

    void downloadAsBitmap(String url, final QDataCallback<Bitmap> callback);

    /**
     * Downloads every url in iconUrls and reports through the manager's own callback type.
     */
    void downloadIcons(List<String> iconUrls, final QBasicBitmapManager.DownloadIconsCallback callback);
}
