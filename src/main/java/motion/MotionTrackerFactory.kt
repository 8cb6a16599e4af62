package motion

import app.sos.AppSettings
import es.zaltaren.sdk.model.location.Location
import motion.MotionDetector
import motion.MotionTracker

/**
 * Builds the tracker that feeds the stationary alarm: a motion detector over the configured
 * distance and window while stationary alarms are on, and a tracker that never reports otherwise.
 */
object MotionTrackerFactory {
    @JvmStatic
    fun create(settings: AppSettings): MotionTracker =
        if (settings.isStationaryAlarmsEnabled) {
            MotionDetector(settings.stationaryDistance, settings.stationarySeconds)
        } else {
            Disabled()
        }

    private class Disabled : MotionTracker {
        override fun setListener(listener: MotionTracker.MotionListener?) = Unit

        override fun addLocation(location: Location) = Unit
    }
}
