/*
 * Turns a server RouteResponse into a QRoute that holds the converted paths in response order plus
 * per-floor-plan segments derived on the client. convert walks the paths once. It opens a segment
 * the first time a floor plan appears as a source or destination, files each path under its
 * source's floor, and marks where the route leaves a floor or reaches the target node. A second
 * pass orders the segments by first appearance and fills in missing end nodes. Any
 * NullPointerException during conversion yields null instead of a route.
 */
package com.calvetra.sdk.qtracker.core.model.location.path;

import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.data.model.response.PathResponse;
import com.calvetra.sdk.qtracker.data.model.response.RouteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRoute {
    private QRouteResult result;
    private List<QPath> paths;

    private int fromNodeNumber;
    private int toNodeNumber;

    //self defined list , not from server
    private List<QPathSegment> pathSegments;

    /**
     * Copied from the response's own total, not summed from the paths or segments.
     */
    private double totalDistance = 0;

    public QRoute(int fromNodeNumber, int toNodeNumber) {
        paths = new ArrayList<>();
        pathSegments = new ArrayList<>();
        this.fromNodeNumber = fromNodeNumber;
        this.toNodeNumber = toNodeNumber;
    }

    public int getFromNodeNumber() {
        return fromNodeNumber;
    }

    public int getToNodeNumber() {
        return toNodeNumber;
    }

    public QRouteResult getResult() {
        return result;
    }

    public void setResult(QRouteResult result) {
        this.result = result;
    }

    public List<QPath> getPaths() {
        return paths;
    }

    public void setPaths(List<QPath> paths) {
        this.paths = paths;
    }

    public List<QPathSegment> getPathSegments() {
        return pathSegments;
    }

    public void setPathSegments(List<QPathSegment> pathSegments) {
        this.pathSegments = pathSegments;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Worked example, with D as toNode: paths A→B on f1, B→C from f1 to f2, C→D on f2. Path 1
     * opens segment 0 on f1, starting at A. Path 2 is filed under f1, whose end becomes B because
     * the floors differ, and it opens segment 1 on f2, starting at C. Path 3 sets segment 1's end
     * to D. Result: segment 0 runs A to B with two paths, and segment 1 runs C to D with one path.
     */
    public static QRoute convert(int fromNode, int toNode, RouteResponse response) {
        try {
            QRoute qRoute = new QRoute(fromNode, toNode);

            // EXIST depends only on the raw response list, so a response whose paths all fail
            // QPath.convert still reports EXIST with no paths.
            if (response.getPaths().size() > 0) {
                qRoute.setResult(QRouteResult.EXIST);
            } else {
                qRoute.setResult(QRouteResult.NOT_FOUND);
            }
            qRoute.getPaths().clear();
            qRoute.getPathSegments().clear();

            List<String> floorPlans = new ArrayList<>();
            Map<String, QPathSegment> segments = new HashMap<>();

            int segmentIndex = 0;

            for (PathResponse r : response.getPaths()) {
                // one source, one destination
                QPath path = QPath.convert(r);
                if(path == null) continue;

                qRoute.getPaths().add(path);

                QNode source = path.getSourceNode();
                QNode destination = path.getDestinationNode();

                //看到新顯示的floorplan,就從同一個node開始seg
                String floorPlanId = source.getFloorPlanId();
                // Segments are keyed by floor plan id, so a route that returns to a floor it left
                // adds to that floor's existing segment, which keeps its first index.
                if (!floorPlans.contains(floorPlanId)) {
                    //if this floor plan is not in , means it's a new one
                    floorPlans.add(floorPlanId);
                    QPathSegment s = new QPathSegment(segmentIndex, floorPlanId);
                    s.setStartNode(source);
                    segments.put(floorPlanId, s);
                    segmentIndex++;
                }

                QPathSegment segment = segments.get(floorPlanId);

                if (segment != null) {
                    // A path that crosses floors counts toward the source floor's segment, and its
                    // source becomes that segment's end. A null source floor plan id throws here,
                    // and the whole route becomes null.
                    if (!source.getFloorPlanId().equals(destination.getFloorPlanId())) {
                        segment.setEndNode(source);
                    }

                    if (destination.getNodeNumber() == toNode) {
                        segment.setEndNode(destination);
                    }

                    segment.addpath(path);
                    segments.put(floorPlanId, segment);
                }

                //看到新顯示的floorplan,就從同一個node開始seg
                String destinationFloorPlanId = destination.getFloorPlanId();
                if (!floorPlans.contains(destinationFloorPlanId)) {
                    floorPlans.add(destinationFloorPlanId);
                    QPathSegment s = new QPathSegment(segmentIndex, destinationFloorPlanId);
                    //the new floor plan's segment starts at the destination node
                    s.setStartNode(destination);

                    segments.put(destinationFloorPlanId, s);
                    segmentIndex++;
                }
            }

            for(String floorPlanId : floorPlans) {
                QPathSegment segment = segments.get(floorPlanId);

                if(segment != null) {
                    // A segment whose end was never set, such as one for a floor reached only by
                    // the route's final path, ends where it starts.
                    if(segment.getStartNode() != null && segment.getEndNode() == null) {
                        segment.setEndNode(segment.getStartNode());
                    }

                    segments.put(floorPlanId, segment);
                    qRoute.getPathSegments().add(segment);
                }
            }

            qRoute.setTotalDistance(response.getTotalDistance());

            return qRoute;

        } catch (NullPointerException npe) {
            return null;
        }
    }
}
