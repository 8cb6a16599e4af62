package es.zaltaren.sdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Runs the model-AP table's work off the calling thread, and finds the building of scanned ids.
 */
class BuildingApsDbManager @JvmOverloads constructor(
    @JvmField val dao: ModelApsDao,
    override val coroutineContext: CoroutineContext = Dispatchers.IO
) : CoroutineScope, BuildingFinder {

    fun getAll(): List<BuildingModelKey> = dao.getAll()

    /** Counts the payload's ids in each stored building model; the building with most wins. */
    override fun fetchBuilding(payload: ScansPayload): String? {
        val buildingIds = getAll().map { it.buildingId }.distinct()
        return dao.countMatchesPerBuilding(buildingIds, payload.scans.map { it.toLong() }, payload.type)
            .firstOrNull()?.buildingId
    }
}
