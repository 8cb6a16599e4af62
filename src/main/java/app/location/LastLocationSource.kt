package app.location

import app.cache.LocationCache
import es.zaltaren.sdk.model.location.Location

class LastLocationSource {

    /**
     * Read from LocationCache on every access; no value is held here.
     */
    val lastLocation: Location
        get() = LocationCache.lastLocation()

}
