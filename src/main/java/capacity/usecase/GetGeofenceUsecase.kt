/*
 * Looks up one building by id and returns those of its geofences whose "max_capacity" custom field
 * is a positive integer. run first fetches all buildings and passes a fetch failure straight back.
 * An unknown building id gives an empty Failure. It then fetches that building's geofences and
 * filters them; if the geofence fetch fails, it still returns Success with an empty list.
 */
package capacity.usecase

import app.buildings.BuildingsFetcher
import app.buildings.GeofencesFetcher
import capacity.model.BuildingGeofences
import common.Result
import capacity.core.UseCase
import es.zaltaren.sdk.model.cartography.Geofence
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class GetGeofenceUsecase :
    UseCase<GetGeofenceUsecase.Params, BuildingGeofences>() {

    override suspend fun run(params: Params): Result<BuildingGeofences> {
        val geofences = mutableListOf<Geofence>()

        // Fetch the buildings and look for the requested one
        val buildingFetchResult = BuildingsFetcher().fetchBuildings()
        val buildings = when (buildingFetchResult) {
            is Result.Success -> buildingFetchResult.value
            is Result.Failure -> return buildingFetchResult
        }

        if (!buildings.any { it.identifier == params.buildingid })
            return Result.Failure()

        // With duplicate identifiers, find takes the first match.
        val building = buildings.find { it.identifier == params.buildingid }
        if (building != null) {
            // The async block is awaited at once, so run suspends until the geofence fetch
            // finishes.
            val geofencesResult = GlobalScope.async {
                GeofencesFetcher(building).fetchGeofences()
            }.await()

            // Keep only the geofences with a positive "max_capacity" custom field
            if (geofencesResult is Result.Success) {
                for (geofence in geofencesResult.value) {
                    val key = "max_capacity"
                    if (geofence.customFields.containsKey(key)) {
                        // Example: "12" keeps the geofence. "0" or "-3" fails the positive check,
                        // and "abc" or a missing value gives null, so each of those drops it.
                        val capacity = geofence.customFields[key]?.toIntOrNull()
                        if (capacity != null && capacity > 0) {
                            geofences.add(geofence)
                        }
                    }
                }
            }

            return Result.Success(BuildingGeofences(geofences = geofences, buildingId = building.identifier))
        }
        return Result.Failure()
    }

    class Params(
        val buildingid: String
    )

}
