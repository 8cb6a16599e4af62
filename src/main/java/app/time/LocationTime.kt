package app.time

import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

/**
 * The time of day of a location's fix, in the device's time zone.
 */
fun Location.toLocalTime(): LocalTime = LocalTime(time)
