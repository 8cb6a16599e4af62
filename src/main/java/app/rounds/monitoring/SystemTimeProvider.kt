/*
 * Supplies the current time of day in the default time zone.
 */
package app.rounds.monitoring

import org.joda.time.LocalTime

class SystemTimeProvider: TimeProvider {

    override fun getCurrentTime(): LocalTime {
        return LocalTime.now()
    }

}
