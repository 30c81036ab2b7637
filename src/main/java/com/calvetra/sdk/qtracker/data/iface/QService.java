/*
 * Declares the raw server calls. Each call reports through a QServiceCallback, whose onSuccess
 * gives the result together with an int status, while onNetworkError and onDataError(code) report
 * the two kinds of failure apart. Results are response models rather than the core models that
 * QDownloadManager hands back. Every data call takes a token as its first argument.
 */
package com.calvetra.sdk.qtracker.data.iface;

import com.calvetra.sdk.qtracker.data.listener.QServiceCallback;
import com.calvetra.sdk.qtracker.data.model.request.RouteRequest;
import com.calvetra.sdk.qtracker.data.model.response.BuildingResponse;
import com.calvetra.sdk.qtracker.data.model.response.CategoryResponse;
import com.calvetra.sdk.qtracker.data.model.response.FloorPlanResponse;
import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;
import com.calvetra.sdk.qtracker.data.model.response.PathResponse;
import com.calvetra.sdk.qtracker.data.model.response.ProjectInfoResponse;
import com.calvetra.sdk.qtracker.data.model.response.RouteResponse;
import com.calvetra.sdk.qtracker.data.model.response.TokenResponse;

import java.util.List;

/**
 * interface contains all methods to call in order to obtain data from server
 */
public interface QService {
    /**
     * Takes eToken instead of the token argument that the data calls below use.
     */
    void getProjectInfo(String eToken, QServiceCallback<ProjectInfoResponse> callback);

    /**
     * Needs no token; appName and deviceId are its only inputs besides the callback.
     */
    void obtainToken(String appName, String deviceId, QServiceCallback<TokenResponse> callback);

    void getCategories(String token, QServiceCallback<List<CategoryResponse>> callback);

    void getBuildings(String token, QServiceCallback<List<BuildingResponse>> callback);

    /**
     * Building-scoped calls take the token first and the building id second.
     */
    void getFloorPlansInBuilding(String token, String buildingId, QServiceCallback<List<FloorPlanResponse>> callback);

    void getNodesInBuilding(String token, String buildingId, QServiceCallback<List<NodeResponse>> callback);

    void getPathsInBuilding(String token, String buildingId, QServiceCallback<List<PathResponse>> callback);

    void getRoute(String token, RouteRequest request, QServiceCallback<RouteResponse> callback);
}
