package app.location

import app.cache.LocationCache
import es.zaltaren.sdk.model.realtime.RealTimeData

class RealTimeSourceImpl : RealTimeSource {

    /**
     * Reads LocationCache on each access, so each get may return newer data.
     */
    override val realTimeData: RealTimeData
        get() = LocationCache.realTimeData()

}
