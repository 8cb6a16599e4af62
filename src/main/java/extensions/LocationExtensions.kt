package extensions

import es.zaltaren.sdk.model.location.Location
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Distance in metres on the building's plan from this location to the point (x, y).
 */
fun Location.distanceTo(x: Double, y: Double): Double =
    hypot(cartesianCoordinate.x - x, cartesianCoordinate.y - y)

/**
 * A key that is equal for two locations at the same place: the building, the floor and the plan
 * coordinates rounded to the given number of decimals.
 */
fun Location.positionKey(decimals: Int): Any {
    val scale = 10.0.pow(decimals)
    return listOf(
        buildingIdentifier,
        floorIdentifier,
        (cartesianCoordinate.x * scale).roundToLong(),
        (cartesianCoordinate.y * scale).roundToLong()
    )
}
