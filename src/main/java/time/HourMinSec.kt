package time

import java.util.Date

/**
 * A time of day (hours, minutes and seconds), such as the start of a round's window.
 */
data class HourMinSec(val date: Date) {
    fun value(): Date = date
}
