package es.zaltaren.sdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Runs the model-AP table's work off the calling thread.
 */
class BuildingApsDbManager @JvmOverloads constructor(
    @JvmField val dao: ModelApsDao,
    override val coroutineContext: CoroutineContext = Dispatchers.IO
) : CoroutineScope {

    fun getAll(): List<BuildingModelKey> = dao.getAll()
}
