/*
 * Pairs a list of building IDs with a list of RoundStep entries, both read from required JSON
 * keys.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoundStepsResult (
        @Json(name = "building_ids") val buildingIds: List<String>,
        @Json(name = "steps") val steps: List<RoundStep>
)
