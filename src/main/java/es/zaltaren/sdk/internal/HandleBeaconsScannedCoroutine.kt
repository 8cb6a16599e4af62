package es.zaltaren.sdk.internal

import org.altbeacon.beacon.Beacon

class HandleBeaconsScannedCoroutine(
    val detector: ScansBuildingDetector,
    val callback: ScansBuildingDetector.Callback
) {
    /**
     * Sends every buffered beacon as a single "ble" scan payload. The buffer is emptied whether or
     * not a building comes back, but the detector is reset only on a response.
     */
    fun run() {
        val sender = detector.detector
        val serialized = detector.beaconScans.map { it.serialize().toString() }
        val response: String? =
            sender.fetchBuilding(ScansPayload(serialized, "ble"))
        detector.beaconScans.clear()
        if (response != null) {
            detector.reset()
            callback.onBuildingDetected(response)
        }
    }

}

/** A beacon's id in the building models: its major and minor as one number. */
private fun Beacon.serialize(): Long = (id2.toInt().toLong() shl 16) or id3.toInt().toLong()
