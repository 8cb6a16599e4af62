/*
 * Matches a location to the geofence that contains it. groupGeofences is called first to index the
 * geofences by floor identifier, keeping only GeofenceImpl instances because only those carry a
 * floor and vertices. findGeofence then takes that index and a location, builds a JTS point from
 * its latitude and longitude, and tests it against each polygon of the location's floor in list
 * order. One GeometryFactory is shared by both steps.
 */
package geofencing;

import es.zaltaren.sdk.internal.GeofenceImpl;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

/**
 * Finds the geofence of a building that contains a location: the geofences are grouped by floor,
 * and a location is tested against the polygons of its own floor.
 */
public class GeofenceMatcher {
    private final GeometryFactory geometryFactory = new GeometryFactory();

    public Map<String, List<Geofence>> groupGeofences(List<Geofence> geofences) {
        Map<String, List<Geofence>> byFloor = new HashMap<>();
        for (Geofence geofence : geofences) {
            if (geofence instanceof GeofenceImpl) {
                // Geofences of the same floor keep their input order, which decides which one
                // findGeofence returns when polygons overlap.
                byFloor.computeIfAbsent(((GeofenceImpl) geofence).getFloorIdentifier(), floor -> new ArrayList<>())
                        .add(geofence);
            }
        }
        return byFloor;
    }

    /** The first geofence of the location's floor whose polygon holds it, or null. */
    public Geofence findGeofence(Map<String, List<Geofence>> geofencesByFloor, Location location) {
        List<Geofence> geofences = geofencesByFloor.get(location.getFloorIdentifier());
        // A floor with no geofences, or a location whose floor was never indexed, matches nothing.
        if (geofences == null) {
            return null;
        }
        org.locationtech.jts.geom.Point point = geometryFactory.createPoint(new org.locationtech.jts.geom.Coordinate(
                location.getCoordinate().getLatitude(), location.getCoordinate().getLongitude()));
        for (Geofence geofence : geofences) {
            List<Coordinate> vertices = ((GeofenceImpl) geofence).getCoordinates();
            // JTS needs a closed ring of at least four coordinates, meaning three corners plus the
            // first one repeated. Shorter vertex lists are skipped rather than passed to
            // createPolygon, which would throw. A point lying exactly on the boundary is not
            // within the polygon.
            if (vertices.size() >= 4 && point.within(polygon(vertices))) {
                return geofence;
            }
        }
        return null;
    }

    private Polygon polygon(List<Coordinate> vertices) {
        // Latitude goes into x and longitude into y, in the same order as the point, so both sides
        // of the test use the same axes.
        org.locationtech.jts.geom.Coordinate[] ring = new org.locationtech.jts.geom.Coordinate[vertices.size()];
        for (int i = 0; i < ring.length; i++) {
            ring[i] = new org.locationtech.jts.geom.Coordinate(vertices.get(i).getLatitude(), vertices.get(i).getLongitude());
        }
        return geometryFactory.createPolygon(ring);
    }
}
