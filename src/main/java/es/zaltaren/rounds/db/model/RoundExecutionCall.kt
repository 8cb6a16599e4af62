/*
 * Holds one round execution call: a local timestamp plus the JSON-mapped id, end, nullable status,
 * incidence description and priority.
 */
package es.zaltaren.rounds.db.model

import com.squareup.moshi.Json

data class RoundExecutionCall(val timestamp: Long, @Json(name = "id") val executionId: String,
                              @Json(name = "end") val end: String, @Json(name = "status") val status: String?,
                              @Json(name = "incidence_description") var incidence_description: String?,
                              @Json(name = "priority") var priority: Int)
