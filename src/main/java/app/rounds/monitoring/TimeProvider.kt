package app.rounds.monitoring

import org.joda.time.LocalTime

/**
 * Implementers must supply a time that is never null.
 */
interface TimeProvider {
    fun getCurrentTime(): LocalTime
}
