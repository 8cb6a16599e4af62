/*
 * Replaces one building's stored access-point keys. It deletes that building's rows, then inserts
 * one key per BLE and per Wi-Fi access point, BLE first, tagged "ble" or "wifi".
 */
package es.zaltaren.sdk.internal

class BuildingApsBulkInsert(
    private val manager: BuildingApsDbManager,
    private val buildingAps: BuildingModelSummary
) {

    fun run() {

        // Uses the same toString form as the buildingId in the new keys, so the delete removes
        // exactly the keys this run rewrites.
        manager.dao.deleteByBuilding(buildingAps.buildingId.toString())

        // merge all aps from ble and wifi lists in a single list
        val buildingApList = mutableListOf<BuildingModelKey>()
        val buildingId = buildingAps.buildingId.toString()

        val apsKeysForBle = buildingAps.bleApsList.map { ap ->
            BuildingModelKey(buildingId, "ble", ap.identifier)
        }

        buildingApList.addAll(apsKeysForBle)

        val apsKeysForWifi = buildingAps.wifiApsList.map { ap ->
            BuildingModelKey(buildingId, "wifi", ap.identifier)
        }
        buildingApList.addAll(apsKeysForWifi)

        Logger.log("Inserting aps for building ${buildingAps.buildingId} - ${buildingApList.size}", "time_measurement")

        manager.dao.insertAll(buildingApList)

        // Reads every stored row back just to log the table size.
        Logger.log("ModelAps table size: ${manager.dao.getAll().size}", "time_measurement")
    }
}
