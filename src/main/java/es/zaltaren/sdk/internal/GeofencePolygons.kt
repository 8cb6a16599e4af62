package es.zaltaren.sdk.internal

import geometry.GeoPoint
import geometry.GeoPolygon
import geometry.PolygonFactory

/**
 * Calculates the polygons of the given geofences
 */
internal class GeofencePolygons(geofences: List<GeofenceImpl>, private val polygonUtils: GeofencePolygonUtils) {
    val polygonsByGeofence: Map<GeofenceImpl, GeoPolygon>

    init {
        // Keys rely on GeofenceImpl equality, so equal geofences end up sharing one entry.
        val polygonsByGeofence: MutableMap<GeofenceImpl, GeoPolygon> = HashMap()
        if (geofences.isNotEmpty()) {
            val polygonFactory = PolygonFactory()
            for (geofence in geofences) {
                val latLong: MutableList<GeoPoint> = ArrayList()
                for (coordinate in geofence.coordinates) {
                    latLong.add(GeoPoint(coordinate.latitude, coordinate.longitude))
                }
                // A geofence without coordinates gets no entry, so looking it up returns null.
                if (latLong.isNotEmpty()) {
                    val polygon = polygonFactory.buildPolygon(latLong.toTypedArray())
                    polygonsByGeofence[geofence] = polygon
                }
            }
        }
        this.polygonsByGeofence = polygonsByGeofence
    }
}
