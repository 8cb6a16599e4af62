package app.rounds.monitoring

import org.joda.time.LocalTime

class SystemTimeProvider: TimedStep {

    /**
     * Returns the device's current local time of day on every call.
     */
    override fun getStartTime(): LocalTime {
        val now = LocalTime.now()
        return now
    }

}
