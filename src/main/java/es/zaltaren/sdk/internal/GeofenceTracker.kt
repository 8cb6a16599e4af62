/*
 * Tracks which geofences the user's location lies inside on the current floor and reports changes
 * as enter and exit events. onLocationChanged picks the geofences of the location's floor from
 * geofencesByFloor and tests the point against their polygons. It passes the matches to
 * updateGeofences, which compares them with the previous set, notifies the listener and stores the
 * new set.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.GeofenceListener
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Location
import org.locationtech.jts.geom.Coordinate

internal class GeofenceTracker(
    val geofenceListener: GeofenceListener,
    val locationListener: LocationListener
) {


    internal enum class State {
        RUNNING,
        IDLE
    }


    @JvmField
    var geofences: List<Geofence>? = null

    @JvmField
    var lastBuildingIdentifier: String? = null

    @JvmField
    var lastFloorIdentifier: String? = null

    val spatialHelper = SpatialHelper()

    @JvmField
    var geofencesByFloor: Map<String, List<GeofenceImpl>> = mutableMapOf()

    @JvmField
    var lastUpdateTime = System.currentTimeMillis()

    @JvmField
    var state: State = State.IDLE

    @JvmField
    var updateIntervalMs = 1000L

    fun updateGeofences(recentlyPositionedGeofences: List<Geofence>) {
        // From no previous set, every recent geofence counts as entered, and an empty result
        // leaves the field untouched.
        if (geofences.isNullOrEmpty()) {
            if (recentlyPositionedGeofences.isNotEmpty()) {
                geofenceListener.onEnteredGeofences(recentlyPositionedGeofences)
                geofences = recentlyPositionedGeofences
            }
        } else if (recentlyPositionedGeofences.isEmpty()) {
            geofenceListener.onExitedGeofences(geofences.orEmpty())
            geofences = recentlyPositionedGeofences
        } else {
            geofences?.let { currentlyPositionedGeofences ->
                if (!currentlyPositionedGeofences.containsAll(recentlyPositionedGeofences)
                    || currentlyPositionedGeofences.size != recentlyPositionedGeofences.size
                ) {
                    val enterGeofences = recentlyPositionedGeofences.filter { !currentlyPositionedGeofences.contains(it) }
                    val exitGeofences = currentlyPositionedGeofences.filterNot { recentlyPositionedGeofences.contains(it) }

                    if (enterGeofences.isNotEmpty()) {
                        geofenceListener.onEnteredGeofences(enterGeofences)
                    }
                    if (exitGeofences.isNotEmpty()) {
                        geofenceListener.onExitedGeofences(exitGeofences)
                    }
                    geofences = recentlyPositionedGeofences
                }
            } ?: run {
                geofences = recentlyPositionedGeofences
            }

        }
        state = State.IDLE
    }

    fun onLocationChanged(location: Location) {

        // Leaving the floor exits every geofence entered on it
        if (lastFloorIdentifier != location.floorIdentifier && geofences != null) {
            // The stored floor only advances when a geofence list exists. While the list is null,
            // floor changes are not tracked.
            updateGeofences(mutableListOf())
            lastFloorIdentifier = location.floorIdentifier
        }

        // Without floor data or geofences the current set is kept as it is, and no exit events
        // fire.
        if (geofencesByFloor.isEmpty() || location.floorIdentifier.isNullOrBlank()) {
            state = State.IDLE
            return
        }

        // Latitude is used as x and longitude as y, so the polygons from GeofencePolygons must use
        // the same axis order for within to match.
        val userLocation = Coordinate(location.coordinate.latitude, location.coordinate.longitude)
        var intersectingGeofences = mutableListOf<GeofenceImpl>()


        val geofences = geofencesByFloor[location.floorIdentifier]
        val geofenceZonesMap = GeofencePolygons(geofences.orEmpty(), spatialHelper).polygonsByGeofence

        val point = spatialHelper.geometryFactory.createPoint(userLocation)
        val spatialResult = mutableListOf<GeofenceImpl>()
        if (geofenceZonesMap.isEmpty()) {
            spatialResult.clear()
        } else {
            // A point lying inside several polygons yields all of their geofences.
            geofenceZonesMap.forEach { (key, value) ->
                if (point.within(value)) {
                    spatialResult.add(key)
                }
            }
        }
        intersectingGeofences = spatialResult

        updateGeofences(intersectingGeofences)
    }

    companion object {
        private const val TAG = "GeofenceTracker"
    }
}
