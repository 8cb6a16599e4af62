/*
 * Moshi adapter pair that converts HourMinSec values to and from "HH:mm:ss" text through one
 * shared formatter.
 */
package es.zaltaren.rounds.model.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import time.HourMinSec
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

class HourMinSecAdapter {
    /**
     * No zone is set, so the device default is used for both parsing and formatting, and the two
     * directions stay consistent with each other.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("HH:mm:ss")

    @FromJson
    @Throws(ParseException::class)
    fun hourMinSecFromJson(hourMinSec: String): HourMinSec {
        // Text that does not match the pattern makes parse throw ParseException, which reaches
        // Moshi as declared.
        return HourMinSec(dateFormat.parse(hourMinSec))
    }

    @ToJson
    fun hourMinSecToJson(hourMinSec: HourMinSec): String {
        return dateFormat.format(hourMinSec.date)
    }

}
