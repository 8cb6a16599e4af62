/*
 * Runs one building detection pass over the Wi-Fi scans buffered in the detector. The scans are
 * always cleared afterwards. A non-null result resets the detector and is reported.
 */
package es.zaltaren.sdk.internal

internal class WifiBuildingDetectionTask constructor(
    private val detector: ScansBuildingDetector,
    private val callback: ScansBuildingDetector.Callback,

) {

    fun run() {
        // BSSIDs are sent as decimal numbers without separators
        val scansList = detector.wifiScans
            .map { it.BSSID.replace(":", "").toLong(16).toString() }


        val movementRepository: BuildingFinder = detector.detector

        // For example, BSSID 00:00:00:00:01:0a becomes "266".
        val wifiScansRequest = ScansPayload(scansList, "wifi")
        val isMoving = movementRepository.fetchBuilding(wifiScansRequest)
        detector.wifiScans.clear()
        isMoving?.let {
            detector.reset()
            callback.onBuildingDetected(isMoving)
        }
    }

}
