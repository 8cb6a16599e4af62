package es.zaltaren.sdk.navigation;

import java.util.Map;

/** How a navigation follows its route. */
public final class NavigationRequest {
    private final boolean ignoreLowQualityLocations;
    private final double distanceToGoalThreshold;
    private final double outsideRouteThreshold;

    private NavigationRequest(Builder builder) {
        this.ignoreLowQualityLocations = builder.ignoreLowQualityLocations;
        this.distanceToGoalThreshold = builder.distanceToGoalThreshold;
        this.outsideRouteThreshold = builder.outsideRouteThreshold;
    }

    /** Whether locations count only from the first high-quality one on. */
    public boolean ignoreLowQualityLocations() {
        return ignoreLowQualityLocations;
    }

    /** Metres from the destination at which it is reached. */
    public double getDistanceToGoalThreshold() {
        return distanceToGoalThreshold;
    }

    /** Metres from the route beyond which the user is outside it. */
    public double getOutsideRouteThreshold() {
        return outsideRouteThreshold;
    }

    /**
     * The request as the web map sends it: "ignoreLowQualityLocations", "distanceToGoalThreshold"
     * and "outsideRouteThreshold", each optional.
     */
    public static NavigationRequest fromMap(Map<String, Object> map) {
        Builder builder = new Builder();
        if (map.get("ignoreLowQualityLocations") instanceof Boolean) {
            builder.ignoreLowQualityLocations((Boolean) map.get("ignoreLowQualityLocations"));
        }
        if (map.get("distanceToGoalThreshold") instanceof Number) {
            builder.distanceToGoalThreshold(((Number) map.get("distanceToGoalThreshold")).doubleValue());
        }
        if (map.get("outsideRouteThreshold") instanceof Number) {
            builder.outsideRouteThreshold(((Number) map.get("outsideRouteThreshold")).doubleValue());
        }
        return builder.build();
    }

    public static final class Builder {
        private boolean ignoreLowQualityLocations;
        private double distanceToGoalThreshold = 3;
        private double outsideRouteThreshold = 10;

        public Builder ignoreLowQualityLocations(boolean ignore) {
            this.ignoreLowQualityLocations = ignore;
            return this;
        }

        public Builder distanceToGoalThreshold(double metres) {
            this.distanceToGoalThreshold = metres;
            return this;
        }

        public Builder outsideRouteThreshold(double metres) {
            this.outsideRouteThreshold = metres;
            return this;
        }

        public NavigationRequest build() {
            return new NavigationRequest(this);
        }
    }
}
