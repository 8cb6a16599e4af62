/*
 * Holds one step of a round, with all fields mutable, and maps JSON snake_case keys to properties,
 * including fence_id to idFence.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import time.HourMinSec

/**
 * When the dwell_time, dwell_out_time and offset keys are omitted from the JSON, Moshi's adapter
 * fills in the declared defaults of 5, 5 and 900.
 */
@JsonClass(generateAdapter = true)
data class RoundStep(
    @Json(name = "id") var id: String,
    @Json(name = "type") var type: String?,
    @Json(name = "name") var name: String?,
    @Json(name = "fence_id") var idFence: String?,
    @Json(name = "poi_id") var poiId: String?,
    @Json(name = "round_id") var roundId: String?,
    @Json(name = "start") var start: HourMinSec?,
    @Json(name = "end") var end: HourMinSec?,
    @Json(name = "description") var description: String?,
    @Json(name = "dwell_time") var dwellTime: Long = 5,
    @Json(name = "dwell_out_time") var dwellOutTime: Long = 5,
    @Json(name = "offset") var offset: Long = 900,
)
