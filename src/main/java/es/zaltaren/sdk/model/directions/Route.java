/*
 * Holds a computed route: the request that produced it, its ordered points, its turn-by-turn
 * indications and its total length, and flattens it into nested lists and maps for the web map.
 * Each point is written through Point.toMap, and each indication becomes a map of its action name,
 * distance, floor change and starting step.
 */
package es.zaltaren.sdk.model.directions;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A route through a building's path graph: its points in order and the instructions to follow them. */
public final class Route {
    private final DirectionsRequest request;
    private final List<Point> points;
    private final List<Indication> indications;
    private final double distance;

    /** @param distance in metres */
    public Route(DirectionsRequest request, List<Point> points, List<Indication> indications, double distance) {
        this.request = request;
        this.points = points;
        this.indications = indications;
        this.distance = distance;
    }

    public DirectionsRequest getRequest() {
        return request;
    }

    public List<Point> getPoints() {
        return points;
    }

    public List<Indication> getIndications() {
        return indications;
    }

    public double getDistance() {
        return distance;
    }

    /** The route as the web map reads it: its points, indications and distance. */
    public Map<String, Object> toMap() {
        List<Map<String, Object>> pointMaps = new ArrayList<>();
        for (Point point : points) {
            pointMaps.add(point.toMap());
        }
        List<Map<String, Object>> indicationMaps = new ArrayList<>();
        for (Indication indication : indications) {
            Map<String, Object> map = new HashMap<>();
            // The action goes as its enum constant name, such as "TURN_LEFT", so the reader must
            // match names exactly.
            map.put("action", indication.getIndicationType().name());
            map.put("distance", indication.getDistance());
            map.put("distanceToNextLevel", indication.getDistanceToNextLevel());
            map.put("stepIdxOrigin", indication.getStepIdxOrigin());
            indicationMaps.add(map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("points", pointMaps);
        map.put("indications", indicationMaps);
        // The total stored at construction, not a sum of the indication distances.
        map.put("distance", distance);
        return map;
    }
}
