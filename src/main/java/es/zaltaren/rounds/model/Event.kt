/*
 * A named event tied to a building, with its Circle stored under the JSON key "position".
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Event(@Json(name = "id") var id: Int, @Json(name = "name") var name: String, @Json(name = "building_id") var buildingId: Int, @Json(name = "position") var circle: Circle)
