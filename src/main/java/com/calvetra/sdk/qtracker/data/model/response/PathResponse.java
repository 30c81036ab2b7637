/*
 * Holds one path record parsed from server JSON by Gson, with the @SerializedName keys mapping
 * JSON fields onto the Java fields. The nested PathInfoResponse carries the path's id, project id,
 * type name and two end nodes. The distance value sits beside it at the outer level.
 */
package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

public class PathResponse {

    /** FIELDS **/
    @SerializedName("path")
    private PathInfoResponse path;

    /**
     * Stored as a double, unlike the float coordinates in NodeResponse; when the JSON omits this
     * field it stays 0.0.
     */
    @SerializedName("distance")
    private double distance;

    /** GETTERS & SETTERS **/
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public PathInfoResponse getPath() {
        return path;
    }

    public void setPath(PathInfoResponse path) {
        this.path = path;
    }

    /** CLASS **/
    public class PathInfoResponse {

        /** FIELDS **/
        @SerializedName("id")
        private String id;

        @SerializedName("projectId")
        private String projectId;

        /**
         * The JSON key "type" is stored as pathTypeName, so the getter and setter names differ
         * from the name sent by the server.
         */
        @SerializedName("type")
        private String pathTypeName;

        /**
         * Both ends are SimpleNodeResponse objects rather than NodeResponse ones, and either stays
         * null when the JSON leaves it out.
         */
        @SerializedName("source")
        private SimpleNodeResponse source;

        @SerializedName("destination")
        private SimpleNodeResponse destination;

        /** GETTERS & SETTERS **/
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getPathTypeName() {
            return pathTypeName;
        }

        public void setPathTypeName(String pathTypeName) {
            this.pathTypeName = pathTypeName;
        }

        public SimpleNodeResponse getSource() {
            return source;
        }

        public void setSource(SimpleNodeResponse source) {
            this.source = source;
        }

        public SimpleNodeResponse getDestination() {
            return destination;
        }

        public void setDestination(SimpleNodeResponse destination) {
            this.destination = destination;
        }

    }

}
