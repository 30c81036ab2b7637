/*
 * Adapts the raw QService calls into domain results for callers. Each load method reads the
 * current token string from the QToken, passes it with the request to the service, and on success
 * converts the response objects with the matching model type's static convert before handing them
 * to the caller's QDataCallback. Both kinds of failure arrive through the one onError channel. A
 * data error forwards its HTTP status unchanged, while a network error is reported as
 * Constant.NO_NETWORK_CODE, so callers compare the code against that constant to tell connectivity
 * trouble from a rejected request. The class holds no state beyond the two collaborators given to
 * the constructor.
 */
package com.calvetra.sdk.qtracker.data;

import com.calvetra.sdk.qtracker.core.iface.QToken;
import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.core.model.location.QBuilding;
import com.calvetra.sdk.qtracker.core.model.location.QFloorPlan;
import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QPath;
import com.calvetra.sdk.qtracker.core.model.location.path.QRoute;
import com.calvetra.sdk.qtracker.data.iface.QDownloadManager;
import com.calvetra.sdk.qtracker.data.iface.QService;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;
import com.calvetra.sdk.qtracker.data.listener.QServiceCallback;
import com.calvetra.sdk.qtracker.data.model.request.RouteRequest;
import com.calvetra.sdk.qtracker.data.model.response.BuildingResponse;
import com.calvetra.sdk.qtracker.data.model.response.CategoryResponse;
import com.calvetra.sdk.qtracker.data.model.response.FloorPlanResponse;
import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;
import com.calvetra.sdk.qtracker.data.model.response.PathResponse;
import com.calvetra.sdk.qtracker.data.model.response.RouteResponse;
import com.calvetra.sdk.qtracker.utils.QLogger;

import java.util.List;

public class QBasicDownloadManager implements QDownloadManager {

    /**
     * Does the actual HTTP work; every load method delegates to it and only reshapes its
     * callbacks.
     */
    private QService mService;
    /**
     * The token string is read through token() at each call rather than stored here, so each
     * request sends whatever this QToken returns at that moment.
     */
    private QToken mToken;

    public QBasicDownloadManager(QService service, QToken token) {
        mService = service;
        mToken = token;
    }


    @Override
    public void loadAllCategories(final QDataCallback<List<QCategory>> callback) {
        QLogger.d(this, "Load all categories");
        // The anonymous QServiceCallback bridges the service's three-way result into the two-way
        // QDataCallback; the HTTP status passed to onSuccess is ignored.
        mService.getCategories(mToken.token(), new QServiceCallback<List<CategoryResponse>>() {
            @Override
            public void onSuccess(List<CategoryResponse> data, int status) {
                QLogger.d(this, "Load all categories, success");
                // Conversion runs on whatever thread the service delivers on, before the caller is
                // notified, so the caller only ever receives model objects.
                List<QCategory> categories = QCategory.convert(data);
                callback.onSuccess(categories);
            }

            @Override
            public void onDataError(int statusCode) {
                // Client-side statuses pass straight through, so a 401 from the server reaches the
                // caller as onError(401).
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                // With QVolleyService this branch also covers responses of 500 and above and
                // requests with no response at all, so a 503 reaches the caller as
                // NO_NETWORK_CODE, not 503.
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }

    @Override
    public void loadAllBuildings(final QDataCallback<List<QBuilding>> callback) {
        QLogger.d(this, "Load All Buildings");
        mService.getBuildings(mToken.token(), new QServiceCallback<List<BuildingResponse>>() {
            @Override
            public void onSuccess(List<BuildingResponse> data, int status) {
                QLogger.d(this, "Load All Buildings success");
                List<QBuilding> buildings = QBuilding.convert(data);
                callback.onSuccess(buildings);
            }

            @Override
            public void onDataError(int statusCode) {
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }



    @Override
    public void loadAllFloorPlansInBuilding(String buildingId, final QDataCallback<List<QFloorPlan>> callback) {
        QLogger.d(this, "Load All FloorPlans in building " + buildingId);
        // The building id is passed unchanged to the service, which places it in the request URL.
        mService.getFloorPlansInBuilding(mToken.token(), buildingId, new QServiceCallback<List<FloorPlanResponse>>() {
            @Override
            public void onSuccess(List<FloorPlanResponse> data, int status) {
                QLogger.d(this, "Load all floorPlans in building success");
                List<QFloorPlan> floorPlans = QFloorPlan.convert(data);
                callback.onSuccess(floorPlans);
            }

            @Override
            public void onDataError(int statusCode) {
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }

    @Override
    public void loadAllNodesInBuilding(String buildingId, final QDataCallback<List<QNode>> callback) {
        QLogger.d(this, "Load All Nodes In Building" + buildingId);
        mService.getNodesInBuilding(mToken.token(), buildingId, new QServiceCallback<List<NodeResponse>>() {
            @Override
            public void onSuccess(List<NodeResponse> data, int status) {
                // The list is converted without a success log line, unlike categories, buildings
                // and floor plans.
                List<QNode> nodes = QNode.convert(data);
                callback.onSuccess(nodes);
            }

            @Override
            public void onDataError(int statusCode) {
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }

    @Override
    public void loadAllPathsInBuilding(String buildingId, final QDataCallback<List<QPath>> callback) {
        QLogger.d(this, "Load All Paths In Building" + buildingId);

        // Same token-plus-building-id pattern as the node and floor-plan loads; only the endpoint
        // and the converter differ.
        mService.getPathsInBuilding(mToken.token(), buildingId, new QServiceCallback<List<PathResponse>>() {
            @Override
            public void onSuccess(List<PathResponse> data, int status) {
                List<QPath> paths = QPath.convert(data);
                callback.onSuccess(paths);
            }

            @Override
            public void onDataError(int statusCode) {
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }

    @Override
    public void loadRoute(final RouteRequest routeRequest, final QDataCallback<QRoute> callback) {
        QLogger.d(this, "Load route, from = %d, to = %d", routeRequest.getFromNode(), routeRequest.getToNode());
        mService.getRoute(mToken.token(), routeRequest, new QServiceCallback<RouteResponse>() {
            @Override
            public void onSuccess(RouteResponse data, int status) {
                // The route endpoints come from the request captured by this closure, not from the
                // response, so QRoute.convert pairs the returned data with the nodes the caller
                // asked for.
                QRoute route = QRoute.convert(routeRequest.getFromNode(), routeRequest.getToNode(), data);
                callback.onSuccess(route);
            }

            @Override
            public void onDataError(int statusCode) {
                callback.onError(statusCode);
            }

            @Override
            public void onNetworkError() {
                // Routing failures use the same mapping as the list loads: statuses below 500 are
                // forwarded, everything else becomes NO_NETWORK_CODE.
                callback.onError(Constant.NO_NETWORK_CODE);
            }
        });
    }
}
