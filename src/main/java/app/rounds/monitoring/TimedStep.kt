package app.rounds.monitoring

import org.joda.time.LocalTime

/**
 * Implementers must supply a start time that is never null.
 */
interface TimedStep {
    fun getStartTime(): LocalTime
}
