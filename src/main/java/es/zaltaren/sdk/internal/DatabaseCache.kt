package es.zaltaren.sdk.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * clear() returns at once. The memory cache, then disk entries, then the rest of the disk cache
 * are cleared in that order on the IO dispatcher.
 */
internal class DatabaseCache : CoroutineScope, Cache {

    val scope = CoroutineScope(Dispatchers.IO)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun clear() {
        launch {
            ServiceLocator.dependencies.memoryCache().clear()
            ServiceLocator.dependencies.diskCache().clearEntries()
            ServiceLocator.dependencies.diskCache().clearAll()
        }
    }

}
