/*
 * Models the steps of a round as a sealed hierarchy of three data classes. Each step is tied to a
 * building, a geofence with its points, a radius, a time window and a dwell time. Each subclass
 * repeats the shared fields and forwards them to the base constructor. That lets callers read id,
 * geofenceName, points, endTime and isComplete from any step without knowing its kind.
 */
package app.rounds.monitoring

import es.zaltaren.sdk.model.cartography.Point
import org.joda.time.LocalTime

/**
 * isExpanded is forwarded by no subclass, so it always starts false. The private fields only
 * mirror values that the subclasses expose themselves.
 */
sealed class GeofenceStep(
    open val id: String,
    private val fenceType: FenceType,
    private val buildingId: String,
    private val geofenceId: String,
    open val geofenceName: String,
    open val points: List<Point>,
    private val radius: Float,
    private val startTime: LocalTime?,
    open val endTime: LocalTime?,
    private val dwellTimeSeconds: Int,
    open var isComplete: Boolean,
    open var isExpanded: Boolean = false,
) {
    enum class FenceType {
        EVENT,
        POI
    }

    /**
     * The only kind whose start and end times may be null, and both default to null. firstSeen is
     * mutable and stays null until set.
     */
    data class AnyOrderStep(
        override val id: String,
        val fenceType: FenceType,
        val buildingId: String,
        val geofenceId: String,
        override val geofenceName: String,
        override val points: List<Point>,
        val radius: Float,
        val startTime: LocalTime? = null,
        override val endTime: LocalTime? = null,
        val dwellTimeSeconds: Int,
        override var isComplete: Boolean = false,
        var firstSeen: LocalTime? = null,
    ) : GeofenceStep(
        id, fenceType, buildingId, geofenceId, geofenceName, points, radius, startTime, endTime, dwellTimeSeconds,
        isComplete
    )

    /**
     * Unlike AnyOrderStep, both start and end times are required.
     */
    data class PassByStep(
        override val id: String,
        val fenceType: FenceType,
        val buildingId: String,
        val geofenceId: String,
        override val geofenceName: String,
        override val points: List<Point>,
        val radius: Float,
        val startTime: LocalTime,
        override val endTime: LocalTime,
        val dwellTimeSeconds: Int,
        override var isComplete: Boolean = false
    ) : GeofenceStep(
        id, fenceType, buildingId, geofenceId, geofenceName, points, radius, startTime, endTime, dwellTimeSeconds,
        isComplete
    )

    /**
     * Also requires both times, and adds dwellOutTimeSeconds, which is visible only inside this
     * class.
     */
    data class StayInPlaceStep(
        override val id: String,
        val fenceType: FenceType,
        val buildingId: String,
        val geofenceId: String,
        override val geofenceName: String,
        override val points: List<Point>,
        val radius: Float,
        val startTime: LocalTime,
        override val endTime: LocalTime,
        val dwellTimeSeconds: Int,
        private val dwellOutTimeSeconds: Int,
        override var isComplete: Boolean = false
    ) : GeofenceStep(
        id, fenceType, buildingId, geofenceId, geofenceName, points, radius, startTime, endTime,
        dwellTimeSeconds, isComplete
    )
}
