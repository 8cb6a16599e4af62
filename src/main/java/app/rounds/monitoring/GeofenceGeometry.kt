/*
 * Decides whether a location is inside a circular geofence or exactly on a point, through two
 * public entry points that hand off to private checks. Circles use a great-circle distance on
 * latitude and longitude for outdoor locations, and otherwise a planar distance on cartesian
 * coordinates once building and floor match. Points are compared after rounding coordinates to two
 * decimals.
 */
package app.rounds.monitoring

import android.annotation.SuppressLint
import es.zaltaren.sdk.model.cartography.Circle
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Location
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeofenceGeometry {

fun isInsideCircle(circle: Circle, location: Location) =
    isInCircle(circle, location)

fun isAtPoint(point: Point, location: Location) =
    matchesPoint(point, location)

/**
 * The outdoor branch runs only when the location is outdoor and the center's floor identifier
 * equals "-1". Every other case takes the cartesian path, including an outdoor location whose
 * center is on another floor.
 */
private fun isInCircle(circle: Circle, location: Location): Boolean {
    val center = circle.center
    return if (location.isOutdoor && center.floorIdentifier == "-1") {
        val lat = center.coordinate.latitude
        val lon = center.coordinate.longitude
        val latLoc = location.coordinate.latitude
        val lonLoc = location.coordinate.longitude
        isWithinDistance(lat, lon, circle.radius, latLoc, lonLoc)
    } else {
        // Indoor case handling
        if (location.buildingIdentifier != center.buildingIdentifier) return false
        if (location.floorIdentifier != center.floorIdentifier) return false

        isWithinRadius(
            centerX = center.cartesianCoordinate.x.toFloat(),
            centerY = center.cartesianCoordinate.y.toFloat(),
            radius = circle.radius,
            pointX = location.cartesianCoordinate.x,
            pointY = location.cartesianCoordinate.y
        )
    }
}

/**
 * Elevations are passed as zero, so this is the surface distance in meters. The strict comparison
 * counts a point exactly at the radius as outside.
 */
private fun isWithinDistance(centerLat: Double, centerLong: Double, radius: Float, pointLat: Double, pointLong: Double): Boolean =
    getDistanceFromLatLonInM(centerLat, pointLat, centerLong, pointLong, 0.0, 0.0) < radius

/**
 * Compares squared values to skip a square root. With center (0,0), radius 5 and point (3,4), 25 <
 * 25 is false, so the boundary counts as outside.
 */
private fun isWithinRadius(centerX: Float, centerY: Float, radius: Float, pointX: Double, pointY: Double): Boolean =
    (pointX - centerX).pow(2.0) + (pointY - centerY).pow(2) < radius.toDouble().pow(2.0)

/**
 * Haversine distance in meters, combined with the elevation difference by Pythagoras. A 0.001
 * degree latitude shift gives c about 1.745e-5 and d about 0.1112 km, which is roughly 111 m.
 */
private fun getDistanceFromLatLonInM(lat1: Double, lat2: Double, lon1: Double, lon2: Double, el1: Double, el2: Double): Double {
    val R = 6371 // Radius of the earth in km
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    val d = R * c // Distance in km
    return sqrt((d * 1000).pow(2) + (el1 - el2).pow(2))
}

@SuppressLint("DefaultLocale")
private fun roundTo(n: Int, number: Double): Double = String.format(Locale.ENGLISH, "%.${n}f", number).toDouble()

/**
 * For example, x values 10.004 and 10.001 both round to 10.0 and match, but 10.006 rounds to 10.01
 * and does not.
 */
private fun matchesPoint(point: Point, location: Location): Boolean {
    // Rounded to remove float inaccuracy, 2 decimals => cm accuracy
    val pointCoordinate = CartesianCoordinate(roundTo(2, point.cartesianCoordinate.x), roundTo(2, point.cartesianCoordinate.y))
    val locationCoordinate = CartesianCoordinate(roundTo(2, location.cartesianCoordinate.x), roundTo(2, location.cartesianCoordinate.y))

    return point.buildingIdentifier == location.buildingIdentifier &&
            point.floorIdentifier == location.floorIdentifier &&
            pointCoordinate == locationCoordinate
}
}
