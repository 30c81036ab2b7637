/*
 * Declares the loading calls that callers use for categories, buildings, building detail, routes
 * and images. Each load returns void and hands its result to a QDataCallback, through either
 * onSuccess with the value or onError with an int code.
 */
package com.calvetra.sdk.qtracker.data.iface;

import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.core.model.location.QBuilding;
import com.calvetra.sdk.qtracker.core.model.location.QBuildingDetail;
import com.calvetra.sdk.qtracker.core.model.location.path.QRoute;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;

import java.util.List;

/**
 * interface of data manager that contains all methods to call in order to obtain data
 */
public interface QDataManager {

    void loadAllCategories(final QDataCallback<List<QCategory>> callback);

    void loadAllBuildings(final QDataCallback<List<QBuilding>> callback);

    void loadBuildingDetail(String id, final QDataCallback<QBuildingDetail> callback);

    /**
     * The route ends are given as two node numbers, not as node ids or a request object.
     */
    void loadRoute(int fromNodeNumber, int toNodeNumber, final QDataCallback<QRoute> callback);

    QBitmapManager getBitmapManager();
}
