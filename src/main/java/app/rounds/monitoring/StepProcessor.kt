/*
 * Tracks completion of geofence steps from location fixes. The interface is sealed, so its
 * implementations must share this package and module.
 */
package app.rounds.monitoring

import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

sealed interface StepProcessor<T> where T: GeofenceStep {
    fun isFinished(): Boolean
    val steps: List<T>
    fun onLocationUpdate(location: Location)
    fun onCompletionCondition(completionCondition: CompletionCondition) {
        // Ignored unless a processor overrides it
    }
    fun isExpired(currentTime: LocalTime): Boolean
}
