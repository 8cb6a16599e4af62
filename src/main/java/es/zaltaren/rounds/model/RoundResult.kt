/*
 * Pairs a list of Round values with a Metadata object, both required.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoundResult(
    @Json(name = "data") val data: List<Round>,
    @Json(name = "metadata") val metadata: Metadata,
)
