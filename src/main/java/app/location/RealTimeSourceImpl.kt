package app.location

import app.state.PositioningState
import es.zaltaren.sdk.model.realtime.RealTimeData

class RealTimeSourceImpl : RealTimeSource {

    /**
     * Reads PositioningState on each access, so each get may return newer data.
     */
    override val realTimeData: RealTimeData
        get() = PositioningState.realTimeData()

}
