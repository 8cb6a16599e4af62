package datetime

import java.util.Date

/**
 * A date and time that the server writes without a time zone; the app reads it as UTC.
 */
data class DateTimeNoTimezone(val date: Date)
