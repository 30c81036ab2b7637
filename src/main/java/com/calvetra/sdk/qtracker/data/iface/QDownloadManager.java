/*
 * Declares the download tasks behind data loading: whole lists of categories and buildings, plus
 * floor plans, nodes and paths scoped to one building. Each task returns void and reports through
 * a QDataCallback, either with the loaded core model list or with an int error code.
 */
package com.calvetra.sdk.qtracker.data.iface;

import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.core.model.location.QBuilding;
import com.calvetra.sdk.qtracker.core.model.location.QFloorPlan;
import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QPath;
import com.calvetra.sdk.qtracker.core.model.location.path.QRoute;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;
import com.calvetra.sdk.qtracker.data.model.request.RouteRequest;

import java.util.List;

/**
 *  interface contains all methods to run download tasks
 */
public interface QDownloadManager {
    void loadAllCategories(final QDataCallback<List<QCategory>> callback);

    void loadAllBuildings(final QDataCallback<List<QBuilding>> callback);

    /**
     * Building-scoped loads take the building id as their only input besides the callback.
     */
    void loadAllFloorPlansInBuilding(String buildingId, final QDataCallback<List<QFloorPlan>> callback);

    void loadAllNodesInBuilding(String buildingId, final QDataCallback<List<QNode>> callback);

    void loadAllPathsInBuilding(String buildingId, final QDataCallback<List<QPath>> callback);

    /**
     * A RouteRequest object is used here, where QDataManager takes two node numbers.
     */
    void loadRoute(RouteRequest request, final QDataCallback<QRoute> callback);
}
