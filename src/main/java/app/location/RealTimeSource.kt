/*
 * Contract for anything that supplies the current real-time positioning data.
 */
package app.location

import es.zaltaren.sdk.model.realtime.RealTimeData

interface RealTimeSource {

    val realTimeData: RealTimeData

}
