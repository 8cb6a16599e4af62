/*
 * Describes a round as Moshi reads it from JSON, with each property bound to the key named in its
 * @Json annotation.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import time.HourMinSec

/**
 * Offset, the two dwell times, custom fields and the start and end offsets take these defaults
 * when their keys are absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class Round(
    @Json(name = "id") val id: String,
    @Json(name = "organization_id") val organizationId: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String?,
    @Json(name = "offset") val offset: Long = 0,
    @Json(name = "dwell_time") val dwellTime: Long = 5,
    @Json(name = "dwell_out_time") val dwellOutTime: Long = 5,
    @Json(name = "custom_fields") val customFields: Map<String, String> = emptyMap(),
    @Json(name = "start") val start: HourMinSec?,
    @Json(name = "end") val end: HourMinSec?,
    @Json(name = "offset_start") val offsetStart: Int = 0,
    @Json(name = "offset_end") val offsetEnd: Int = 0
)
