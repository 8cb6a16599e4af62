package es.zaltaren.sdk.realtime;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.realtime.RealTimeData;

/**
 * Receives each poll's user positions, or its error.
 */
public interface RealTimeListener {
    void onError(Error error);

    void onUserLocations(RealTimeData data);
}
