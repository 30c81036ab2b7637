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
     * Loads the image with imageId into imageView, showing the placeholder resource until the download
     * completes.
     */
    void downloadInto(ImageView imageView, String imageId, int placeholderResId);

    void downloadAsBitmap(String imageId, final QDataCallback<Bitmap> callback);

    /**
     * Downloads every id in imageIds and reports through the manager's own callback type.
     */
    void downloadIcons(List<String> imageIds, final QBasicBitmapManager.DownloadIconsCallback callback);
}
