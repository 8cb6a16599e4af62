package es.zaltaren.sdk.internal

/**
 * Tells which building scanned access points or beacons belong to.
 */
interface BuildingFinder {
    /** The building whose model holds the most of the payload's ids, or null if none does. */
    fun fetchBuilding(payload: ScansPayload): String?
}

/** Scanned ids, as decimal strings, of one sensor type ("wifi" or "ble"). */
class ScansPayload(val scans: List<String>, val type: String)
