/*
 * Moshi adapter pair that turns DateTimeNoTimezone values into text with millisecond precision and
 * back, reading and writing the fields in UTC so the text does not depend on the device's own
 * zone.
 */
package es.zaltaren.rounds.model.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import datetime.DateTimeNoTimezone
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

class DateTimeNoTimezoneAdapter {
    /**
     * Parse and format share this UTC instance, so a string read by dateTimeNoTimezoneFromJson is
     * written back with the same digits.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").apply {
        this.timeZone = TimeZone.getTimeZone("UTC")
    }

    @FromJson
    fun dateTimeNoTimezoneFromJson(dateTimeNoTimezone: String): DateTimeNoTimezone {
        return DateTimeNoTimezone(dateFormat.parse(dateTimeNoTimezone))
    }

    @ToJson
    fun dateTimeNoTimezoneToJson(dateTimeNoTimezone: DateTimeNoTimezone): String {
        return dateFormat.format(dateTimeNoTimezone.date)
    }

}
