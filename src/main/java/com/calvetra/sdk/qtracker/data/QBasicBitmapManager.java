/*
 * Downloads category icons and single images with Glide from the core server's file endpoint.
 * downloadAsBitmap and downloadInto each issue one request. downloadIcons hands a list of ids to a
 * fresh DownloadIconTask, which requests every id twice (once at the icon size, once at the map
 * icon size) and counts completed loads, whether successful or failed, in two counters. When both
 * counters reach the list size, the task reports its two id-to-bitmap maps to the callback.
 */
package com.calvetra.sdk.qtracker.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvetra.sdk.qtracker.data.iface.QBitmapManager;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;
import com.calvetra.sdk.qtracker.utils.QLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBasicBitmapManager implements QBitmapManager {
    private Context mContext;

    private String mCoreServer;
    private int mIconSize;
    private int mMapIconSize;
    private String mTenantId;

    /**
     * The two sizes are pixel dimensions passed to Glide's SimpleTarget for the icon and map icon
     * variants; tenantId fills the tenant segment of EndPoint.IMAGE.
     */
    public QBasicBitmapManager(Context context, String coreServer, String tenantId, int iconSize, int mapIconSize) {
        mContext = context;
        mCoreServer = coreServer;
        mIconSize = iconSize;
        mMapIconSize = mapIconSize;
        mTenantId = tenantId;
    }

    @Override
    public void downloadIcons(List<String> imageIdsToDownload, DownloadIconsCallback callback) {
        // A new task per call gives each id list its own maps and counters, so overlapping calls
        // do not mix their results.
        new DownloadIconTask(
                mContext,
                mCoreServer,
                mTenantId,
                mIconSize,
                mMapIconSize,
                imageIdsToDownload,
                callback).execute();
    }

    @Override
    public void downloadAsBitmap(String imageId, final QDataCallback<Bitmap> callback) {
        QLogger.d(this, "download imageId=[%s]", imageId);

        final String imageUrl = mCoreServer + EndPoint.IMAGE(mTenantId, imageId);
        // The application context keeps the request from being tied to the lifecycle of whichever
        // Activity context was passed in.
        Glide.with(mContext.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        QLogger.d(this, "download image success");
                        callback.onSuccess(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Every failure is reported as NO_NETWORK_CODE, whatever its cause, and
                        // the caller's onError runs before Glide's default failure handling.
                        QLogger.d(this, "onLoadFailed, url = " + imageUrl);
                        callback.onError(Constant.NO_NETWORK_CODE);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    @Override
    public void downloadInto(ImageView imageView, String imageId, int placeholderResId) {
        QLogger.d(this, "download image " + imageId + " into imageView");

        final String imageUrl = mCoreServer + EndPoint.IMAGE(mTenantId, imageId);
        // Fire-and-forget: Glide shows placeholderResId while loading, then replaces it with the
        // image, and no result reaches the caller.
        Glide.with(mContext.getApplicationContext())
                .load(imageUrl)
                .placeholder(placeholderResId)
                .into(imageView);
    }

    /**
     * Holds its own copies of the outer settings, plus the result maps and finish counters that
     * every Glide target it creates updates. execute resets these before starting any load.
     */
    private class DownloadIconTask {
        private List<String> imageIdsToDownload;
        private Context mContext;
        private String mCoreServer;
        private String mTenantId;

        private int mIconSize;
        private int mMapIconSize;

        private Map<String, Bitmap> mIconMap;
        private Map<String, Bitmap> mMapIconMap;

        private int iconFinishCount = 0;
        private int mapIconFinishCount = 0;

        private DownloadIconsCallback callback;

        DownloadIconTask(Context context,
                         String coreServer,
                         String tenantId,
                         int iconSize,
                         int mapIconSize,
                         List<String> imageIdsToDownload,
                         DownloadIconsCallback callback) {
            this.mContext = context;
            this.mCoreServer = coreServer;
            this.mTenantId = tenantId;
            this.mIconSize = iconSize;
            this.mMapIconSize = mapIconSize;
            this.imageIdsToDownload = imageIdsToDownload;
            this.callback = callback;

            mIconMap = new HashMap<>();
            mMapIconMap = new HashMap<>();
        }

        public void execute() {
            // Resetting here lets a task be executed again without carrying over earlier results.
            mIconMap.clear();
            mMapIconMap.clear();
            iconFinishCount = 0;
            mapIconFinishCount = 0;

            // An empty list finishes at once with two new empty maps, because no Glide callback
            // would ever call checkFinish.
            if (imageIdsToDownload.size() == 0) {
                callback.onFinish(new HashMap<String, Bitmap>(), new HashMap<String, Bitmap>());
                return;
            }

            for (final String id : imageIdsToDownload) {
                final String imageUrl = mCoreServer + EndPoint.IMAGE(mTenantId, id);
                QLogger.d(this, String.format("Going to download image with url %s", imageUrl));
                // Requests the bitmap at mIconSize by mIconSize.
                Glide.with(mContext.getApplicationContext())
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(mIconSize, mIconSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                QLogger.d(this, "onLoadFailed, url = " + imageUrl);
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load counts as finished too, leaving no entry for its id.
                                iconFinishCount++;
                                checkFinish();
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                mIconMap.put(id, bitmap);
                                // Counters count finished loads, not distinct ids; duplicate ids
                                // add two but leave one map entry.
                                iconFinishCount++;
                                checkFinish();
                            }
                        });

                // The same URL is fetched a second time at the map icon size; its result goes to
                // the separate map-icon map and counter.
                Glide.with(mContext.getApplicationContext())
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(mMapIconSize, mMapIconSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                QLogger.d(this, "onLoadFailed, url = " + imageUrl);
                                super.onLoadFailed(e, errorDrawable);
                                mapIconFinishCount++;
                                checkFinish();
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                mMapIconMap.put(id, bitmap);
                                mapIconFinishCount++;
                                checkFinish();
                            }
                        });
            }
        }

        /**
         * Compares with >= against the list size, so with three ids the callback fires only when
         * both counters reach three, that is, after all six loads have succeeded or failed. Until
         * then it logs successes over finished loads for each size.
         */
        private void checkFinish() {
            if (iconFinishCount >= imageIdsToDownload.size() &&
                    mapIconFinishCount >= imageIdsToDownload.size()) {
                QLogger.d(this, "Download finished.");
                callback.onFinish(mIconMap, mMapIconMap);
            } else {
                QLogger.d(this, "NOR Icon Status=[%d/%d]", mIconMap.size(), iconFinishCount);
                QLogger.d(this, "MAP Icon Status=[%d/%d]", mMapIconMap.size(), mapIconFinishCount);
                QLogger.d(this, "================= DIVIDER ================");
            }
        }
    }

    public interface DownloadIconsCallback {
        /**
         * iconMap and mapIconMap map each image id to its bitmap and hold entries only for loads
         * that succeeded.
         */
        void onFinish(Map<String, Bitmap> iconMap, Map<String, Bitmap> mapIconMap);
    }
}
