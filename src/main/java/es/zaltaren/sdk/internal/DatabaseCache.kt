package es.zaltaren.sdk.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * clear() returns at once. The SDK database, then the cached server answers, then the rest of the
 * disk cache are cleared in that order on the IO dispatcher.
 */
internal class DatabaseCache : CoroutineScope, CacheManager {

    val scope = CoroutineScope(Dispatchers.IO)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun clear() {
        launch {
            ServiceLocator.sdkDatabase.clearAllTables()
            DiskCacheUtils.clearEntries(ServiceLocator.diskRepository.cacheStorage)
            ServiceLocator.cacheManager.clear()
        }
    }

}
