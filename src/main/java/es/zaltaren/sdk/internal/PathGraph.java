/*
 * Builds a building's walkable graph from the dashboard's JSON and answers nearest-node queries.
 * parse first reads every node into a list and an id-to-point map, then resolves each edge's
 * endpoints through that map, so an edge naming an unknown id fails the whole parse. closestNode
 * scans all nodes, keeping only those on the query's floor. distance measures straight-line metres
 * on the building's plane.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A building's path graph, as the dashboard serves it: {"nodes": [{"id", "floor_id", "x", "y"
 * (metres in the building), "lat", "lng" (optional)}], "edges": [{"from", "to", "accessible"
 * (optional, true when missing)}]}. Edges can be walked both ways.
 */
public final class PathGraph implements Graph<Point, PathGraph.PathEdge> {
    public static final class PathEdge implements GraphEdge<Point> {
        private final Point from;
        private final Point to;
        public final boolean accessible;

        PathEdge(Point from, Point to, boolean accessible) {
            this.from = from;
            this.to = to;
            this.accessible = accessible;
        }

        @Override
        public Point getFrom() {
            return from;
        }

        @Override
        public Point getTo() {
            return to;
        }

        /** In metres, on the building's plane. */
        public double length() {
            // Only the plane distance counts, so an edge between floors measures just its
            // horizontal offset. For example, nodes at (0,0) and (3,4) give 5, whatever their
            // floors.
            return distance(from, to);
        }
    }

    private final List<Point> nodes = new ArrayList<>();
    private final List<PathEdge> edges = new ArrayList<>();

    public static PathGraph parse(String buildingIdentifier, String json) throws JSONException {
        PathGraph graph = new PathGraph();
        JSONObject paths = new JSONObject(json);
        // A repeated node id overwrites the earlier point in the map, but both points stay in the
        // node list.
        Map<String, Point> byId = new HashMap<>();
        JSONArray nodes = paths.getJSONArray("nodes");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            // The coordinate needs both lat and lng. With only one of them, the point gets no
            // geographic coordinate.
            Coordinate coordinate = node.has("lat") && node.has("lng")
                    ? new Coordinate(node.getDouble("lat"), node.getDouble("lng")) : null;
            Point point = new Point(buildingIdentifier, node.getString("floor_id"), coordinate,
                    new CartesianCoordinate(node.getDouble("x"), node.getDouble("y")));
            byId.put(node.getString("id"), point);
            graph.nodes.add(point);
        }
        JSONArray edges = paths.getJSONArray("edges");
        for (int i = 0; i < edges.length(); i++) {
            JSONObject edge = edges.getJSONObject(i);
            Point from = byId.get(edge.getString("from"));
            Point to = byId.get(edge.getString("to"));
            // Throws JSONException on the first edge whose from or to id names no node, giving its
            // index, for example "Edge 3 joins an unknown node".
            if (from == null || to == null) {
                throw new JSONException("Edge " + i + " joins an unknown node");
            }
            graph.edges.add(new PathEdge(from, to, edge.optBoolean("accessible", true)));
        }
        return graph;
    }

    @Override
    public Collection<? extends PathEdge> getEdges() {
        return edges;
    }

    /** The node on the point's floor nearest to it, or null when that floor has none. */
    public Point closestNode(Point point) {
        Point closest = null;
        for (Point node : nodes) {
            // The comparison is a strict less-than, so on a tie the node listed first is kept. For
            // example, nodes at distances 2 and 2 return the first one.
            if (node.getFloorIdentifier().equals(point.getFloorIdentifier())
                    && (closest == null || distance(node, point) < distance(closest, point))) {
                closest = node;
            }
        }
        return closest;
    }

    /** On the building's plane, whatever the floors. */
    static double distance(Point a, Point b) {
        return Math.hypot(a.getCartesianCoordinate().getX() - b.getCartesianCoordinate().getX(),
                a.getCartesianCoordinate().getY() - b.getCartesianCoordinate().getY());
    }
}
