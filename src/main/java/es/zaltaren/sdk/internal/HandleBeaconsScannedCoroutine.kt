package es.zaltaren.sdk.internal

class HandleBeaconsScannedCoroutine(
    val detector: ScansBuildingDetector,
    val callback: ScansBuildingDetector.Callback
) {
    /**
     * Sends every buffered beacon as a single "ble" scan payload. The buffer is emptied whether or
     * not a building comes back, but the detector is reset only on a response.
     */
    fun run() {
        val sender = detector.sender
        val serialized = detector.beacons.map { it.serialize().toString() }
        val response: String? =
            sender.sendWithBarrier(ScansPayload(serialized, "ble"))
        detector.beacons.clear()
        if (response != null) {
            detector.reset()
            callback.onBuildingDetected(response)
        }
    }

}
