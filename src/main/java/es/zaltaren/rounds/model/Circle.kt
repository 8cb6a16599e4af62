/*
 * A circle on a floor, with plane coordinates x and y, latitude, longitude read from "lng", and a
 * radius.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Circle(@Json(name = "floor_id") var floorId: Int, @Json(name = "x") var x: Double, @Json(name = "y") var y: Double, @Json(name = "lat") var lat: Double, @Json(name = "lng") var long: Double, @Json(name = "radius") var radius: Double)
