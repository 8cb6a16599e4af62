/*
 * Pagination details: page count, total elements, current page number and size, elements on this
 * page, and first and last flags.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Metadata(@Json(name = "total_pages") val totalPages: Int, @Json(name = "total_elements") val totalElements: Int, @Json(name = "last") val last: Boolean, @Json(name = "size") val size: Int, @Json(name = "number") val number: Int, @Json(name = "number_of_elements") val numberOfElements: Int, @Json(name = "first") val first: Boolean)
