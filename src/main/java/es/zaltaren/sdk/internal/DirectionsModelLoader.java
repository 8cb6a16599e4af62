/*
 * Answers directions requests inside one building. It fetches the building list, lets
 * IdentifierMatchHandler handle the origin's building, and then routes over that building's path
 * graph. Routing snaps the origin and destination to their nearest graph nodes, runs Dijkstra over
 * the edges the accessibility mode allows, adds up the length, and turns the path into turn and
 * floor-change indications.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsManager;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONException;

/**
 * The SDK's DirectionsManager: finds the origin's building, fetches its path graph and routes along
 * it, by the shortest walk between the graph's nodes nearest to the origin and the destination.
 */
public final class DirectionsModelLoader implements DirectionsManager {
    /** A change of heading above this many degrees is a turn. */
    private static final double TURN_DEGREES = 30;

    public final ServiceClient client;
    /** The building and path graph of the last request. */
    public Building building;
    public TextValue matchingPoi;

    public DirectionsModelLoader(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void requestDirections(DirectionsRequest request, Handler<Route> handler) {
        NetworkSettings settings = new NetworkSettings();
        // The same NetworkSettings object is handed on with the origin's building identifier, this
        // loader and the caller's handler, so the following steps reuse it.
        client.fetchBuildings(settings, new IdentifierMatchHandler(this,
                request.getFrom().getBuildingIdentifier(), settings, true, request, handler));
    }

    /** Routes to the POI that the request names, in the building whose path graph is given. */
    public void calculateRouteToPoi(DirectionsRequest request, Handler callback, Building building, TextValue pathGraph) {
        client.fetchBuildingIndoorPois(building.getIdentifier(), null, new NetworkSettings(), new Handler<Collection<Poi>>() {
            @Override
            public void onSuccess(Collection<Poi> pois) {
                // The first POI whose identifier matches is used, and the request is rebuilt with
                // that POI's position as its destination.
                for (Poi poi : pois) {
                    if (poi.getIdentifier().equals(request.getPoiToIdentifier())) {
                        calculateRoute(new DirectionsRequest.Builder(request).to(poi.getPosition()).build(),
                                callback, building, pathGraph, poi);
                        return;
                    }
                }
                // A building without that POI gets a GENERIC error naming the missing identifier.
                notifyFailure(callback, ErrorFactory.create(ErrorFactory.GENERIC,
                        "No route: the building has no POI " + request.getPoiToIdentifier()));
            }

            @Override
            public void onFailure(Error error) {
                notifyFailure(callback, DirectionsErrorMapper.map(error));
            }
        });
    }

    /**
     * Routes from the request's origin to its destination point.
     *
     * @param destinationPoi the POI routed to, or null for a point
     */
    public void calculateRoute(DirectionsRequest request, Handler callback, Building building, TextValue pathGraph,
                               Poi destinationPoi) {
        PathGraph graph;
        try {
            // The graph text is parsed on every request, and a malformed graph is reported through
            // DirectionsErrorMapper.
            graph = PathGraph.parse(building.getIdentifier(), pathGraph.value);
        } catch (JSONException e) {
            notifyFailure(callback, DirectionsErrorMapper.map(ErrorFactory.create(e)));
            return;
        }
        Point start = graph.closestNode(request.getFrom());
        // Without a destination point, or when either end has no nearest node, the request fails
        // with the same "No route" error as an unreachable destination.
        Point end = request.getTo() == null ? null : graph.closestNode(request.getTo());
        List<Point> points = start == null || end == null ? null
                : shortestPath(graph, start, end, request.getAccessibilityMode());
        if (points == null) {
            notifyFailure(callback, ErrorFactory.create(ErrorFactory.GENERIC, "No route between the points"));
            return;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            // The route length is the sum of the distances between consecutive path points, and it
            // is 0 when the path is a single node.
            length += PathGraph.distance(points.get(i - 1), points.get(i));
        }
        // Indications are built with the building's floor numbers and then passed through
        // IndicationMerger before the route is returned.
        List<Indication> indications = new IndicationMerger().filter(indications(points, levels(building)));
        callback.onSuccess(new Route(request, points, indications, length));
    }

    public void notifyError(Handler callback, Error error) {
        notifyFailure(callback, error);
    }

    public void notifyFailure(Handler callback, Error error) {
        callback.onFailure(error);
    }

    /** Dijkstra over the graph's edges, both ways; null when the end can't be reached. */
    private static List<Point> shortestPath(PathGraph graph, Point start, Point end,
                                            DirectionsRequest.AccessibilityMode mode) {
        // The maps use object identity, so a node matches only when the edges hold the very same
        // Point instance as start and end. Each edge is listed under both of its ends, so every
        // edge can be walked in either direction.
        Map<Point, List<PathGraph.PathEdge>> edgesOf = new IdentityHashMap<>();
        for (PathGraph.PathEdge edge : graph.getEdges()) {
            if (mode == DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE && !edge.accessible) {
                continue;
            }
            edgesOf.computeIfAbsent(edge.getFrom(), node -> new ArrayList<>()).add(edge);
            edgesOf.computeIfAbsent(edge.getTo(), node -> new ArrayList<>()).add(edge);
        }
        Map<Point, Double> distance = new IdentityHashMap<>();
        Map<Point, Point> previous = new IdentityHashMap<>();
        // The queue orders nodes by the distance map, so a node's distance must not change while
        // it sits in the queue.
        PriorityQueue<Point> queue = new PriorityQueue<>((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        distance.put(start, 0d);
        queue.add(start);
        while (!queue.isEmpty()) {
            Point node = queue.poll();
            // The search stops as soon as the end node leaves the queue, because its distance is
            // then final.
            if (node == end) {
                break;
            }
            for (PathGraph.PathEdge edge : edgesOf.getOrDefault(node, Collections.emptyList())) {
                Point next = edge.getFrom() == node ? edge.getTo() : edge.getFrom();
                double through = distance.get(node) + edge.length();
                if (!distance.containsKey(next) || through < distance.get(next)) {
                    // The node is removed before its distance is lowered and then re-added, so the
                    // heap reorders it by the new value.
                    queue.remove(next);
                    distance.put(next, through);
                    previous.put(next, node);
                    queue.add(next);
                }
            }
        }
        if (!distance.containsKey(end)) {
            return null;
        }
        List<Point> path = new ArrayList<>();
        // The path is rebuilt backwards through previous until start, which has no entry. When
        // start is the end, the path is that one point.
        for (Point node = end; node != null; node = previous.get(node)) {
            path.add(0, node);
        }
        return path;
    }

    private static Map<String, Integer> levels(Building building) {
        Map<String, Integer> levels = new HashMap<>();
        if (building.floors != null) {
            for (Floor floor : building.floors) {
                levels.put(floor.getIdentifier(), floor.getFloor());
            }
        }
        return levels;
    }

    /**
     * One indication a segment: a floor change, or a turn of more than TURN_DEGREES from the
     * previous segment's heading (counter-clockwise is left), else straight on, added to the
     * stretch before it.
     */
    private static List<Indication> indications(List<Point> points, Map<String, Integer> levels) {
        List<Indication> indications = new ArrayList<>();
        Double heading = null;
        for (int step = 0; step + 1 < points.size(); step++) {
            Point from = points.get(step);
            Point to = points.get(step + 1);
            double length = PathGraph.distance(from, to);
            if (!from.getFloorIdentifier().equals(to.getFloorIdentifier())) {
                // The floor count is the destination level minus the origin level, for example 2 −
                // 0 = 2. A floor missing from the building counts as level 0.
                int floors = levels.getOrDefault(to.getFloorIdentifier(), 0) - levels.getOrDefault(from.getFloorIdentifier(), 0);
                indications.add(new Indication(Indication.Action.CHANGE_FLOOR, length, floors, step));
                // The heading is cleared so the first segment on the new floor counts as straight
                // rather than as a turn.
                heading = null;
                continue;
            }
            double next = Math.toDegrees(Math.atan2(to.getCartesianCoordinate().getY() - from.getCartesianCoordinate().getY(),
                    to.getCartesianCoordinate().getX() - from.getCartesianCoordinate().getX()));
            Indication.Action action = Indication.Action.GO_STRAIGHT;
            if (heading != null) {
                // This wraps the heading change into −180..180. From heading 0 to 90: (90 + 540) %
                // 360 − 180 = 90, which is a left turn. From 0 to −90: (−90 + 540) % 360 − 180 =
                // −90, which is a right turn. A change of exactly ±30 stays straight.
                double turn = ((next - heading) % 360 + 540) % 360 - 180;
                if (turn > TURN_DEGREES) {
                    action = Indication.Action.TURN_LEFT;
                } else if (turn < -TURN_DEGREES) {
                    action = Indication.Action.TURN_RIGHT;
                }
            }
            heading = next;
            Indication last = indications.isEmpty() ? null : indications.get(indications.size() - 1);
            // A straight segment lengthens the previous indication unless that indication is a
            // floor change or there is none. For (0,0)→(10,0)→(20,0)→(20,5), this gives one
            // straight indication of 20, then a left turn of 5 at step 2.
            if (action == Indication.Action.GO_STRAIGHT && last != null
                    && last.getIndicationType() != Indication.Action.CHANGE_FLOOR) {
                last.setDistance(last.getDistance() + length);
            } else {
                indications.add(new Indication(action, length, 0, step));
            }
        }
        return indications;
    }
}
