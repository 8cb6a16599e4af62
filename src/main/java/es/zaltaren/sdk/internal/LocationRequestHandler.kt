/*
 * Receives the result of a configuration fetch and turns it into a location request for the
 * callback. Both paths build request, outdoor option and route adjustment builders from a
 * configuration list, then merge them with the caller's request through applyLocalConfig.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.utils.Handler

class LocationRequestHandler (
    private val callback: LocationConfigDefaults.LocationRequestCallback,
    private val request: LocationRequest
) : Handler<Any> {

    override fun onFailure(error: Error) {
        val remoteConfigMapper = LocationConfigDefaults.remoteConfigMapper
        // On failure an empty list is mapped, so the builders start from the mapper's defaults.
        val configuration = ArrayList<RemoteConfigurationValue>()
        val builder = remoteConfigMapper.buildLocationRequestBuilder(configuration)
        val options = remoteConfigMapper.buildOutdoorLocationOptionsBuilder(configuration)
        val adjustment = remoteConfigMapper.buildRouteAdjustmentBuilder(configuration)
        callback.onLocationRequest(
            remoteConfigMapper.applyLocalConfig(builder, options, adjustment, request)
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(value: Any?) {
        val remoteConfigMapper = LocationConfigDefaults.remoteConfigMapper
        // The value must be a list of RemoteConfigurationValue; a null value makes this cast
        // throw.
        val configuration = value as List<RemoteConfigurationValue>
        var builder = remoteConfigMapper.buildLocationRequestBuilder(configuration)
        val options = remoteConfigMapper.buildOutdoorLocationOptionsBuilder(configuration)
        val adjustment = remoteConfigMapper.buildRouteAdjustmentBuilder(configuration)

        callback.onLocationRequest(
            remoteConfigMapper.applyLocalConfig(builder, options, adjustment, request)
        )
    }
}
