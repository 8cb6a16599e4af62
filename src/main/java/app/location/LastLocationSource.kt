package app.location

import app.state.PositioningState
import es.zaltaren.sdk.model.location.Location

class LastLocationSource {

    /**
     * Read from PositioningState on every access; no value is held here.
     */
    val lastLocation: Location
        get() = PositioningState.lastLocation()

}
