package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * A position to send to the dashboard, as the realtime table holds it, with the items found at it.
 */
public class PositionRecord {

    /** Indoors: where in the building, with the heading in the building's plane. */
    public static class IndoorPosition {
        public final double yaw;
        public final double x;
        public final double y;
        public final String buildingId;
        public final String levelId;

        public IndoorPosition(double yaw, double x, double y, String buildingId, String levelId) {
            this.yaw = yaw;
            this.x = x;
            this.y = y;
            this.buildingId = buildingId;
            this.levelId = levelId;
        }
    }

    /** The position itself; one of indoorPosition and outdoorPosition is set. */
    public static class Position {
        public final long timestamp;
        public final String deviceId;
        public final double latitude;
        public final double longitude;
        public final double accuracy;
        public final double yaw;
        public final IndoorPosition indoorPosition;
        public final RealtimeOutdoorPosition outdoorPosition;

        public Position(long timestamp, String deviceId, double latitude, double longitude, double accuracy,
                        double yaw, IndoorPosition indoorPosition, RealtimeOutdoorPosition outdoorPosition) {
            this.timestamp = timestamp;
            this.deviceId = deviceId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.yaw = yaw;
            this.indoorPosition = indoorPosition;
            this.outdoorPosition = outdoorPosition;
        }
    }

    private final Position location;
    public final List<FoundItem> foundItems;

    public PositionRecord(Position location, List<FoundItem> foundItems) {
        this.location = location;
        this.foundItems = foundItems;
    }

    public Position location() {
        return location;
    }
}
