package es.zaltaren.sdk.directions;

import es.zaltaren.sdk.model.cartography.Point;

import java.util.Map;

/**
 * A route to ask for: from a point of a building to another point, or to one of its POIs.
 */
public final class DirectionsRequest {
    /** Which paths a route may take. */
    public enum AccessibilityMode {
        CHOOSE_SHORTEST,
        /** Only paths not marked "accessible": false in the path graph. */
        ONLY_ACCESSIBLE
    }

    private final Point from;
    private final Point to;
    private final String poiToIdentifier;
    private final AccessibilityMode accessibilityMode;

    private DirectionsRequest(Builder builder) {
        this.from = builder.from;
        this.to = builder.to;
        this.poiToIdentifier = builder.poiToIdentifier;
        this.accessibilityMode = builder.accessibilityMode;
    }

    public Point getFrom() {
        return from;
    }

    public Point getTo() {
        return to;
    }

    /** The POI to route to, in place of a destination point; null for a point. */
    public String getPoiToIdentifier() {
        return poiToIdentifier;
    }

    public AccessibilityMode getAccessibilityMode() {
        return accessibilityMode;
    }

    /**
     * The request as the web map sends it: "from" and "to" points in the form of Point.toMap,
     * "poiToIdentifier" and "accessibilityMode", each optional.
     */
    @SuppressWarnings("unchecked")
    public static DirectionsRequest fromMap(Map<String, Object> map) {
        Builder builder = new Builder();
        if (map.get("from") instanceof Map) {
            builder.from(Point.fromMap((Map<String, Object>) map.get("from")));
        }
        if (map.get("to") instanceof Map) {
            builder.to(Point.fromMap((Map<String, Object>) map.get("to")));
        }
        if (map.get("poiToIdentifier") != null) {
            builder.to(String.valueOf(map.get("poiToIdentifier")));
        }
        if (map.get("accessibilityMode") != null) {
            builder.accessibilityMode(AccessibilityMode.valueOf(String.valueOf(map.get("accessibilityMode"))));
        }
        return builder.build();
    }

    public static final class Builder {
        private Point from;
        private Point to;
        private String poiToIdentifier;
        private AccessibilityMode accessibilityMode = AccessibilityMode.CHOOSE_SHORTEST;

        public Builder() {
        }

        public Builder(DirectionsRequest request) {
            this.from = request.from;
            this.to = request.to;
            this.poiToIdentifier = request.poiToIdentifier;
            this.accessibilityMode = request.accessibilityMode;
        }

        public Builder from(Point from) {
            this.from = from;
            return this;
        }

        public Builder to(Point to) {
            this.to = to;
            return this;
        }

        /** Routes to the POI with this identifier. */
        public Builder to(String poiIdentifier) {
            this.poiToIdentifier = poiIdentifier;
            return this;
        }

        public Builder accessibilityMode(AccessibilityMode accessibilityMode) {
            this.accessibilityMode = accessibilityMode;
            return this;
        }

        public DirectionsRequest build() {
            return new DirectionsRequest(this);
        }
    }
}
