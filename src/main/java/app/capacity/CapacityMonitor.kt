package app.capacity

import android.content.Context
import app.sos.AppSettings
import capacity.model.BuildingGeofences
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.model.realtime.RealTimeData
import geofencing.GeofenceMatcher

/**
 * Follows the occupancy of the capacity geofence (a geofence with the dashboard's "max_capacity")
 * that holds the user, counting the building's realtime positions inside it.
 */
object CapacityMonitor {
    const val START_OPTION_PRIMARY = 1
    const val START_OPTION_SECONDARY = 2
    const val START_OPTION_TERTIARY = 3

    /** Share of the maximum from which the area counts as close to it. */
    const val WARNING_RATIO = 0.8

    enum class Level { NORMAL, WARNING, MAX }

    private val matcher = GeofenceMatcher()

    @Volatile
    var isRunning = false
        private set

    @JvmStatic
    fun getInstance() = this

    /** False when there is no context or the build removes capacity control. */
    fun start(context: Context?, vararg options: Int): Boolean {
        isRunning = context != null && !AppSettings(context).removesCapacityControl()
        return isRunning
    }

    fun stop(context: Context?) {
        isRunning = false
    }

    /** The level of the area that holds [location], or null outside every capacity geofence. */
    fun levelAt(geofences: BuildingGeofences, location: Location, data: RealTimeData, warns: Boolean): Level? {
        val byFloor = matcher.groupGeofences(geofences.geofences)
        val area: Geofence = matcher.findGeofence(byFloor, location) ?: return null
        val max = area.customFields["max_capacity"]?.toIntOrNull() ?: return null
        val occupancy = data.locations.count { matcher.findGeofence(byFloor, it) === area }
        return when {
            occupancy >= max -> Level.MAX
            warns && occupancy >= max * WARNING_RATIO -> Level.WARNING
            else -> Level.NORMAL
        }
    }
}
