/*
 * Decides whether a stay-in-place step is met by staying inside its fence long enough within the
 * step's time window, reading only steps[0]. Each in-window update inside the fence records or
 * checks the first inside time, an update outside starts the outside timer, and once completion is
 * set it stays set.
 */
package app.rounds.monitoring

import app.time.toLocalTime
import es.zaltaren.sdk.model.cartography.Circle
import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

class DwellStepTracker(private val dwellOutTimeInSeconds: Int, override val steps: List<GeofenceStep.StayInPlaceStep>): StepProcessor<GeofenceStep.StayInPlaceStep> {
    /**
     * This is never reset, so time spent outside, within the allowed dwell-out, still counts
     * toward the dwell.
     */
    private var firstInsideTime: LocalTime? = null
    private var outsideSince: LocalTime? = null

    private var completed: Boolean = false

    override fun onLocationUpdate(location: Location) {
        if (completed) return
        val step = steps[0]

        val now = location.toLocalTime()
        if (now >= step.startTime &&  now <= step.endTime){
            // Once the tracker has been outside longer than dwellOutTimeInSeconds, later updates
            // return here before outsideSince is cleared, so the step cannot complete; with 120 s,
            // leaving at 10:00:30 means updates after 10:02:30 are ignored.
            outsideSince?.let { outsideTime ->
                if (now.toDateTimeToday() > outsideTime.toDateTimeToday().plusSeconds(dwellOutTimeInSeconds)) return
            }
            // Other fence types skip the position test.
            if(step.fenceType == GeofenceStep.FenceType.EVENT) {
                val circle = Circle(step.points[0], step.radius)
                if (!GeofenceGeometry.isInsideCircle(circle, location)){
                    if (outsideSince == null && firstInsideTime != null ) {
                        outsideSince = now
                    }
                    return
                }
            } else if (step.fenceType == GeofenceStep.FenceType.POI) {
                if (!GeofenceGeometry.isAtPoint(step.points[0], location)){
                    if (outsideSince == null && firstInsideTime != null) {
                        outsideSince = now
                    }
                    return
                }
            }
            outsideSince = null

            //if we are here we are inside THe dwell time and inside the fence so
            // let's record the first time and evaluate to complete the step...

            firstInsideTime?.let { it ->
                if (now.toDateTimeToday() > it.toDateTimeToday().plusSeconds(step.dwellTimeSeconds)) {
                    // With dwellTimeSeconds 60 and first inside at 10:00:00, an update at 10:01:01
                    // completes the step but one at 10:01:00 does not.
                    completed = true
                }
            } ?: run {
                firstInsideTime = now
            }
        }
    }

    override fun onCompletionCondition(completionCondition: CompletionCondition) {
        super.onCompletionCondition(completionCondition)
    }

    override fun isFinished(): Boolean {
        return completed
    }

    override fun isExpired(timer: LocalTime): Boolean {
        val step = steps[0]
        val expired = !isFinished() && timer > step.endTime
        return expired
    }
}
