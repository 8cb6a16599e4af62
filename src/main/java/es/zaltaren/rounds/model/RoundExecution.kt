/*
 * Holds one execution of a round by a user, with a required start time, an optional end and
 * optional ids.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import datetime.DateTimeNoTimezone

/**
 * Representation of rounds execution.
 */
@JsonClass(generateAdapter = true)
data class RoundExecution(
    @Json(name = "id") private val executionId: String? = null,
    @Json(name = "user_id") val userId: String,
    @Json(name = "round_id") val roundId: String? = null,
    @Json(name = "start") val start: DateTimeNoTimezone,
    @Json(name = "end") val end: DateTimeNoTimezone? = null
) {
    /**
     * Gives read-only access to the id, which is kept private in the constructor.
     */
    val executionIdentifier: String?
        get() {
            return executionId
        }
}
