/*
 * Serves SDK data requests by delegating to a download manager and a bitmap manager. Buildings and
 * routes pass straight through. Categories are chained: the list loads first, then every
 * category's icons, and only then does the caller get an answer. Building detail fans out three
 * independent downloads (floor plans, nodes and paths) into one QBuildingDetail and answers once
 * all three have reported.
 */
package com.calvetra.sdk.qtracker.data;

import android.graphics.Bitmap;

import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.core.model.location.QBuilding;
import com.calvetra.sdk.qtracker.core.model.location.QBuildingDetail;
import com.calvetra.sdk.qtracker.core.model.location.QFloorPlan;
import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QPath;
import com.calvetra.sdk.qtracker.core.model.location.path.QRoute;
import com.calvetra.sdk.qtracker.data.iface.QBitmapManager;
import com.calvetra.sdk.qtracker.data.iface.QDataManager;
import com.calvetra.sdk.qtracker.data.iface.QDownloadManager;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;
import com.calvetra.sdk.qtracker.data.model.request.RouteRequest;
import com.calvetra.sdk.qtracker.utils.QLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBasicDataManager implements QDataManager {
    private QDownloadManager mDownloadManager;
    private QBitmapManager mBitmapManager;

    public QBasicDataManager(QDownloadManager downloadManager, QBitmapManager bitmapManager) {
        mDownloadManager = downloadManager;
        mBitmapManager = bitmapManager;
    }

    /**
     * Icon failures never surface. Once the icons finish, onSuccess receives the same category
     * objects in the same order, each given the bitmaps found for its image id. With
     * QBasicBitmapManager, an id whose load failed has no map entry, so that category's bitmap is
     * set to null, and an empty category list is answered at once with an empty list.
     */
    @Override
    public void loadAllCategories(final QDataCallback<List<QCategory>> callback) {

        mDownloadManager.loadAllCategories(new QDataCallback<List<QCategory>>() {
            @Override
            public void onSuccess(final List<QCategory> data) {
                QLogger.d(this, "Finish download QCategory data, download images now");

                // One id per category, in category order; null or repeated image ids are passed on
                // unchanged.
                List<String> imageIds = new ArrayList<>();
                for (QCategory c : data) {
                    imageIds.add(c.getImageId());
                }

                mBitmapManager.downloadIcons(imageIds, new QBasicBitmapManager.DownloadIconsCallback() {
                    @Override
                    public void onFinish(Map<String, Bitmap> iconMap, Map<String, Bitmap> mapIconMap) {
                        QLogger.d(this, "Finish download all icons");
                        List<QCategory> categories = new ArrayList<>();
                        for (QCategory c : data) {
                            c.setBitmap(iconMap.get(c.getImageId()));
                            c.setSmallBitmap(mapIconMap.get(c.getImageId()));
                            categories.add(c);
                        }
                        callback.onSuccess(categories);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                // A failure to load the category list skips icon loading and forwards the download
                // manager's code unchanged.
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void loadAllBuildings(QDataCallback<List<QBuilding>> callback) {
        mDownloadManager.loadAllBuildings(callback);
    }

    @Override
    public void loadBuildingDetail(String buildingId, QDataCallback<QBuildingDetail> callback) {
        new DownloadBuildingDetailTask(mDownloadManager, buildingId, callback).execute();
    }

    @Override
    public void loadRoute(int fromNodeNumber, int toNodeNumber, QDataCallback<QRoute> callback) {
        // Only the two node numbers go into the request; the resulting QRoute reaches the caller's
        // callback without passing through this class.
        RouteRequest request = new RouteRequest(fromNodeNumber, toNodeNumber);
        mDownloadManager.loadRoute(request, callback);
    }

    @Override
    public QBitmapManager getBitmapManager() {
        return mBitmapManager;
    }

    /**
     * Joins three parallel downloads. Each callback sets its finish flag and error flag before
     * calling checkFinish, and result collects the lists that arrive.
     */
    private class DownloadBuildingDetailTask {
        private boolean finishDownloadFloorPlans;
        private boolean finishDownloadNodes;
        private boolean finishDownloadPaths;

        private boolean loadFloorPlanError;
        private boolean loadNodesError;
        private boolean loadPathsError;

        private QBuildingDetail result;

        private String buildingId;
        private QDataCallback<QBuildingDetail> callback;

        private QDownloadManager mDownloadManager;

        DownloadBuildingDetailTask(QDownloadManager downloadManager, String buildingId, QDataCallback<QBuildingDetail> callback) {
            this.mDownloadManager = downloadManager;
            this.buildingId = buildingId;
            this.callback = callback;

            // Created up front so each successful callback can fill in its own list independently
            // of the others.
            result = new QBuildingDetail(buildingId);

            finishDownloadFloorPlans = false;
            finishDownloadNodes = false;
            finishDownloadPaths = false;

            loadFloorPlanError = false;
            loadNodesError = false;
            loadPathsError = false;
        }

        public void execute() {
            // All three requests start without waiting for each other. They may complete in any
            // order, and checkFinish acts only after the last one.
            mDownloadManager.loadAllFloorPlansInBuilding(buildingId,
                    new QDataCallback<List<QFloorPlan>>() {
                        @Override
                        public void onSuccess(List<QFloorPlan> floorPlans) {
                            result.setFloorPlanList(floorPlans);
                            finishDownloadFloorPlans = true;
                            loadFloorPlanError = false;
                            checkFinish();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Only the floor-plan failure is logged; node and path failures set
                            // their error flag without logging.
                            QLogger.d(this, "Load floorPlans in building failed, code = " + errorCode);
                            finishDownloadFloorPlans = true;
                            loadFloorPlanError = true;
                            checkFinish();
                        }
                    });

            mDownloadManager.loadAllNodesInBuilding(buildingId,
                    new QDataCallback<List<QNode>>() {
                        @Override
                        public void onSuccess(List<QNode> nodes) {
                            result.setNodeList(nodes);
                            finishDownloadNodes = true;
                            loadNodesError = false;
                            checkFinish();
                        }

                        @Override
                        public void onError(int errorCode) {
                            finishDownloadNodes = true;
                            loadNodesError = true;
                            checkFinish();
                        }
                    });

            mDownloadManager.loadAllPathsInBuilding(buildingId,
                    new QDataCallback<List<QPath>>() {
                        @Override
                        public void onSuccess(List<QPath> data) {
                            result.setPathList(data);
                            finishDownloadPaths = true;
                            loadPathsError = false;
                            checkFinish();
                        }

                        @Override
                        public void onError(int errorCode) {
                            finishDownloadPaths = true;
                            loadPathsError = true;
                            checkFinish();
                        }
                    });
        }

        /**
         * Any single failure makes the whole load fail with NO_NETWORK_CODE, discarding the lists
         * that did arrive and the original error codes. For example, if floor plans and nodes
         * succeed but paths fail, the caller gets onError(NO_NETWORK_CODE).
         */
        private void checkFinish() {
            if (finishDownloadFloorPlans && finishDownloadNodes && finishDownloadPaths) {
                if (loadFloorPlanError || loadNodesError || loadPathsError) {
                    callback.onError(Constant.NO_NETWORK_CODE);
                } else {
                    callback.onSuccess(result);
                }
            }
        }
    }
}
