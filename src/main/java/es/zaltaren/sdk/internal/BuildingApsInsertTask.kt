/*
 * Replaces the whole access-point table, for every building, with the given keys, then logs the
 * resulting row count.
 */
package es.zaltaren.sdk.internal

internal class BuildingApsInsertTask(
    private val apsDbManager: BuildingApsDbManager,
    private val aps: List<BuildingModelKey>
) {

    fun run() {
        apsDbManager.dao.deleteAll()
        apsDbManager.dao.insertAll(aps)
        Logger.log("ModelAps table size: ${apsDbManager.dao.getAll().size}", "time_measurement")
    }
}
