/*
 * Carries what closes a round execution: a required end time plus an optional status, incidence
 * description and log entries.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import datetime.DateTimeNoTimezone

@JsonClass(generateAdapter = true)
data class RoundExecutionEnd(
    @Json(name = "end") val dateEnd: DateTimeNoTimezone,
    @Json(name = "status") val status: String?,
    @Json(name = "incidence_description") val incidence_description: String?,
    @Json(name = "log") val log: List<RoundExecutionLog>?
)
