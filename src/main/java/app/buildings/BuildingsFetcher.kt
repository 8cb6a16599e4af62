/*
 * Turns the SDK's callback-based building fetch into a suspend call: fetchBuildings suspends the
 * coroutine, and BuildingsCallback resumes it with Success or Failure once the communication
 * manager answers.
 */
package app.buildings

import common.Result
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.utils.Handler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BuildingsFetcher {
    private var continuation: Continuation<Result<Collection<Building>>>? = null

    suspend fun fetchBuildings(): Result<Collection<Building>> =
        suspendCoroutine {
            continuation = it
            ZaltarenSdk.communicationManager()
                .fetchBuildings(BuildingsCallback(it))
        }

    class BuildingsCallback(
        private val continuation: Continuation<Result<Collection<Building>>>
    ) : Handler<Collection<Building>> {
        /**
         * The SDK must call only one of onSuccess or onFailure, and only once, because resuming
         * the same continuation twice throws IllegalStateException.
         */
        override fun onSuccess(buildings: Collection<Building>) {
            continuation.resume(Result.Success(buildings))
        }
        /**
         * The Error is dropped, so callers only learn that the fetch failed.
         */
        override fun onFailure(error: Error) = continuation.resume(Result.Failure())
    }
}
