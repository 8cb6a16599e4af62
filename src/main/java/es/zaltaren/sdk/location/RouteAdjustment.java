/*
 * Holds route-adjustment settings as an immutable value whose three fields are copied from
 * RouteAdjustment.Builder at build(); unset fields stay null and the getters return them as null.
 * The Builder(RouteAdjustment) constructor seeds a builder from existing settings, treating null
 * as empty, so a changed copy can be made without altering the original.
 */
package es.zaltaren.sdk.location;

/**
 * Whether positions are pulled onto the building's paths, and within which distance and angle.
 */
public class RouteAdjustment {
    /**
     * Null means unset; the primitive setters below box their argument, so a builder cannot return
     * a field to null once it is set.
     */
    private final Boolean useRouteAdjustment;
    private final Float distanceThreshold;
    private final Float angleDifferenceThreshold;

    private RouteAdjustment(Builder builder) {
        useRouteAdjustment = builder.useRouteAdjustment;
        distanceThreshold = builder.distanceThreshold;
        angleDifferenceThreshold = builder.angleDifferenceThreshold;
    }

    public Boolean useRouteAdjustment() {
        return useRouteAdjustment;
    }

    /** In metres. */
    public Float getDistanceThreshold() {
        return distanceThreshold;
    }

    /** In degrees. */
    public Float getAngleDifferenceThreshold() {
        return angleDifferenceThreshold;
    }

    public static class Builder {
        private Boolean useRouteAdjustment;
        private Float distanceThreshold;
        private Float angleDifferenceThreshold;

        public Builder() {
        }

        /** Starts from adjustment's values; a null adjustment starts empty. */
        public Builder(RouteAdjustment adjustment) {
            // Lets callers pass a possibly absent value, such as
            // LocationRequest.getRouteAdjustment(), which is null when unset.
            if (adjustment != null) {
                useRouteAdjustment = adjustment.useRouteAdjustment;
                distanceThreshold = adjustment.distanceThreshold;
                angleDifferenceThreshold = adjustment.angleDifferenceThreshold;
            }
        }

        public Builder useRouteAdjustment(boolean use) {
            this.useRouteAdjustment = use;
            return this;
        }

        public Builder distanceThreshold(float metres) {
            this.distanceThreshold = metres;
            return this;
        }

        public Builder angleDifferenceThreshold(float degrees) {
            this.angleDifferenceThreshold = degrees;
            return this;
        }

        public RouteAdjustment build() {
            return new RouteAdjustment(this);
        }
    }
}
