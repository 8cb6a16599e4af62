package app.state;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;

/**
 * The latest position of this device and realtime data of its building, kept for the app's
 * readers.
 */
public final class PositioningState {
    private static volatile Location location;
    private static volatile RealTimeData realTimeData;

    private PositioningState() {
    }

    public static void setLocation(Location value) {
        location = value;
    }

    public static void setRealTimeData(RealTimeData value) {
        realTimeData = value;
    }

    public static Location lastLocation() {
        return location;
    }

    public static RealTimeData realTimeData() {
        return realTimeData;
    }
}
