/*
 * Turns the SDK's callback-based geofence lookup for one building into a suspend call:
 * fetchGeofences suspends until GeofencesCallback resumes it with a Success or Failure result.
 */
package app.buildings

import common.Result
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.utils.Handler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GeofencesFetcher(private val building: Building) {
    private var continuation: Continuation<Result<List<Geofence>>>? = null

    suspend fun fetchGeofences(): Result<List<Geofence>> =
        suspendCoroutine {
            continuation = it
            ZaltarenSdk.communicationManager()
                .fetchGeofencesFromBuilding(building, GeofencesCallback(it))
        }

    class GeofencesCallback(
        private val continuation: Continuation<Result<List<Geofence>>>
    ) : Handler<List<Geofence>> {
        override fun onSuccess(geofences: List<Geofence>) {
            // Copies the received geofences into a new ArrayList, so the result does not share the
            // SDK's list instance.
            continuation.resume(Result.Success(ArrayList(geofences)))
        }
        /**
         * The Error detail is discarded, so callers only learn that the fetch failed.
         */
        override fun onFailure(error: Error) = continuation.resume(Result.Failure())
    }
}
