/*
 * Decides whether one geofence step has been dwelt in long enough, using only the first step of
 * its list. Each location update that falls inside the step's time window and fence advances the
 * dwell tracking. The monitor polls isFinished and isExpired after each update.
 */
package app.rounds.monitoring

import app.time.toLocalTime
import es.zaltaren.sdk.model.cartography.Circle
import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

class DwellPoiStepProcessor(
    override val steps: List<GeofenceStep.PassByStep>
) : StepProcessor<GeofenceStep.PassByStep> {

    private var dwellStart: LocalTime? = null
    private var dwellFulfilled = false

    override fun onLocationUpdate(location: Location) {
        if (dwellFulfilled) {
            return
        }

        val step = steps[0]
        val time = location.toLocalTime()

        if (time < step.startTime || time > step.endTime) {
            return
        }

        if (step.fenceType == GeofenceStep.FenceType.EVENT) {
            val inEvent = GeofenceGeometry.isInsideCircle(Circle(step.points[0], step.radius), location)
            if (!inEvent) {
                return
            }
        } else if (step.fenceType == GeofenceStep.FenceType.POI) {
            if (!GeofenceGeometry.isAtPoint(step.points[0], location)) {
                return
            }
        }

        // Dwell time counts from the first qualifying fix, and later fixes outside the fence are
        // skipped without clearing it. With a 60 s dwell starting at 10:00:00, the step completes
        // only on a qualifying fix after 10:01:00.
        val startedAt = dwellStart
        if (startedAt == null) {
            dwellStart = time
        } else {
            if (time > startedAt.plusSeconds(step.dwellTimeSeconds)) {
                dwellFulfilled = true
            }
        }
    }

    override fun isFinished(): Boolean {
        return dwellFulfilled
    }

    override fun isExpired(localTime: LocalTime): Boolean {
        return !dwellFulfilled && localTime > steps[0].endTime
    }

}
