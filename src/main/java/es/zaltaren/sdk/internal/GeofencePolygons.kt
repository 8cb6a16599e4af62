/*
 * Turns each geofence's coordinate list into a closed JTS polygon once, at construction, and
 * exposes the results as a map keyed by geofence. Geofences with no coordinates get no entry.
 */
package es.zaltaren.sdk.internal

import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Polygon

/**
 * Calculates the polygons of the given geofences
 */
internal class GeofencePolygons(geofences: List<GeofenceImpl>, private val polygonUtils: SpatialHelper) {
    val polygonsByGeofence: Map<GeofenceImpl, Polygon>

    init {
        // Geofences that are equal share one key, so a later duplicate overwrites the earlier
        // polygon.
        val polygonsByGeofence: MutableMap<GeofenceImpl, Polygon> = HashMap()
        if (geofences.isNotEmpty()) {
            for (geofence in geofences) {
                val latLong: MutableList<Coordinate> = ArrayList()
                for (coordinate in geofence.coordinates) {
                    latLong.add(Coordinate(coordinate.latitude, coordinate.longitude))
                }
                if (latLong.isNotEmpty()) {
                    // A polygon's ring must end where it starts.
                    if (latLong.first() != latLong.last()) {
                        // For example, corners A, B, C become the ring A, B, C, A. JTS needs at
                        // least four ring points, so three distinct corners are the minimum.
                        latLong.add(latLong.first())
                    }
                    val polygon = polygonUtils.geometryFactory.createPolygon(latLong.toTypedArray())
                    polygonsByGeofence[geofence] = polygon
                }
            }
        }
        this.polygonsByGeofence = polygonsByGeofence
    }
}
