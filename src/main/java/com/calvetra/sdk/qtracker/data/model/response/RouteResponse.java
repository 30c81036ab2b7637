package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Route calculated by the server: the path edges in travel order and the total distance.
 */
public class RouteResponse {

    /** FIELDS **/
    @SerializedName("paths")
    private List<PathResponse> paths = new ArrayList<>();
    /** path edges from the source node to the destination node, empty if no route */

    @SerializedName("totalDistance")
    private double totalDistance;
    /** distance of the whole route */

    /** GETTERS & SETTERS **/
    public List<PathResponse> getPaths() {
        // An empty list means no route; a JSON null replaces the default list and makes this null.
        return paths;
    }

    public void setPaths(List<PathResponse> paths) {
        this.paths = paths;
    }

    /**
     * Primitive, so a missing value reads as 0.
     */
    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }
}
