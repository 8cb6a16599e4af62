/*
 * Holds one log entry: date and type strings plus a free-form data map.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoundExecutionLog(
    @Json(name = "date")
    val date: String,
    @Json(name = "type")
    val type: String,
    @Json(name = "data")
    val data: Map<String, Any?>
)
