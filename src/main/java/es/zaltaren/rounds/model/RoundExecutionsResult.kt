/*
 * Wraps the list of round executions carried under the executions key.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoundExecutionsResult(
    @Json(name = "executions")
    val executions: List<RoundExecution>
)
