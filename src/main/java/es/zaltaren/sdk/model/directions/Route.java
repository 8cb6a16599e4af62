package es.zaltaren.sdk.model.directions;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.List;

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
}
