/*
 * Builds relative API paths that callers append to a server base URL, as QBasicBitmapManager does
 * with its core server string. Ids and query values are concatenated exactly as given.
 */
package com.calvetra.sdk.qtracker.data;

public class EndPoint {
    public static String FLOORPLAN_IN_BUILDING(String buildingId) {
        return "/api/v1/floor-plan/all?buildingId=" + buildingId;
    }

    public static String NODES_IN_BUILDING(String buildingId) {
        return "/api/v1/node/allInBuilding?buildingId=" + buildingId;
    }

    public static String PATHS_IN_BUILDING(String buildingId) {
        return "/api/v1/path/allInBuilding?buildingId=" + buildingId;
    }

    /**
     * Yields /api/v1/file/{tenantId}/{imageId}; the single-image download, the ImageView download
     * and the icon downloads all build their URLs here.
     */
    public static String IMAGE(String tenantId, String imageId) {
        return "/api/v1/file/" + tenantId + "/" + imageId;
    }

    public static String AUTH() {
        return "/oauth/token";
    }

    public static String BUILDING() {
        return "/api/v1/building/all";
    }

    public static String CATEGORIES() {
        return "/api/v1/category/all";
    }

    public static String FLOORPLAN() {
        return "/api/v1/floor-plan/all";
    }

    public static String PROJECT() {
        return "/api/v1/project/me";
    }

    public static String ROUTE() {
        return "/api/v1/lbs/route";
    }
}
